/*
 * Flat record for one deduction entry, with public fields for duty, person, debit, amounts, store
 * and order. It has no methods and does no checks.
 */
package com.valmetor.im.entity;

public class DeductionListEntity {

    public int id;
    public String dutyNo;
    public String dutyType;
    public String dutyTypeName;
    /**
     * totalMoney, kouMoney and shigongMoney are strings, while cailiaoMoney, wuliuMoney and
     * otherMoney below are ints. Adding these amounts together means parsing the strings first.
     */
    public String totalMoney;
    public String kouMoney;
    public String shigongMoney;
    public int cailiaoMoney;
    public int wuliuMoney;
    public int otherMoney;
    public int peopleType;
    public String peopleNo;
    public String peopleName;
    public String peopleTypeName;
    public String projectManager;
    public String displayPeopleName; //显示人员名称和编号
    public String remark;
    public String dutyMoney;
    public int debitSource;
    public String debitSourceName;
    public String debitDate;
    public String debitDateStr;
    public String debitPeopleName;
    public String debitPeopleNo;
    public String dutyCategory; //责任类别
    public String dutyCategoryName; //责任类别
    public String address;
    public String masterCreateDate;
    public String relationOrder;
    public String pkgNo;
    public String pkgName;
    public String percent;
    public String createDateStr;
    /**
     * debitMoney, debitState, moneyType and faMoney are ints that read 0 when absent from the
     * data.
     */
    public int debitMoney;
    public String debitStateName;
    public int debitState;
    public int moneyType;
    public String dutyReason;
    public String userName;
    public int faMoney;
    public String storeNo;
    public String storeName;
    public String orderNo;
    public String payNo;
    public String createDate;
}
