package com.valmetor.im.entity;

//设计师 首页 九宫格
public class DesignHomeGridEntity {
    /**
     * Grid cell with an integer image id plus name and url strings.
     */
    public int imgId;
    public String menuName;
    public String url;
}
