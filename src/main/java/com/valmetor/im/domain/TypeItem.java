/*
 * Name and int value fixed in the constructor and read through getters; nothing changes them
 * afterwards.
 */
package com.valmetor.im.domain;

/**
 * 下拉选择项：显示的名称和提交给服务器的值（停工分类/原因、申请原因、供应商下标等）。
 */
public class TypeItem {

    private String name;
    private int value;

    public TypeItem(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
