/*
 * Result of a check sign-in: distance, whether it is in range, the business number later sent with
 * an out-of-range reason, and the selectable reasons keyed "1" to "n".
 */
package com.valmetor.im.kuake.entity;

import java.io.Serializable;
import java.util.Map;

public class CheckSignInEntity implements Serializable {
    public String userAddress;

    public String signTime;

    public String signDistance; // 签到距离

    public int isRange; // 是否在签到范围内

    public String signBusinessNo;

    public Map<String, String> outsideSignMap;

    public class OutSideReason {

    }
}
