/*
 * Single-field bean holding one image address, with a plain getter and setter.
 */
package com.valmetor.im.entity;

/**
 * 网页传来的大图列表中的一张图片
 */
public class BigPicture {
    private String imgUrl; //图片地址

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
