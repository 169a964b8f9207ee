/*
 * Holds a button's display name and type string.
 */
package com.valmetor.im.taskpackage.entity;

/**
 * 任务包合单详情，任务包体量预览按钮
 */
public class TaPacOperBtEntity {

    public String name;
    public String type;
}
