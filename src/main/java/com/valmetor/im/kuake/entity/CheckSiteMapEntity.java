/*
 * Map marker data for a check site: coordinates as Strings, customer and manager, the day's check
 * flag and the unchecked tasks with their expiry flags.
 */
package com.valmetor.im.kuake.entity;

import java.io.Serializable;
import java.util.List;

public class CheckSiteMapEntity implements Serializable {
    public String lat;

    public String lon;

    public String userAddress;

    public String projectManagerName;

    public String checkTime;

    // 0-当日无检核，1-当日有检核
    public int flag;

    public List<UnCheckList> unCheckList;

    public class UnCheckList {
        public String checkTaskName;

        public int isExpire; // 0-未过期，1-已过期
    }
}
