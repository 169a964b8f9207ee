/*
 * Delay request pairing one overall description with per-item ReqTaskPacAdjustCauseDateEntity
 * entries; the constructor keeps the given list object itself.
 */
package com.valmetor.im.taskpackage.entity;

import java.util.List;

/**
 * 延期调整申请请求参数模型
 */
public class ReqTaskPacAdjustCauseEntity {

    public String delayDescribe;//延期申请说明

    public List<ReqTaskPacAdjustCauseDateEntity> delayDetail;

    public ReqTaskPacAdjustCauseEntity(String delayDescribe, List<ReqTaskPacAdjustCauseDateEntity>  delayDetail) {
        this.delayDescribe = delayDescribe;
        this.delayDetail = delayDetail;
    }
}
