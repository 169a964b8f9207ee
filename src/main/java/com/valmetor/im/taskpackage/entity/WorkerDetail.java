/*
 * Worker record in which every field is a String except workPercentage, so count, score,
 * salaryPercent and money need parsing before any arithmetic. Both islead and isLeader exist as
 * separate fields.
 */
package com.valmetor.im.taskpackage.entity;

public class WorkerDetail {


    public String badgeNo;
    public String count;
    public String updateUser;
    public String updateTime;
    public String userCode;
    public String islead;
    public String isleadName;
    public String remark;
    public String levelName;
    public String groupNo;
    public String authenticationState;
    public String authenticationStateName;
    public String id;
    public String memberNo;
    public String name;
    public String score;
    public String salaryPercent;
    public String telephone;
    public String isLeader;
    public String workType;
    public String workTypeName;
    public String workerCode;
    public String comeFrom;
    public double workPercentage;
    public String money;

}
