/*
 * Task entry that declares its own iconurl, unit and further fields on top of MyEntity.
 */
package com.valmetor.im.entity;

public class HomeGtasksEntity extends MyEntity{
    public String iconurl;//接口中的字段
    /**
     * backurl, name, url, moduleCount, count and isShowTitle hide the fields of the same names in
     * MyEntity. Code that holds this object as a MyEntity reads the superclass copies, which stay
     * unset unless written there.
     */
    public String backurl;//接口中的字段
    public String name;//接口中的字段
    public String url;//接口中的字段
    public int moduleCount;
    public String count;
    public String isShowTitle;

    public String unit;//单位


    /**
     * Leaves out count, and does not print the inherited MyEntity fields.
     */
    @Override
    public String toString() {
        return "HomeGtasksEntity{" +
                "iconurl='" + iconurl + '\'' +
                ", name='" + name + '\'' +
                ", backurl='" + backurl + '\'' +
                ", url='" + url + '\'' +
                ", moduleCount=" + moduleCount +
                ", isShowTitle=" + isShowTitle +
                ", unit='" + unit + '\'' +
                '}';
    }
}
