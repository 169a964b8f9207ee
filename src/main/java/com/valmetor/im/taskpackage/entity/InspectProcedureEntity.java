/*
 * Mutable inspection line. TaskPkgProInventoryAdapter reads price, pkgNum, unit and remark, and
 * writes actualNum and totalPrice back as the user edits.
 */
package com.valmetor.im.taskpackage.entity;

/**
 * 任务包验收信息实体
 */
public class InspectProcedureEntity {

    public String inspectNo;
    public String id;
    public String goodNo;
    public String skuName;
    public double price;
    public double pkgNum;
    public String unit;
    public double actualNum;
    public double totalPrice;
    public String comeFrom;
    public String operDate;
    public String operUser;
    /**
     * The inventory adapter reads remark as a number, the return quantity subtracted from the
     * budget.
     */
    public String remark;
}
