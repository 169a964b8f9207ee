/*
 * Carries a material query in public fields with no accessors; toString prints goodsNo, orderNo,
 * askMsg and askNum but leaves username out.
 */
package com.valmetor.im.entity;

public class SelMaterials {

    public String username;

    public String askMsg;
    public int askNum;

    public String goodsNo;
    public String orderNo;

    @Override
    public String toString() {
        return "SelMaterials{" +
                ", goodsNo='" + goodsNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", askMsg='" + askMsg + '\'' +
                ", askNum='" + askNum + '\'' +
                '}';
    }
}
