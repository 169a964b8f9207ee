/*
 * Change record with a string state code, separate advance and delay day counts, pkgDelayDays and
 * an exceed flag.
 */
package com.valmetor.im.taskpackage.entity;

/**
 * 项目进度和项目延期两个地方item实体
 */
public class TaskDelayCauseAdjustEntity {

    public String id;
    public String pkgChangeType;
    public String pkgChangeReason;
    public String createUser;
    public String createTime;
    public String updateUser;
    public String updateTime;
    public String state;//状态，1-在履行，2-已完工，3-拒绝
    public int addDay;//提前天数
    public int delayDay;//延期天数
    public String changeReasonExplain;//变更理由说明
    public int pkgDelayDays;
    public boolean isExceed; //是否超额
}
