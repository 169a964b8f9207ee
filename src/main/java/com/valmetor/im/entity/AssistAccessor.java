/*
 * Holds one material line: goods, store, work-type and category identifiers with display names,
 * requested and sent quantities with their units, a price, a per-item cap and a flag for exceeding
 * that cap. Each field has only a plain getter and setter, with no checks or conversions.
 * Quantities and the cap are strings, so any comparison or arithmetic needs parsing by the caller.
 * The class is Serializable and holds only strings and primitives, so a whole instance can be
 * written out. ModelData.Data carries lists of these.
 */
package com.valmetor.im.entity;

import java.io.Serializable;

public class AssistAccessor implements Serializable {
    private String id;
    private String storeNo;
    private String goodsNo;
    private String goodsName;
    private String goodsUnit;
    private String workType;
    private String reportTypeName;
    private String workTypeName;
    private String goodsStateName;
    private String storeName;
    private String categoryNo4;
    private String categoryNameL4;
    /**
     * askNum and askUnit go together: a quantity as text and the unit it is measured in. The same
     * holds for sendNum and sendUnit.
     */
    private String askNum;
    private String askUnit;
    private String sendNum;
    private String sendUnit;
    /**
     * This is the only numeric quantity here. It reads 0.0 when never set, so an unset price and a
     * real zero price look the same.
     */
    private double price;
    /**
     * This is text, not a number. Checking askNum against it means parsing both strings, and a
     * null or non-numeric value must be handled before comparing.
     */
    private String limitNum;//最大可领取
    /**
     * Defaults to false. It is reached through setOutLimit and getOutLimit, whose names do not
     * match the field name.
     */
    private boolean isOutLimit;//是否超过领取范围

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(String storeNo) {
        this.storeNo = storeNo;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }

    public String getReportTypeName() {
        return reportTypeName;
    }

    public void setReportTypeName(String reportTypeName) {
        this.reportTypeName = reportTypeName;
    }

    public String getGoodsStateName() {
        return goodsStateName;
    }

    public void setGoodsStateName(String goodsStateName) {
        this.goodsStateName = goodsStateName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCategoryNo4() {
        return categoryNo4;
    }

    public void setCategoryNo4(String categoryNo4) {
        this.categoryNo4 = categoryNo4;
    }

    public String getCategoryNameL4() {
        return categoryNameL4;
    }

    public void setCategoryNameL4(String categoryNameL4) {
        this.categoryNameL4 = categoryNameL4;
    }

    public String getAskNum() {
        return askNum;
    }

    public void setAskNum(String askNum) {
        this.askNum = askNum;
    }

    public String getAskUnit() {
        return askUnit;
    }

    public void setAskUnit(String askUnit) {
        this.askUnit = askUnit;
    }

    public String getSendNum() {
        return sendNum;
    }

    public void setSendNum(String sendNum) {
        this.sendNum = sendNum;
    }

    public String getSendUnit() {
        return sendUnit;
    }

    public void setSendUnit(String sendUnit) {
        this.sendUnit = sendUnit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getLimitNum() {
        return limitNum;
    }

    /**
     * Only stores the flag. Nothing here sets it from limitNum or askNum, so whoever compares the
     * quantities must call this.
     */
    public void setOutLimit(boolean outLimit) {
        isOutLimit = outLimit;
    }

    public boolean getOutLimit() {
        return isOutLimit;
    }
}
