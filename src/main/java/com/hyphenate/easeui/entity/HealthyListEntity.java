/*
 * Plain record for one worker's health check: five boolean flags, a temperature string, then name,
 * phone, work type, level, years, two image URLs and member code.
 */
package com.hyphenate.easeui.entity;

public class HealthyListEntity {
    public boolean cough;
    public boolean status;
    public boolean heat;
    public boolean week;
    public boolean check;
    public String temperature;
    public String name;
    public String mobileTelephone;
    public String workerTypeName;
    public String levelName;
    public String workerYears;
    public String ossUrl;
    public String imgUrl;
    public String memberCode;
}
