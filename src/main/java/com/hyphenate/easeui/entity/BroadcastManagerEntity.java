/*
 * Plain field holder for one order's broadcast summary: order number and state, project and house
 * type, two dated labels, a delayed completion date, a log text and a link string.
 */
package com.hyphenate.easeui.entity;

public class BroadcastManagerEntity {
    public String orderNo;
    public String orderStates;

    public String projectName;
    public String houseTypeName;

    public int houseType;
    public String labelLeftDate,labelLeft;
    public String labelRightDate,labelRight;

    public String delayPlanCompleteDate;

    /**
     * 广播详情信息
     */
    public String broadLog;

    /**
     * 跳转到给IM
     */
    public String groupLinke;
}
