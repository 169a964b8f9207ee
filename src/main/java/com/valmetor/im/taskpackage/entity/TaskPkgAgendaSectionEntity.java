/*
 * Section list row that is either an order header carrying order fields, or a content row wrapping
 * one TaskPacListEntity.
 */
package com.valmetor.im.taskpackage.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class TaskPkgAgendaSectionEntity  extends SectionEntity<TaskPacListEntity> {
    public String header;
    public String ordersNo;
    public String userName;
    public String address;
    public String workingDate;
    public String planCompleteDate;
    public String delayPlanCompleteDate;
    public String projectManager;

    /**
     * Passing true marks a header row; the order fields are left for the caller to fill.
     */
    public TaskPkgAgendaSectionEntity(String header) {
        super(true, header);
        this.header = header;
    }

    /**
     * Content rows leave header and all order fields null.
     */
    public TaskPkgAgendaSectionEntity(TaskPacListEntity taskPacListEntity) {
        super(taskPacListEntity);
    }
}
