/*
 * Provides a fixed-size vlayout section. vlayout asks onCreateLayoutHelper for the section's
 * arrangement, getItemCount for its row count and getItemViewType for one shared type. It then
 * inflates mLayoutId for each holder and calls onBindViewHolder. That method is empty here, so all
 * row content comes from an override.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * vlayout 的一段：count 行同一布局 layoutId、同一 viewType，由 layoutHelper 排版。
 * 子类（或匿名类）重写 onBindViewHolder 填内容。
 */
public class BaseDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    private final LayoutHelper mLayoutHelper;
    private final LayoutInflater mInflater;
    private final int mLayoutId;
    private final int mCount;
    private final int mViewType;

    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewType) {
        mInflater = LayoutInflater.from(context);
        mLayoutHelper = layoutHelper;
        mLayoutId = layoutId;
        mCount = count;
        mViewType = viewType;
    }

    /** data 留给子类自己保存使用 */
    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewType, Object data) {
        this(context, layoutHelper, layoutId, count, viewType);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while the adapter machinery attaches it.
        return new BaseViewHolder(mInflater.inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same viewType. Sections sharing one DelegateAdapter need
        // distinct values when their layouts differ, because holders are recycled by type.
        return mViewType;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at construction; changing the number of rows needs a new adapter
        // instance.
        return mCount;
    }
}
