/*
 * Morning report data: start date, staff and work text, a health flag, workers split into abnormal
 * and normal HealthyListEntity lists, and per-worker image entries.
 */
package com.hyphenate.easeui.entity;

import java.util.List;

public class MorningBroadcastEntity {
    public String startDate;
    public String workMember;
    public String workContent;
    public boolean userHealth;

    public List<HealthyListEntity> abnormalList;
    public List<HealthyListEntity> normalList;
    public List<ImgUrls> imgUrls;

    public class ImgUrls{
        public String imgUrl;
        public String workerName;
    }

}
