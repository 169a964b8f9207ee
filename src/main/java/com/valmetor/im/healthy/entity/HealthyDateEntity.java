/*
 * Pairs a date string with an integer count, one row per date in the date list.
 */
package com.valmetor.im.healthy.entity;

public class HealthyDateEntity {

    public String date;
    public int num;
}
