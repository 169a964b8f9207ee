/*
 * Holds one list row as 25 public String fields and no behaviour. Even codes and numbers such as
 * quotationState, distance, storeNo and productNo are Strings, and any field left unset stays
 * null.
 */
package com.valmetor.im.fuchi.entity;

public class CheckScaleDesignerListEntity {

    public String address;
    public String area;
    public String building;
    public String community;
    public String communityAddress;
    public String customerManager;
    public String customerManagerNo;
    public String designer;
    public String distance;
    public String houseType;
    public String mobile;
    public String ordersNo;
    public String productNo;
    public String productNoName;
    public String quotationState;
    public String quotationStateName;
    public String regMobile;
    public String room;
    public String storeName;
    public String storeNo;
    public String unit;
    public String updateTimeStr;
    public String userName;
    public String woodDesigner;
    public String projectManager;
}
