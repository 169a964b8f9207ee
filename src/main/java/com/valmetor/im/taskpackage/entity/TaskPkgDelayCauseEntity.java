/*
 * Delay reason data: package dates, total delay days and description as strings, plus the
 * individual delay records.
 */
package com.valmetor.im.taskpackage.entity;

import java.util.List;

/**
 * 任务包延期理由实体模型
 */
public class TaskPkgDelayCauseEntity {

    public String pkgStartDate;
    public String pkgEndDate;
    public String pkgBuildDate;
    public String pkgcompleteDate;
    public String delayDays;
    public String delayDescribe;
    public List<TaskPackageDelayConfirmCauseEntity> delayDetailList;
}
