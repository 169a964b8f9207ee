/*
 * Middle level (level 1, type 1) of the check detail tree: a check category under a package
 * header. It expands into CheckDetailsContentEntity items, which also arrive as plain data in
 * checkItemDTOList.
 */
package com.valmetor.im.kuake.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CheckDetailsProEntity extends AbstractExpandableItem<CheckDetailsContentEntity> implements MultiItemEntity {
    public String checkCategoryNo; // 检核分类编号

    public String checkCategoryName; // 检核分类名称

    public List<CheckDetailsContentEntity> checkItemDTOList; // 检核项INFO

    public int position;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
