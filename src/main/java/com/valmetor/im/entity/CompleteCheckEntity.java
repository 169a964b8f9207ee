/*
 * Holds a completion-inspection sheet: its categories with their check items, the review log, and
 * a button flag. LogList turns numeric codes into display labels.
 */
package com.valmetor.im.entity;

import java.util.List;

/**
 * 竣工验收检查单（orderComplete/getCheckProjectInspect 的 data），Gson 解析。
 */
public class CompleteCheckEntity {
    public List<CompleteCheckProEntity> categoryList; // 检查分类及检查项
    public List<LogList> logList;                      // 审核记录
    public int button;                                 // 1：需保存评分后才能下一步

    public static class LogList {
        public int personType;     // 审核人类型
        public String personName;  // 审核人
        public int result;         // 审核结果 1：驳回
        public String dataTime;    // 审核时间（毫秒时间戳）

        /**
         * Uses its parameter, not the personType field. getName(2) gives 质检员：, and any code
         * outside 1 to 3 gives an empty string.
         */
        public String getName(int personType) {
            switch (personType) {
                case 1:
                    return "项目经理：";
                case 2:
                    return "质检员：";
                case 3:
                    return "工程总监：";
                default:
                    return "";
            }
        }

        /**
         * Only 1 counts as rejected; 0 or any other value reads as 通过.
         */
        public String getReuslt(int result) {
            return result == 1 ? "驳回" : "通过";
        }
    }
}
