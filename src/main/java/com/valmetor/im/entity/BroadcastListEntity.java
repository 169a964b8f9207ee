/*
 * Public-field holder; imgNum is an int, so it reads 0, not null, when no count is set.
 */
package com.valmetor.im.entity;

/**
 * 项目播报列表的一项（broad/imBroadCastList）。
 */
public class BroadcastListEntity {
    public String projectName;
    public String orderNo;
    /** 开工日期 */
    public String workingDate;
    /** 预计竣工日期 */
    public String delayPlanCompleteDate;
    /** 当日施工图片数 */
    public int imgNum;
}
