/*
 * Detail record for one entry: contact mobiles and quotation status at the top level, an Order
 * with address and staff names and numbers, and detailList of CheckScaleDetailsScheduleEntity
 * entries.
 */
package com.valmetor.im.fuchi.entity;

import java.util.List;

public class CheckScaleDetailsEntity {

    public String designerMobile;
    public String projectManagerMobile;
    /**
     * This is an int here, while CheckScaleDesignerListEntity holds quotationState as a String; an
     * unset value is 0.
     */
    public int quotationState;
    public String quotationStateName;
    public String updateTime;
    public String woodDesignerMobile;
    public List<CheckScaleDetailsScheduleEntity> detailList;
    public Order order;

    /**
     * Order is a non-static inner class, so creating one needs an enclosing
     * CheckScaleDetailsEntity instance.
     */
    public class Order {

        public String address;
        public String building;
        public String community;
        public String communityAddress;
        public String customerManager;
        public String designer;
        public String mobile;
        public String ordersNo;
        public String productNoName;
        public String room;
        public String storeName;
        public String unit;
        public String userName;
        public String projectManager;
        public String woodDesigner;
        public String regMobile;
        public String designerNo;
        public String woodDesignerNo;
        public String projectManagerNo;
    }
}
