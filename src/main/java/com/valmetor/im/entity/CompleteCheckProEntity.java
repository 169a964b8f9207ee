/*
 * Top-level row for an expandable checklist. It carries a category number and name, its own check
 * items and the adapter position it sits at.
 */
package com.valmetor.im.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;

import java.util.List;

public class CompleteCheckProEntity extends AbstractExpandableItem<CheckDetailsContentEntity> implements MultiItemEntity{
    public String checkCategoryNo;//项目的分类编号
    public String checkCategoryName;//项目的分类名称
    /**
     * This list belongs to this class. It is separate from the sub-items kept by
     * AbstractExpandableItem, so filling one does not fill the other.
     */
    public List<CheckDetailsContentEntity> itemList;
    public int position;//当前item的位置

    /**
     * Always 0, so every instance maps to the same adapter view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Always 0, which places each instance at the top level of the expandable list.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
