/*
 * Grid cell data with an icon URL, a label and an integer type, plus a text dump for logging.
 */
package com.valmetor.im.entity;

public class HomeGridEntity {
    public String iconUrl;
    public String iconName;
    public int type;


    /**
     * type is an int but is printed inside quotes, unlike the other numeric fields in this
     * package's toString output.
     */
    @Override
    public String toString() {
        return "HomeGridEntity{" +
                "iconUrl='" + iconUrl + '\'' +
                ", iconName='" + iconName + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
