/*
 * Grid item with the same fields as LitReBoBannerEntity: name, icon URL, target URL and timestamp
 * string.
 */
package com.valmetor.im.entity;

public class LitReBookGridEntity {

    public String name;
    public String iconUrl;
    public String toUrl;
    public String createTimeStamp;

    /**
     * Uses the same Banner label as LitReBoBannerEntity, so logged output does not show which of
     * the two classes it came from.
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
