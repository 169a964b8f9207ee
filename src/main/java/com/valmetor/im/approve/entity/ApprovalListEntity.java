/*
 * Plain data holder for one change request in the approval list. ApprovalListFragment fills it
 * from each element of the response's redata array through JSONUtils.parseArray.
 * ApprovalListAdapter shows customerName, pkgName, leaderName, applyTime, applyUser, stateText and
 * modifyTypeText. It uses modifyNo to build the detail page address. The remaining fields are
 * carried along and printed by toString.
 */
package com.valmetor.im.approve.entity;

/**
 * @Describe 变更-审批
 */
public class ApprovalListEntity {

    public String modifyNo;        //	变更编号
    public String applyTime;      //	申请时间
    public String pkgName;        //	套餐名称
    public String leaderNo;        //  组长编号
    public String leaderName;        //  组长名称
    public String leaderMobile;   // 组长手机号
    public String orderNo;   // 订单编号
    public String customerName;   // 客户名称
    public String pkgNo;        //  套餐编号
    public String modifyMoney;        //  变更金额
    public String applyUserNo;        //  申请人编号
    public String applyUser;       //  申请人姓名
    public String applyUserMobile;       //  申请人手机号
    /**
     * The numeric status code. The adapter shows stateText, the readable label, rather than this
     * value.
     */
    public int state;       //  状态
    public String stateText;       //  状态文本
    public long id;
    public String reasonText;
    public String modifyDescribe; // 变更描述
    public String modifyTypeText; // 变更方式文本

    /**
     * Debug text for the entity. It leaves out id and modifyTypeText, and prints state in quotes
     * like the string fields.
     */
    @Override
    public String toString() {
        return "ApprovalListEntity{" +
                "modifyNo='" + modifyNo + '\'' +
                ", applyTime='" + applyTime + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", leaderNo='" + leaderNo + '\'' +
                ", leaderName='" + leaderName + '\'' +
                ", leaderMobile='" + leaderMobile + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", customerName='" + customerName + '\'' +
                ", pkgNo='" + pkgNo + '\'' +
                ", modifyMoney='" + modifyMoney + '\'' +
                ", applyUserNo='" + applyUserNo + '\'' +
                ", applyUser='" + applyUser + '\'' +
                ", applyUserMobile='" + applyUserMobile + '\'' +
                ", state='" + state + '\'' +
                ", stateText='" + stateText + '\'' +
                ", reasonText='" + reasonText + '\'' +
                ", modifyDescribe='" + modifyDescribe + '\'' +
                '}';
    }
}
