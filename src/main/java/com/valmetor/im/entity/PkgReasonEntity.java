/*
 * Bean pairing a reason's display name with the integer sent back when applying; val reads 0 until
 * it is set.
 */
package com.valmetor.im.entity;

/**
 * 工人包变更申请原因（pkgChange/getOrderPkgDict 的 data 项）：name 为显示名称，val 为提交的 reason。
 */
public class PkgReasonEntity {
    private String name;
    private int val;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }
}
