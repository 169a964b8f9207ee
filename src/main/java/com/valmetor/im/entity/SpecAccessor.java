/*
 * Holds one line of goods data: identifiers, names, requested and sent quantities with their
 * units, a category number and name, and two prices. Quantities are strings while price and
 * askprice are doubles, so any arithmetic on quantities needs parsing first. Getters and setters
 * store and return values unchanged, with no checks.
 */
package com.valmetor.im.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field therefore makes earlier serialized forms unreadable.
 */
public class SpecAccessor implements Serializable{

    private String id;
    private String speinfoNo;
    private String goodsNo;
    private String goodsName;
    private String askNum;
    private String askUnit;
    private String sendNum;
    private String sendUnit;
    private String categoryNo4;
    private String categoryNameL4;
    /**
     * price and askprice are primitive doubles that default to 0.0, so an unset price reads the
     * same as a zero price.
     */
    private double price;
    private double askprice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpeinfoNo() {
        return speinfoNo;
    }

    public void setSpeinfoNo(String speinfoNo) {
        this.speinfoNo = speinfoNo;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAskprice() {
        return askprice;
    }

    public void setAskprice(double askprice) {
        this.askprice = askprice;
    }
}
