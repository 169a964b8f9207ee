/*
 * Base entry with icourl, background URL, name, target URL, module count, count, title flag and
 * score. HomeGtasksEntity extends it.
 */
package com.valmetor.im.entity;

public class MyEntity {
    public String icourl;//接口中的字段
    public String backurl;//接口中的字段
    public String name;//接口中的字段
    public String url;//接口中的字段
    public int moduleCount;
    public String count;
    public String isShowTitle;
    public String score;//我的积分

    /**
     * The label reads HomeToolkitTopEntity, and count and score are left out. HomeGtasksEntity
     * overrides this method.
     */
    @Override
    public String toString() {
        return "HomeToolkitTopEntity{" +
                ", iconurl='" + icourl + '\'' +
                ", name='" + name + '\'' +
                ", backurl='" + backurl + '\'' +
                ", url='" + url + '\'' +
                ", moduleCount=" + moduleCount +
                ", isShowTitle=" + isShowTitle +
                '}';
    }
}
