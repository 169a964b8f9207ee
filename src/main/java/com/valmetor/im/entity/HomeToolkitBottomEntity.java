/*
 * Bottom toolkit entry with an icon URL in icourl, background URL, name, target URL, module count
 * and title flag.
 */
package com.valmetor.im.entity;

public class HomeToolkitBottomEntity {
    public String icourl;//接口中的字段
    public String backurl;//接口中的字段
    public String name;//接口中的字段
    public String url;//接口中的字段
    public int moduleCount;
    public String isShowTitle;

    /**
     * Prints icourl under the label iconurl, so a log search for icourl will not find this output.
     */
    @Override
    public String toString() {
        return "HomeToolkitBottomEntity{" +
                ", iconurl='" + icourl + '\'' +
                ", name='" + name + '\'' +
                ", backurl='" + backurl + '\'' +
                ", url='" + url + '\'' +
                ", moduleCount=" + moduleCount +
                ", isShowTitle=" + isShowTitle +
                '}';
    }
}
