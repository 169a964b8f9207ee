/*
 * Order header with its task package list, carrying projectManager instead of the orderProcess
 * found in TaskPacManageEntity.
 */
package com.valmetor.im.taskpackage.entity;

import java.util.List;

public class TaskPackageAgendaEntity {

    public String ordersNo;
    public String userName;
    public String address;
    public String workingDate;
    public String planCompleteDate;
    public String delayPlanCompleteDate;
    public String projectManager;
    public List<TaskPacListEntity> pkgList;
}
