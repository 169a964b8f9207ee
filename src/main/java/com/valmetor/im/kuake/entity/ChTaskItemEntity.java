/*
 * Holds one check task row for a multi-type list; getItemType returns 1, which marks it as a child
 * row under the year header ChTaskYearEntity (type 0), whose expandable children are this class.
 * It carries the task's identity, state and due information along with its sign-in settings, such
 * as the coordinates and distance limit, and it is Serializable so it can be put into a Bundle or
 * Intent.
 */
package com.valmetor.im.kuake.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ChTaskItemEntity implements MultiItemEntity, Serializable {
    public String checkTime; //检核日期

    public String checkNo; // 检核任务编号

    public String orderNo; // 订单编号

    public String checkState; // 检核状态0-未开始，1-检核中，2-已完成，3-未完成

    public String userAddress; // 客户姓名/地址

    public String checkTaskName; // 检核任务名称

    public String lastCheckTime; // 上次检核时间

    public String taskEndTime; // 建议完成时间

    /**
     * Kept as an int flag, unlike checkState which is a String, so compare it with numbers and not
     * with text.
     */
    public int isExpire; // 是否过期

    public int isChange; // 是否有整改

    public String projectManagerName; // 项目经理名字

    //签到地点 纬度
    public double lat;

    //签到地点 经度
    public double lon;

    public String signConfigNo;

    public String signTypeNo;

    public String signTypeName;

    public String pkgDetailNo;

    public int distanceLimit; // 签到距离限制

    public int outsideLimit; //是否可以范围外签到

    public int role;

    public int commonFromType;

    public String signSceneContent;

    @Override
    public String toString() {
        // Prints only part of the fields (no lat, lon, signTypeName, pkgDetailNo, role and
        // others), and wraps the int fields in quotes as well.
        return "ChTaskItemEntity{" +
                "checkTime='" + checkTime + '\'' +
                ", checkNo='" + checkNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", checkState='" + checkState + '\'' +
                ", userAddress='" + userAddress + '\'' +
                ", checkTaskName='" + checkTaskName + '\'' +
                ", lastCheckTime='" + lastCheckTime + '\'' +
                ", taskEndTime='" + taskEndTime + '\'' +
                ", isExpire='" + isExpire + '\'' +
                ", isChange='" + isChange + '\'' +
                ", projectManagerName='" + projectManagerName + '\'' +
                ", signTypeNo='" + signTypeNo + '\'' +
                ", signConfigNo='" + signConfigNo + '\'' +
                ", distanceLimit='" + distanceLimit + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        // Must differ from the year header's type 0, so that the adapter picks the item layout for
        // this row.
        return 1;
    }
}
