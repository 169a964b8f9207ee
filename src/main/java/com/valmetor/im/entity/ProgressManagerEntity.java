/*
 * Mutable bean for one project row in progress management, with a getter and setter per field. The
 * address arrives split into community, building, unit and room fields. Flags stay as raw server
 * codes: ordersType is a string compared with "0", and userIsGroupType is 1 or 2.
 */
package com.valmetor.im.entity;

/**
 * 进度管理列表的一个项目（app/projectProcess/progressList 的 NbearProjectProcessManageList 项）
 */
public class ProgressManagerEntity {
    private String orderNo; //订单号
    /**
     * Empty when the project has no exclusive group; check it before using it as a chat id.
     */
    private String groupId; //专属群号，没有群时为空
    private String userName; //客户姓名
    private String community; //小区
    private String building; //楼号
    private String unit; //单元
    private String room; //房号
    private String projectManager; //项目管家
    private String formateWorkingDate; //开工日期
    private String processName; //当前施工节点
    /**
     * An int, so it reads 0 rather than null when no value is set.
     */
    private int naturalWorkingDays; //已施工天数（自然日）
    /**
     * Plain display text from the server, not a number to calculate with.
     */
    private String state; //进度状态：正常、延后N天
    /**
     * A string, so comparing it with "0" needs equals, not ==.
     */
    private String ordersType; //"0" 新订单，其他为旧订单
    private int index; //序号
    /**
     * An unset value stays 0, which means neither in the group nor out of it.
     */
    private int userIsGroupType; //是否已在群中：1 是，2 否

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(String projectManager) {
        this.projectManager = projectManager;
    }

    public String getFormateWorkingDate() {
        return formateWorkingDate;
    }

    public void setFormateWorkingDate(String formateWorkingDate) {
        this.formateWorkingDate = formateWorkingDate;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getNaturalWorkingDays() {
        return naturalWorkingDays;
    }

    public void setNaturalWorkingDays(int naturalWorkingDays) {
        this.naturalWorkingDays = naturalWorkingDays;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrdersType() {
        return ordersType;
    }

    public void setOrdersType(String ordersType) {
        this.ordersType = ordersType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUserIsGroupType() {
        return userIsGroupType;
    }

    public void setUserIsGroupType(int userIsGroupType) {
        this.userIsGroupType = userIsGroupType;
    }
}
