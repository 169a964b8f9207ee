/*
 * Read-only result of saving a practice measurement: a status code and the order number.
 */
package com.valmetor.im.entity;

//设计师 保存练习量房的结果
public class DesignSaveEntity {
    private String code;
    private String ordersNo;

    public String getCode() {
        return code;
    }

    public String getOrdersNo() {
        return ordersNo;
    }
}
