/*
 * One row of the rectification list: state code, record numbers, creation time, the people
 * involved, check item, content and customer details.
 */
package com.valmetor.im.kuake.entity;

public class RectifyListEntity {
    public int state; // 0-待提交，1-审核中，2-不通过，3-待整改，4-质检验收，5-验收不通过，6-完成整改，7-已驳回

    public String pkgDocumentDetailNo;

    public String detailNo; // 交付物明细编号

    public String createTime; // 任务时间

    public String chargeUserName; // 当前提醒人

    public String createUserName; // 报验人

    public String checkItemName; // 检核项

    public String content; // 内容

    public String pkgTypeName;

    public String userName;

    public String userAddress;
}
