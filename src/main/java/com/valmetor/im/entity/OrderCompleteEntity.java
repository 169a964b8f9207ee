/*
 * Read-only bean for one completed-order row. The server supplies both a numeric status and its
 * display name, and memo carries the rejection reason.
 */
package com.valmetor.im.entity;

/**
 * 竣工列表的一条订单（orderComplete/complateList），Gson 解析。
 */
public class OrderCompleteEntity {

    private String orderNo;     // 订单号
    private String userName;    // 业主
    private String address;     // 地址
    /**
     * A millisecond timestamp held as a string, so it has to be parsed before it is formatted as a
     * date.
     */
    private String date;        // 时间（毫秒时间戳）
    private int status;         // 竣工状态
    private String statusName;  // 状态名称
    private String memo;        // 驳回原因

    public String getOrderNo() {
        return orderNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getMemo() {
        return memo;
    }
}
