/*
 * Value holder whose three fields are set once in the constructor and only read afterwards;
 * defImageResId is an Android resource id, not a URL.
 */
package com.valmetor.im.domain;

/**
 * 工具箱格子的一项：名称、图片地址、没有图片时显示的默认图。
 */
public class ToolboxItem {

    private String name;
    private String imgUrl;
    private int defImageResId;

    public ToolboxItem(String name, String imgUrl, int defImageResId) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.defImageResId = defImageResId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getDefImageResId() {
        return defImageResId;
    }
}
