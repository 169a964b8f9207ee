/*
 * Plain Serializable bean with a getter and setter for each of its two strings, so it can be
 * written into an Intent extra or a Bundle.
 */
package com.valmetor.im.entity;

import java.io.Serializable;

/**
 * 辅料/补货页左侧的工种（物料分类）：code 与 AssistAccessor.workType 对应，name 为显示名称。
 */
public class AssistWorkType implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
