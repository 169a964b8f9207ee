/*
 * Order-level record with owner, address, progress and planned completion dates, holding the
 * order's task packages in pkgList.
 */
package com.valmetor.im.taskpackage.entity;

import java.util.List;

public class TaskPacManageEntity {
    public String ordersNo;
    public String  userName;
    public String address;
    public String  orderProcess;
    public String workingDate;
    public String  planCompleteDate;
    public String delayPlanCompleteDate;
    public List<TaskPacListEntity> pkgList;

    @Override
    public String toString() {
        // Prints userName under the label customerName, and prints pkgList through each
        // TaskPacListEntity's own toString.
        return "TaskPacManageEntity{" +
                "ordersNo='" + ordersNo + '\'' +
                ", customerName='" + userName + '\'' +
                ", address='" + address + '\'' +
                ", orderProcess='" + orderProcess + '\'' +
                ", workingDate='" + workingDate + '\'' +
                ", planCompleteDate='" + planCompleteDate + '\'' +
                ", delayPlanCompleteDate='" + delayPlanCompleteDate + '\'' +
                ", pkgList=" + pkgList +
                '}';
    }
}
