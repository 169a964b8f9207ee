/*
 * Builds the operation buttons for a task package from its state fields: each check that passes
 * appends one entry with a display name and an operation code. StartJumpUtils.startOperation later
 * dispatches on that code. The list order follows the order of the checks, not the numeric order
 * of the codes, so 0008 and 0009 come before 0006.
 */
package com.valmetor.im.util;

import com.valmetor.im.taskpackage.entity.TaPacOperBtEntity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskPkgOperationUtils {

    /**
     * 获取操作栏按钮
     */
    public static List<TaPacOperBtEntity> getButtonList(TaskPacListEntity taskList) {
        // A package with no qualifying state yields an empty list, not null.
        List<TaPacOperBtEntity> btList = new ArrayList<TaPacOperBtEntity>();
        //确认计划
        if (taskList.confirmPlanState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "确认计划";
            entity.type = "0001";
            btList.add(entity);
        }
        //调整计划
        if (taskList.adjustPlanState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "调整计划";
            entity.type = "0002";
            btList.add(entity);
        }
        //驳回
        if (taskList.rebutState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "驳  回";
            entity.type = "0003";
            btList.add(entity);
        }
        //验收
        if (taskList.inspectState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "验  收";
            entity.type = "0004";
            btList.add(entity);
        }
        //修改验收单
        if (taskList.updateInspectState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "修改验收单";
            entity.type = "0005";
            btList.add(entity);
        }
        //申请新增
        if (taskList.applyAddState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "申请新增";
            entity.type = "0008";
            btList.add(entity);
        }
        //申请变更
        if (taskList.modifyUrlList!=null&&taskList.modifyUrlList.size()>0) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "申请变更";
            entity.type = "0009";
            btList.add(entity);
        }
        //延期开工
        if (taskList.delayBuildState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "延期开工";
            entity.type = "0006";
            btList.add(entity);
        }
        //返补审核
        if (taskList.recallCheckState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "返补审核";
            entity.type = "0007";
            btList.add(entity);
        }

        //返修，157类任务包不能申请返修
        if (!taskList.pkgTypeNo.equals("157") && taskList.applyRepairState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "申请返修";
            entity.type = "0010";
            btList.add(entity);
        }
        // 确认金额
        if (taskList.spareMoneyState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "确认金额";
            entity.type = "0011";
            btList.add(entity);
        }
        // 申请补款
        if (taskList.applyReplenishmentState == 1) {
            TaPacOperBtEntity entity = new TaPacOperBtEntity();
            entity.name = "申请补款";
            entity.type = "0012";
            btList.add(entity);
        }
        return btList;
    }
}
