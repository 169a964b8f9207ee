package com.valmetor.im.constant;

/**
 * 功能描述质检操作
 */
public interface ITPKGOperation {
    /*待启动-============================================================*/
//        1,"确认进度表" 0001
    String OPE_CONFIRM_PLAN="0001";
//        2,"调整进度表"0002
    String OPE_ADJUST_PLAN= "0002";
//        3,"质检驳回" 0003
    String OPE_REBUT = "0003";
//        4,"开工报检" 0004
    String OPE_INSPECT ="0004";
//        5,"更新质检"  0005
    String OPE_UPDATE_INSPECT = "0005";
    /*进行中==============================================================*/
//        6,"延期复工" 0006
    String OPE_DELAY_WORK = "0006";
//        7,"撤回复检"  0007
    String OPE_RECALL_CHECK="0007";
//        8,"申请增项"  0008
    String OPE_APPLY_ADD="0008";
//        9,"申请变更" 0009
    String OPE_APPLY_MODIFY ="0009";
//        10,"申请整改" 0010
    String OPE_APPLY_REPAIR = "0010";
//        11,"申请节约" 2 3
    String OPE_SPARE_MONEY = "0011";
//        12,"申请补款" 2 3
    String OPE_APPLY_FILL_MONEY = "0012";
    /*完工=====================================================*/
    String OPE_CONFIRM_CHECK = "0013";
}
