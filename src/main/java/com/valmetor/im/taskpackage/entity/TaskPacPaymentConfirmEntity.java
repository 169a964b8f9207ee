/*
 * Settlement request grouping worker, material and procedure lists with money totals. Four amounts
 * are strings, while lowestAccountMoney is a double.
 */
package com.valmetor.im.taskpackage.entity;

import java.util.List;

/**
 * 任务包提交结算申请实体模型
 */
public class TaskPacPaymentConfirmEntity {

    public List<WorkerDetail> workerDetailList;
    public List<TaskMaterSettlementEntity> taskPackSettlementList;
    public List<InspectProcedureEntity> pkgInspectProcedureList;
    public int consType;
    public String procedureMoney;
    public String excipientMoney;
    public String address; //注册地址
    public String lat; //注册地址纬度
    public String lon; //注册地址经度
    public String supplyNeedsMoney; //使用补货费用
    public double lowestAccountMoney; //最低空账费用
    public String settleMoney; //申请总价
}
