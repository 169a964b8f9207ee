package com.valmetor.im.taskpackage.entity;

/**
 * 调整原因请求参数模型
 */
public class ReqTaskPacAdjustCauseDateEntity {

    public String ids;//id  参考查询接口
    /**
     * Example: a 3-day advance is sent as -3.
     */
    public int pkgDelayDays;//变更天数（延期或提前，如果为提前使用负数）
    public String changeReasonExplain;//变更理由

}
