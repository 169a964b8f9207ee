/*
 * Summary of a parent check task with its delivery packages. Each PkgItem turns its int checkState
 * into display text through getCheckStateName.
 */
package com.valmetor.im.kuake.entity;

import java.util.List;

public class ParentCheckTaskEntity {
    public String checkNo; // 检核任务编号

    public String checkTaskName;

    public String userAddress;

    public String designer;

    public String expectCheckTime;

    public String projectManagerName;

    public String lastCheckTime;

    public int isExpire; // 是否过期 0否/1是

    public int checkDocumentState; // 检核状态 0-不需要检核没有检核项，1-等待订单，2-待检核，3-检核中，4-检核完成

    public List<PkgItem> pkgDocumentInfoDTOs;

    public int checkTypePr;

    public class PkgItem {
        public String pkgTypeNo;

        public String pkgTypeName;

        public int checkState; // 状态 0-未配置交付物明细，1-已检核，2-待检核，3-尚未提报验收

        public String pkgDetailNo;

        // 交付物包检核的状态说明
        public String getCheckStateName() {
            // States 1 to 3 map to their labels, for example checkState 2 returns the
            // to-be-checked label; state 0 and any unknown value return an empty string, so
            // callers get no label text instead of a raw code.
            switch (checkState) {
                case 0:
                    return "";

                case 1:
                    return "已检核";
                case 2:
                    return "待检核";
                case 3:
                    return "尚未提报验收";
                default:
                    return "";
            }
        }
    }
}
