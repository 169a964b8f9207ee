/*
 * Ten public String fields for one list row; unlike CheckScaleDesignerListEntity it carries
 * contractNo and quotationNo.
 */
package com.valmetor.im.fuchi.entity;

public class CheckScaleManagerListEntity {

    public String contractNo;
    public String quotationStateName;
    public String userName;
    public String building;
    public String designer;
    public String community;
    public String room;
    public String unit;
    public String woodDesigner;
    public String quotationNo;
}
