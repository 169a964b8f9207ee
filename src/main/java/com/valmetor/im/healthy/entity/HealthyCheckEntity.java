/*
 * Holds one question row for the health-check dialog: question text, yes/no answer code, and
 * entered temperature.
 */
package com.valmetor.im.healthy.entity;

public class HealthyCheckEntity {

    public String content;
    public int yesNo;
    public String temperature;

    public HealthyCheckEntity(String content, int yesNo) {
        this.content = content;
        this.yesNo = yesNo;
    }
}
