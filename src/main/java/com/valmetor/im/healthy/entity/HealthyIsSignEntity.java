/*
 * Holds return-to-work data: planned and actual dates, return city and travel mode, plus flags
 * about health data and enabled roles.
 */
package com.valmetor.im.healthy.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class HealthyIsSignEntity implements Serializable {
    public String planBackWorkDate;
    public String realBackWorkDate;
    public String backCityAddr;
    public int backWays;
    public boolean hasHealthData;
    public boolean isEnableRole;
    public boolean userHealthEnable;


    public int backWorkAddr;

    /**
     * Both date getters return a fixed prompt label instead of an empty or null date.
     */
    public String getPlanBackWorkDate() {
        return TextUtils.isEmpty(planBackWorkDate) ? "点击选择" : planBackWorkDate;
    }

    public String getRealBackWorkDate() {
        return TextUtils.isEmpty(realBackWorkDate) ? "点击选择" : realBackWorkDate;
    }
}
