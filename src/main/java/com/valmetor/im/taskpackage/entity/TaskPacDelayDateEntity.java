/*
 * Pairs a display label with a date string, both given to the constructor.
 */
package com.valmetor.im.taskpackage.entity;

/**
 * 任务包延期模块头标题时间模型
 */
public class TaskPacDelayDateEntity {

    public String label;
    public String date;

    public TaskPacDelayDateEntity(String label, String date) {
        this.label = label;
        this.date = date;
    }
}
