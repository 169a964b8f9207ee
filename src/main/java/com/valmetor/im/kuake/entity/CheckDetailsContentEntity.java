/*
 * Leaf row of the check detail trees: one check item with its standard, method, tool, state, grade
 * and images, reporting item type 1. It is the child type of both CheckDetailsProEntity and
 * ParentCheckPkgDetailsEntity, and it is Serializable so it can be put into a Bundle.
 */
package com.valmetor.im.kuake.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckDetailsContentEntity implements MultiItemEntity, Serializable {
    public String checkCategoryNo; // 检核分类编号

    public String checkCategoryName; // 检核分类名称

    public String checkItemNo; // 检核项编号

    public String checkItemName; // 检核项名称

    public String acceptStandard; // 验收标准

    public String checkMethod; // 检核方法

    public String checkTool; // 检核工具

    public int changeState; // 整改状态0-待检核，1-检核中，2-通过，3-不通过，4-请重做

    public int checkType;

    public int supportChange;

    public String imgUrl; // 图片地址

    public String pkgDocumentDetailNo; // 交付物明细编号

    public String pkgDetailNo; // 交付物包详细编号

    public int grade; // 检核成绩

    public boolean isChange; // 是否提交整改

    public boolean allowDel;

    public ArrayList<String> checkItemUrls; // 检核图片地址

    @Override
    public int getItemType() {
        return 1;
    }
}
