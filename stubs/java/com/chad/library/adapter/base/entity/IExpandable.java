/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9's expandable-item interface, written from the
 * app's calls: a list item that holds sub-items which the adapter can show (expand) or hide.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    /** 子项，没有时可为 null */
    List<T> getSubItems();

    /** 层级，0 为最外层 */
    int getLevel();
}
