/*
 * Top toolkit entry holding icourl, background URL, name, target URL, module count, title flag and
 * background height.
 */
package com.valmetor.im.entity;

public class HomeToolkitTopEntity{
    public String icourl;//接口中的字段
    public String backurl;//接口中的字段
    public String name;//接口中的字段
    public String url;//接口中的字段
    public int moduleCount;
    public String isShowTitle;

    /**
     * The height arrives as text. Using it for layout means parsing it and handling null or
     * non-numeric values.
     */
    public String backUrlHeight;//接口中的字段,高度


    /**
     * Prints all seven fields, each string quoted.
     */
    @Override
    public String toString() {
        return "HomeToolkitTopEntity{" +
                "icourl='" + icourl + '\'' +
                ", name='" + name + '\'' +
                ", backurl='" + backurl + '\'' +
                ", url='" + url + '\'' +
                ", moduleCount=" + moduleCount +
                ", isShowTitle='" + isShowTitle + '\'' +
                ", backUrlHeight='" + backUrlHeight + '\'' +
                '}';
    }
}
