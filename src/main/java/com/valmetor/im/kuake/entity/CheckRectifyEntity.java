/*
 * Reply for the package rectification list. CheckRectifyListFragment shows userName and address in
 * its header and passes changeList, with one entry per rectification record, to its adapter.
 */
package com.valmetor.im.kuake.entity;

import java.util.List;

public class CheckRectifyEntity {
    public String userName;

    public String address;

    public String pkgTypeName;

    public List<ChangeList> changeList;

    /**
     * Non-static inner class, so each record holds a reference to an enclosing CheckRectifyEntity.
     */
    public class ChangeList {
        public int state; // 0-待提交，1-审核中，2-不通过，3-待整改，4-质检验收，5-验收不通过，6-完成整改，7-已驳回

        public String checkChangeNo;

        public String pkgDocumentDetailNo;

        public String detailNo; // 交付物明细编号

        public String createTime; // 任务时间

        public String takeTime; // 整改时间

        public String checkItemName; // 检核项

        public String changeFinishedTime;

        public String content; // 内容
    }
}
