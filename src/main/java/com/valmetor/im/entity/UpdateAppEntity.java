package com.valmetor.im.entity;

/**
 * Public fields with no accessors. forceupdate reads 0 (not forced) when never set.
 */
public class UpdateAppEntity {
    /**
     * 版本名称
     */
    public String versionname;
    /**
     * 是否强制更新 0-否 1-是
     */
    public int forceupdate;
    /**
     * 更新说明
     */
    public String changelog;
    /**
     * 系统 1-Android 0-IOS
     */
    public String os;
    /**
     * 版本号
     */
    public String version;
    /**
     * 主键
     */
    public String id;
    /**
     * 更新时间
     */
    public String createtime;
    /**
     * 下载地址
     */
    public String url;
}
