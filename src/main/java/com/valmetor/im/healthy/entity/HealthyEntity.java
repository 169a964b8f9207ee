/*
 * Carries one person's health record: identity fields, a remark, three symptom flags, a check flag
 * and temperature. It is Serializable so it can travel in fragment arguments.
 */
package com.valmetor.im.healthy.entity;

import java.io.Serializable;

public class HealthyEntity implements Serializable {
    public String userCode;
    public String userName;
    public String workerTypeName;
    public String remark;
    public boolean isHeat;
    public boolean isCough;
    public boolean isWeek;
    public boolean isCheck;
    public double temperature;
}
