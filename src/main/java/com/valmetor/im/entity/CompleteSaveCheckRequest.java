/*
 * Request entry that pairs one check item number with an integer grade.
 */
package com.valmetor.im.entity;

public class CompleteSaveCheckRequest {
    public String checkItemNo;   // 验收项编号
    public int grade;
}
