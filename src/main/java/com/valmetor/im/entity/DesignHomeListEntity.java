/*
 * Response for the designer home screen. It holds a code and message, two counts kept as strings,
 * two order lists, a scale value and a user name. The WPLList and WQYList entries share community,
 * customer name, order number, mobile, case id and combo type, and WQYList adds house number and
 * order state. Every member is reached through a plain getter or setter with no checks, and list
 * getters return the held instances.
 */
package com.valmetor.im.entity;

import java.util.List;

//设计师首页 状态占比图
public class DesignHomeListEntity {
    private String code;
    private String msg;
    /**
     * wplrow and wqyrow are strings, so numeric use needs parsing. Nothing here ties either one to
     * the size of wpllist or wqylist.
     */
    private String wplrow;
    private String wqyrow;
    private List<WQYList> wqylist;
    private List<WPLList> wpllist;
    /**
     * Also stored as text. Any ratio or chart value built from it must parse it and handle null.
     */
    private String scaleNum;
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWplrow() {
        return wplrow;
    }

    public void setWplrow(String wplrow) {
        this.wplrow = wplrow;
    }

    public String getWqyrow() {
        return wqyrow;
    }

    public void setWqyrow(String wqyrow) {
        this.wqyrow = wqyrow;
    }

    public String getScaleNum() {
        return scaleNum;
    }

    public void setScaleNum(String scaleNum) {
        this.scaleNum = scaleNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, or null when never set. Changes made to the returned list
     * change this object.
     */
    public List<WPLList> getWpllist() {
        return wpllist;
    }

    public void setWpllist(List<WPLList> wpllist) {
        this.wpllist = wpllist;
    }

    public List<WQYList> getWqylist() {
        return wqylist;
    }

    public void setWqylist(List<WQYList> wqylist) {
        this.wqylist = wqylist;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing DesignHomeListEntity. Building
     * one directly takes the form outer.new WPLList().
     */
    public class WPLList {
        private String community;// 小区名称
        private String customerName;// 业主姓名
        private String ordersNo;// 订单号
        private String customerMobile;// 业主手机号
        /**
         * Text id next to the order number. Neither is checked or normalised here.
         */
        private String caseId;// 作品id
        private String comboType;

        public String getComboType() {
            return comboType;
        }

        public void setComboType(String comboType) {
            this.comboType = comboType;
        }

        public String getOrdersNo() {
            return ordersNo;
        }

        public void setOrdersNo(String ordersNo) {
            this.ordersNo = ordersNo;
        }

        public String getCaseId() {
            return caseId;
        }

        public void setCaseId(String caseId) {
            this.caseId = caseId;
        }

        public String getCommunity() {
            return community;
        }

        public void setCommunity(String community) {
            this.community = community;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public void setCustomerMobile(String customerMobile) {
            this.customerMobile = customerMobile;
        }
    }

    /**
     * Also a non-static inner class. Compared with WPLList it adds houseNumber and orderState, so
     * code reading these two fields must use this type.
     */
    public class WQYList {
        private String community;// 小区名称
        private String houseNumber;// 房间号
        private String customerName;// 业主姓名
        private String ordersNo;// 订单号
        private String customerMobile;// 业主手机号
        private String caseId;// 案例id
        private String comboType;
        /**
         * Order state is kept as a string. Comparing it with numeric states means parsing it or
         * comparing text.
         */
        private String orderState;

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getComboType() {
            return comboType;
        }

        public void setComboType(String comboType) {
            this.comboType = comboType;
        }

        public String getOrdersNo() {
            return ordersNo;
        }

        public void setOrdersNo(String ordersNo) {
            this.ordersNo = ordersNo;
        }

        public String getCaseId() {
            return caseId;
        }

        public void setCaseId(String caseId) {
            this.caseId = caseId;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public void setCustomerMobile(String customerMobile) {
            this.customerMobile = customerMobile;
        }

        public String getCommunity() {
            return community;
        }

        public void setCommunity(String community) {
            this.community = community;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public void setHouseNumber(String houseNumber) {
            this.houseNumber = houseNumber;
        }
    }
}
