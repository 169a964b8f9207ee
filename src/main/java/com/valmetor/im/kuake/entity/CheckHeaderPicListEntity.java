/*
 * One person linked to a delivery package, with the role type as a String code, plus an id, a name
 * and an image URL; it is Serializable.
 */
package com.valmetor.im.kuake.entity;

import java.io.Serializable;

public class CheckHeaderPicListEntity implements Serializable {
    //0 未配置(无)
    // 1 质检员
    // 2 验收人
    // 3 责任人
    public String type;

    public String workerNo;

    public String workerName;

    public String imgUrl;
}
