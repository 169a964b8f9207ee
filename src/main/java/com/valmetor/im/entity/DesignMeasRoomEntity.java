/*
 * Response holding a status code, a message, two counts and two lists of orders. Already-measured
 * entries inherit every pending-entry field and add a measurement date and an edit flag. Fields
 * have only getters, except the public designTele.
 */
package com.valmetor.im.entity;

import java.util.List;

//设计师 电子量房：未量房(wlist)、已量房(ylist)及其数量
public class DesignMeasRoomEntity {
    private String code;
    private String msg;
    /**
     * Both counts arrive as strings, not numbers, so numeric use needs parsing first.
     */
    private String wrow;// 未量房数量
    private String yrow;// 已量房数量
    private List<Wlist> wlist;
    private List<Ylist> ylist;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getWrow() {
        return wrow;
    }

    public String getYrow() {
        return yrow;
    }

    public List<Wlist> getWlist() {
        return wlist;
    }

    public List<Ylist> getYlist() {
        return ylist;
    }

    // 未量房
    public static class Wlist {
        private String customerName;// 业主姓名
        private String community;// 小区名称
        private String houseNumber;// 楼号
        private String ordersNo;// 订单号
        private String customerMobile;// 业主手机号
        private String comboType;// 套餐类型
        /**
         * Public and without a getter, unlike its siblings, so it is read directly.
         */
        public String designTele;// 设计师电话

        public String getCustomerName() {
            return customerName;
        }

        public String getCommunity() {
            return community;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public String getOrdersNo() {
            return ordersNo;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public String getComboType() {
            return comboType;
        }
    }

    // 已量房
    public static class Ylist extends Wlist {
        private String measureTime;// 量房日期
        private String editFlag;// "1" 可编辑

        public String getMeasureTime() {
            return measureTime;
        }

        public String getEditFlag() {
            return editFlag;
        }
    }
}
