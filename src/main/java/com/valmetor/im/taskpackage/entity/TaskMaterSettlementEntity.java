/*
 * Material cost line: goods, contract and store identifiers, planned and actual quantities, unit
 * price and total price.
 */
package com.valmetor.im.taskpackage.entity;

/**
 * 任务包提交结算申请任务包材料费实体模型
 */
public class TaskMaterSettlementEntity {

    public double actualNum;
    public String baseUnit;
    public String contractNo;
    public String goodsName;
    public String goodsNo;
    public String goodsNos;
    public double num;
    public double price;
    public String reportType;
    public String storeNo;
    public double totalPrice;
    public String voucherTime;
    public String workType;

}
