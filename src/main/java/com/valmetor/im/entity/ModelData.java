/*
 * Serializable payload with a status string and a Data object. Data holds work types,
 * AssistAccessor lines, project and suit names, planned and actual working dates, request text,
 * schedule and order numbers, manager code, send date and note. AssistEntity carries one of these.
 * Data is a non-static inner class, so each Data keeps a hidden reference to its ModelData, and
 * writing out a Data also writes that outer object. All accessors are plain.
 */
package com.valmetor.im.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelData implements Serializable {

    /**
     * Null until set. Callers must check it before reading any detail through getData.
     */
    private Data data;
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Being an inner class, Data can only be built through an enclosing ModelData. Serialization
     * works only because ModelData is also Serializable.
     */
    public class Data implements Serializable {
        /**
         * Both lists stay null until set. Their getters hand back the held instances, so edits
         * show up in this object.
         */
        private ArrayList<AssistWorkType> workTypeList;
        private ArrayList<AssistAccessor> accessorList;
        private String projectName;
        private String planWorkingDate;
        /**
         * planWorkingDate and workingDate are separate strings. Nothing here checks their format
         * or whether one comes before the other.
         */
        private String workingDate;
        private String askMsg;
        private String scheduleNo;//派单号
        private String orderNo;//订单编号
        private String suitName;//实施套餐的名称
        private String speAsk;
        private String managerCode;//项目经理
        private String sendDate;
        private String note;

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        /**
         * Returns the held list or null. It is never replaced with an empty list.
         */
        public ArrayList<AssistWorkType> getWorkTypeList() {
            return workTypeList;
        }

        public void setWorkTypeList(ArrayList<AssistWorkType> workTypeList) {
            this.workTypeList = workTypeList;
        }

        public String getPlanWorkingDate() {
            return planWorkingDate;
        }

        public void setPlanWorkingDate(String planWorkingDate) {
            this.planWorkingDate = planWorkingDate;
        }

        public String getWorkingDate() {
            return workingDate;
        }

        public void setWorkingDate(String workingDate) {
            this.workingDate = workingDate;
        }

        public String getAskMsg() {
            return askMsg;
        }

        public void setAskMsg(String askMsg) {
            this.askMsg = askMsg;
        }

        /**
         * Returns the held AssistAccessor list, or null when the data had none.
         */
        public ArrayList<AssistAccessor> getAccessorList() {
            return accessorList;
        }

        public void setAccessorList(ArrayList<AssistAccessor> accessorList) {
            this.accessorList = accessorList;
        }


        public String getScheduleNo() {
            return scheduleNo;
        }

        public void setScheduleNo(String scheduleNo) {
            this.scheduleNo = scheduleNo;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getSuitName() {
            return suitName;
        }

        public void setSuitName(String suitName) {
            this.suitName = suitName;
        }

        public String getSpeAsk() {
            return speAsk;
        }

        public void setSpeAsk(String speAsk) {
            this.speAsk = speAsk;
        }

        public String getManagerCode() {
            return managerCode;
        }

        public void setManagerCode(String managerCode) {
            this.managerCode = managerCode;
        }

        public String getSendDate() {
            return sendDate;
        }

        public void setSendDate(String sendDate) {
            this.sendDate = sendDate;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
