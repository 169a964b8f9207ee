/*
 * Profile header data with name, role, avatar URL, integer level and background URL.
 */
package com.valmetor.im.entity;

public class MyInfoEntity {
    public String name;
    public String role;
    public String userAvatar;
    public int level;
    public String backUrl;

    /**
     * Prints all five fields. level shows 0 when it was never set.
     */
    @Override
    public String toString() {
        return "MyInfoEntity{" +
                "name='" + name + '\'' +
                ", role='" + role + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", level=" + level +
                ", backUrl='" + backUrl + '\'' +
                '}';
    }
}
