/*
 * Banner item with a name, icon URL, target URL and a creation timestamp kept as a string.
 */
package com.valmetor.im.entity;

public class LitReBoBannerEntity {

    public String name;
    public String iconUrl;
    public String toUrl;
    public String createTimeStamp;

    /**
     * Output starts with the label Banner rather than the class name.
     */
    @Override
    public String toString() {
        return "Banner{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", toUrl='" + toUrl + '\'' +
                ", createTimeStamp='" + createTimeStamp + '\'' +
                '}';
    }
}
