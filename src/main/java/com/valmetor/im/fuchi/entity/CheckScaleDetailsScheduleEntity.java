/*
 * One schedule entry of a detail record: String fields for times, numbers, status and memo, plus
 * two picture lists.
 */
package com.valmetor.im.fuchi.entity;

import java.util.List;

public class CheckScaleDetailsScheduleEntity {

    public String approveTime;
    public String approveTimeStr;
    public String contractNo;
    public String createName;
    public String createTime;
    public String id;
    public String memo;
    public String quotationNo;
    public String status;
    public String userName;

    public String operation;

    /**
     * Grouped pictures, each a CheckScaleImageEntity; imgs below holds flat Images items instead.
     */
    public List<CheckScaleImageEntity> imageList;

    /**
     * Non-static inner class, so an instance needs an enclosing schedule entity.
     */
    public class Images {

        public String approveId;
        public String id;
        public int imgType;
        public String url;
        public String urlSuffix;
    }

    public List<Images> imgs;
}
