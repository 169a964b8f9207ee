/*
 * Category header (level 0, type 0) in the parent check detail list. It expands into
 * CheckDetailsContentEntity items, which also arrive as plain data in checkPkgDocumentDetailList;
 * position is carried along unchanged.
 */
package com.valmetor.im.kuake.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ParentCheckPkgDetailsEntity extends AbstractExpandableItem<CheckDetailsContentEntity> implements MultiItemEntity {
    public String checkCategoryNo;

    public String checkCategoryName;

    public int position;

    public List<CheckDetailsContentEntity> checkPkgDocumentDetailList;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
