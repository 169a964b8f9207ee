/*
 * Binds a title cell for a vlayout delegate section; the title string is also handed to the base
 * class.
 */
package com.valmetor.im.taskpackage.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;

public class TaskDelayTrueTitleAdapter extends BaseDelegateAdapter {
    private String mTitle;
    private boolean mIsTopLine;

    public TaskDelayTrueTitleAdapter(Context context, LayoutHelper layoutHelper, int viewType, int layId, int count, String title, boolean isTopLine) {
        super(context, layoutHelper, viewType, layId, count, title);
        mTitle = title;
        mIsTopLine = isTopLine;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only a false isTopLine acts here, by removing the divider. When it is true, the divider
        // keeps whatever visibility the layout gives it.
        if (!mIsTopLine) {
            holder.setGone(R.id.line, false);
        }
        holder.setText(R.id.tv_title, mTitle);
    }
}
