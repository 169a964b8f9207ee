/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9's entity.MultiItemEntity, written from the app's
 * calls: an item that tells a BaseMultiItemQuickAdapter which layout (view type) it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** 视图类型，对应 addItemType 登记的布局 */
    int getItemType();
}
