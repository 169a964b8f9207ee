/*
 * Carries a supplier-specific material query as six public String fields with no accessors;
 * toString prints all six in declaration order, quoting every value except askNum.
 */
package com.valmetor.im.entity;

public class SelMaterialsSpecial {

    public String username;
    public String supplyNo;
    public String goodsNo;
    public String orderNo;
    public String askMsg;
    public String askNum;

    @Override
    public String toString() {
        return "SelMaterialsSpecial{" +
                "username='" + username + '\'' +
                ", supplyNo='" + supplyNo + '\'' +
                ", goodsNo='" + goodsNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", askMsg='" + askMsg + '\'' +
                ", askNum=" + askNum +
                '}';
    }
}
