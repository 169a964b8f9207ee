/*
 * Top-level reply for a check task detail: task header fields, result images, the delivery package
 * headers (CheckDetailsHeaderEntity) that start the expandable tree, and counts per state.
 */
package com.valmetor.im.kuake.entity;

import java.util.ArrayList;
import java.util.List;

public class CheckDetailsEntity {
    public String checkNo;

    public String userAddress;

    public String checkTaskName;

    public String designer;

    public String expectCheckTime;

    public String projectManagerName;

    public String lastCheckTime;

    public String checkState; // 0-未开始，1-检核中，2-已完成，3-未完成

    public String checkResult; // 检核结果 0-未开始，1-检核通过，2-检核不通过，3-未完成，4-检核中

    public int isExpire;

    public String taskEndTime;

    public ArrayList<String> checkImgList; // 检核图片地址

    public List<CheckDetailsHeaderEntity> checkPkgList;

    public List<ChangeCountList> changeCountList;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * CheckDetailsEntity; count is a String, not a number.
     */
    public class ChangeCountList {
        public String state;
        public String count;
        public String stateName;
    }
}
