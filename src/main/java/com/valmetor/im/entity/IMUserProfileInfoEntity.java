/*
 * Mutable bean for one IM user's profile, with a getter and setter per field. Every field is a
 * string, including sex, which holds text such as 男 or 女 rather than a code.
 */
package com.valmetor.im.entity;

/**
 * IM 用户个人信息（app/imGroup/imUserPersonalInfo 的 modelData.imUserInfos）
 */
public class IMUserProfileInfoEntity {
    private String nickname; //昵称
    private String sex; //性别：男/女
    private String mobile; //手机号
    private String displayMobile; //对外显示（拨打）的号码
    private String signature; //个性签名
    private String job; //岗位
    private String name; //姓名
    private String imgUrl; //头像地址

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDisplayMobile() {
        return displayMobile;
    }

    public void setDisplayMobile(String displayMobile) {
        this.displayMobile = displayMobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The head-image address is stored as received; nothing here adds a host or checks its form.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
