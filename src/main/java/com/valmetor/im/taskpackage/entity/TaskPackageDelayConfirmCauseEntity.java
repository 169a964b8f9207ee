/*
 * One delay reason record: source, creation date in two forms, descriptions and names, id, day
 * count and delay number.
 */
package com.valmetor.im.taskpackage.entity;

public class TaskPackageDelayConfirmCauseEntity {
    public String comeFrom;
    public String createDate;
    public String createDateStr;
    public String delayDescribe;
    public String delayExplain;
    public String delayExplainName;
    public String delayReasonName;
    public String id;
    /**
     * Delay days arrive as a String here, unlike the int pkgDelayDays of
     * TaskDelayCauseAdjustEntity.
     */
    public String pkgDelayDays;
    public String pkgDelayNo;


    @Override
    public String toString() {
        // Lists all ten fields in declaration order with each value quoted, so a null field prints
        // as 'null'.
        return "TaskPackageDelayConfirmCauseEntity{" +
                "comeFrom='" + comeFrom + '\'' +
                ", createDate='" + createDate + '\'' +
                ", createDateStr='" + createDateStr + '\'' +
                ", delayDescribe='" + delayDescribe + '\'' +
                ", delayExplain='" + delayExplain + '\'' +
                ", delayExplainName='" + delayExplainName + '\'' +
                ", delayReasonName='" + delayReasonName + '\'' +
                ", id='" + id + '\'' +
                ", pkgDelayDays='" + pkgDelayDays + '\'' +
                ", pkgDelayNo='" + pkgDelayNo + '\'' +
                '}';
    }
}
