/*
 * Image reference with thumbnail URL, full-size URL and image name.
 */
package com.valmetor.im.entity;

public class NetPicEntity {
    public String thumbnailUrl; //缩略图地址
    public String bigUrl; //大图地址
    public String imgName; //图片名称
}
