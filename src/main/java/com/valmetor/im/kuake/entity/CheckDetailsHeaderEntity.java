/*
 * Top level (level 0, type 0) of the check detail tree, one per delivery package, with the people
 * linked to it and its categories. categoryList holds the CheckDetailsProEntity children as plain
 * data; they act as expandable sub-items only once they are added through the
 * AbstractExpandableItem sub-item list.
 */
package com.valmetor.im.kuake.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class CheckDetailsHeaderEntity extends AbstractExpandableItem<CheckDetailsProEntity> implements MultiItemEntity, Serializable {
    public String pkgTypeNo; // 交付物包编号

    public String pkgName; // 交付物包名称

    public List<CheckHeaderPicListEntity> workers; // 任务相关人员

    public List<CheckDetailsProEntity> categoryList; // 检核分类

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
