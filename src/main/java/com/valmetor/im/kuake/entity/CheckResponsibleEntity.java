/*
 * Person responsible for a check, with the same fields as CheckHeaderPicListEntity but with the
 * role type as an int.
 */
package com.valmetor.im.kuake.entity;

public class CheckResponsibleEntity {
    //0 未配置(无)
    // 1 质检员
    // 2 验收人
    // 3 责任人
    public int type;

    public String imgUrl;

    public String workerNo;

    public String workerName;

}
