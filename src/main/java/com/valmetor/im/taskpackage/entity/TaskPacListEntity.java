package com.valmetor.im.taskpackage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 议程页面，任务包模块
 */
public class TaskPacListEntity implements Serializable {

    /**
     * The int *State flags use 1 to show an action and 0 to hide it.
     */
    public int inspectState; //验收，是否展示，1--展示  0--不展示
    public int updateInspectState;//重新验收，是否展示，1--展示  0--不展示
    public int delayBuildState;//延期申报，是否展示，1--展示  0--不展示
    public int recallCheckState;//召回验收申请，是否展示，1--展示  0--不展示
    public int applyAddState;//申请增补，展示，1--展示  0--不展示
    public int lookDetailState;//查看详情,  展示，1--展示  0--不展示
    public int confirmPlanState;//确认计划，    展示，1--展示  0--不展示
    public int adjustPlanState; // 调整计划，是否展示，1--展示  0--不展示
    public int rebutState; //驳回提示， 展示，1--展示  0--不展示
    public String orderNo; //订单编号
    public String pkgNo; //任务包编号
    public String pkgName; // 任务包名称
    /**
     * pkgState is an Integer, so it can be null. Unboxing it into an int would then throw
     * NullPointerException.
     */
    public Integer pkgState; // 0-未开始, 1-准备工作燃尽(进场中), 2-已进场(进场复核), 3-进场复核驳回, 4-基础工程燃尽(基础施工中), 5-基础工程复核通过(基础复核), 6-基础工程复核驳回(基础复核), 7-安装工程燃尽(安装工程中), 8-安装工程完成(安装竣工), 9-安装竣工驳回(安装竣工), 10-精装工程燃尽(精装工程中), 11-精装工程完成(精装工程复核), 12-精装工程复核驳回(精装工程复核), 13-任务包完工申报(待验收), 14-验收拒绝(待转商明), 40-任务包竣工，51-任务包材补关闭
    public String pkgTypeNo; //  任务包类型编号
    public int applyReplenishmentState;//申请补货，展示，1--展示  0--不展示
    public int spareMoneyState;//  空账费用申请，展示，1--展示  0--不展示
    public int applyRepairState;//申请返修，展示，1--展示  0--不展示
    /**
     * All dates and weekdays are strings passed through without parsing.
     */
    public String pkgPlanStartDate; // 计划开始时间
    public int dateState;//修改日期，展示，1--展示  0--不展示
    public String pkgPlanStartWeek; // 计划开始-星期
    public String pkgPlanEndDate; // 计划结束时间
    public String pkgPlanEndWeek; // 计划-星期
    public String pkgStartDate; // 任务包开始日期
    public String pkgEndDate; // 任务包结束日期
    public String pkgBuildDate; // 任务包建立日期
    public String pkgcompleteDate; // 任务包竣工日期
    public String storeNo; //仓库编号
    public String pkgStateName; //任务包状态名字
    public String userName; // 业主名字
    public String pkgMoney; // 任务包金额
    /**
     * goodsFlag is a string, unlike the int flags, so compare it with "1".
     */
    public String goodsFlag;//商材，是否展示，1--展示  0--不展示
    public List<String> modifyUrlList;

    @Override
    public String toString() {
        // Prints only some of the fields. orderNo, storeNo, pkgStateName, userName, pkgMoney,
        // goodsFlag, modifyUrlList and the replenishment and spare-money states are left out.
        return "TaskPacListEntity{" +
                "pkgNo='" + pkgNo + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", pkgState=" + pkgState +
                ", pkgTypeNo='" + pkgTypeNo + '\'' +
                ", dateState=" + dateState +
                ", pkgPlanStartDate='" + pkgPlanStartDate + '\'' +
                ", pkgPlanStartWeek='" + pkgPlanStartWeek + '\'' +
                ", pkgPlanEndDate='" + pkgPlanEndDate + '\'' +
                ", pkgPlanEndWeek='" + pkgPlanEndWeek + '\'' +
                ", pkgStartDate='" + pkgStartDate + '\'' +
                ", pkgEndDate='" + pkgEndDate + '\'' +
                ", pkgBuildDate='" + pkgBuildDate + '\'' +
                ", PkgcompleteDate='" + pkgcompleteDate + '\'' +
                ", lookDetailState=" + lookDetailState +
                ", confirmPlanState=" + confirmPlanState +
                ", adjustPlanState=" + adjustPlanState +
                ", rebutState=" + rebutState +
                ", inspectState=" + inspectState +
                ", updateInspectState=" + updateInspectState +
                ", delayBuildState=" + delayBuildState +
                ", recallCheckState=" + recallCheckState +
                ", applyAddState=" + applyAddState +
                '}';
    }
}
