/*
 * Year header of the check task list: an expandable item whose children are ChTaskItemEntity rows,
 * reporting item type 0 and level 0 so that the adapter treats it as a top row.
 */
package com.valmetor.im.kuake.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChTaskYearEntity extends AbstractExpandableItem<ChTaskItemEntity> implements MultiItemEntity {
    public String checkTime; // 年份

    public String checkNos;

    public String checkState;

    public int count;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
