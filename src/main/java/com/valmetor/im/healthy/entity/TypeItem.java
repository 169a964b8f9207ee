/*
 * Holds one option's display name, readable as a public field or through getName.
 */
package com.valmetor.im.healthy.entity;

/**
 * 选项（如返回交通工具），VehicleAdapter 只显示它的名称
 */
public class TypeItem {

    public String name;

    public String getName() {
        return name;
    }
}
