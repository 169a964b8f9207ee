/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9's entity.SectionEntity, written from the app's
 * calls: a row of a BaseSectionQuickAdapter, either a header (isHeader, header) or an item (t).
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    /** 分组标题行 */
    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    /** 内容行 */
    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
