package com.valmetor.im.taskpackage.entity;

/**
 * 任务包验收评语实体
 */
public class TaskPacJudgeRuleEntity {

    public String id;
    public String orderNo;//订单号
    public String storeNo;//仓库编号
    public String storeName;//仓库名称
    public String operUser;//操作人
    public String operUserNo;//操作人编号
    public String operDate;//操作日期
    public String remark;//备注
    public String updateUser;//更新人
    public String updateTime;//更新时间
    public int status;//状态
    public int gradeType;//评分类型，0-主动评分，1-被动评分
    public String inspectNo;//验收单号
    public String pkgTypeNo;//任务包类型编号
    public String pkgTypeName;//任务包类型名称
    /**
     * TaskPkgReviseEvaAdapter maps this score on a 0–10 scale to five stars. Any other value shows
     * no stars.
     */
    public int score;//分数
    public int scoreType;//0好差评，1分值验收
    public String rules;//验收规则
    public int ruleCategory;//验收大类 0-完工，1-巡检与整改 2-保洁25%，3-保洁50%,4保洁75%，5-深度保洁
}
