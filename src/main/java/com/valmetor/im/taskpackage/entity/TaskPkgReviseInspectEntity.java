/*
 * Acceptance data for revision: location, image list, grades, procedure, material and worker
 * lists, rejection details and money totals.
 */
package com.valmetor.im.taskpackage.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收信息修改实体模型
 */
public class TaskPkgReviseInspectEntity {

    public String address;
    public String lat;
    public String lon;
    public ArrayList<String> pkgImgList;
    public List<TaskPacJudgeRuleEntity> pkgInspectGradeList;
    public List<InspectProcedureEntity> pkgInspectProcedureList;
    public List<TaskMaterSettlementEntity> taskPackSettlementList;
    public List<WorkerDetail> workerDetailList;
    public String checkRejectDate;
    public String checkRejectReason;
    public String checkRejectSource;
    public String checkRejectUser;
    public int consType;
    /**
     * These money fields are doubles, while TaskPacPaymentConfirmEntity holds most of the same
     * amounts as strings.
     */
    public double excipientMoney;
    public double lowestAccountMoney;
    public double procedureMoney;
    public double settleMoney;
    public double supplyNeedsMoney;
}
