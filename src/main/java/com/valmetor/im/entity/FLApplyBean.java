/*
 * Serializable application request. It holds order number, planned date, manager code and note,
 * schedule number with send date, reason and schedule, and a list of Accessor lines, each naming a
 * goods number and a requested quantity. Fields are reached through plain accessors with no
 * checks. Accessor is a static nested class, so lines can be created without an outer bean.
 */
package com.valmetor.im.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FLApplyBean implements Serializable {
    private String orderNo;
    private String planWorkingDate;
    private String managerCode;
    private String note;


    private String scheduleNo;
    private String sendDate;
    private String sendReason;
    private String sendSchedule;

    /**
     * Starts as an empty list, so lines can be added right after construction without a null
     * check.
     */
    private ArrayList<Accessor> accessorList = new ArrayList<Accessor>();

    public String getSendReason() {
        return sendReason;
    }

    public void setSendReason(String sendReason) {
        this.sendReason = sendReason;
    }

    public String getScheduleNo() {
        return scheduleNo;
    }

    public void setScheduleNo(String scheduleNo) {
        this.scheduleNo = scheduleNo;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendSchedule() {
        return sendSchedule;
    }

    public void setSendSchedule(String sendSchedule) {
        this.sendSchedule = sendSchedule;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPlanWorkingDate() {
        return planWorkingDate;
    }

    public void setPlanWorkingDate(String planWorkingDate) {
        this.planWorkingDate = planWorkingDate;
    }

    public String getManagerCode() {
        return managerCode;
    }

    public void setManagerCode(String managerCode) {
        this.managerCode = managerCode;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the live list, not a copy. Adding or removing lines through it changes this bean
     * directly.
     */
    public ArrayList<Accessor> getAccessorList() {
        return accessorList;
    }

    /**
     * Replaces the whole list with whatever is passed, including null. After a null,
     * getAccessorList returns null and the empty-list default is lost.
     */
    public void setAccessorList(ArrayList<Accessor> accessorList) {
        this.accessorList = accessorList;
    }

    /**
     * Accessor must be Serializable because FLApplyBean holds a list of them. Writing out the bean
     * would fail on any element that could not be serialized.
     */
    public static class Accessor implements Serializable {
        private String goodsNo;
        /**
         * The requested quantity is text. Nothing here checks it against a limit or against an
         * AssistAccessor's limitNum.
         */
        private String askNum;

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public String getAskNum() {
            return askNum;
        }

        public void setAskNum(String askNum) {
            this.askNum = askNum;
        }
    }
}
