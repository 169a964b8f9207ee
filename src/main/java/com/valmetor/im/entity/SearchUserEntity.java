/*
 * Mutable bean for one person found when adding group members, with a getter and setter per string
 * field. Whether a worker number is present decides how the person is identified; owners fall back
 * to their mobile number.
 */
package com.valmetor.im.entity;

/**
 * 添加群成员时搜到的人（app/imGroup/searchUser 的 workerList 项）。工人有工号，
 * 业主没有工号、以手机号加入；头像地址不含域名（dominName）。
 */
public class SearchUserEntity {
    private String workerNo; //工号
    private String name; //姓名
    private String job; //工种/职位
    private String mobile; //手机号
    private String imgUrl; //头像

    /**
     * May be null or empty for an owner, so test it before using it as an id.
     */
    public String getWorkerNo() {
        return workerNo;
    }

    public void setWorkerNo(String workerNo) {
        this.workerNo = workerNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
