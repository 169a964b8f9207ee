/*
 * Binds label-and-date pairs for a vlayout delegate section, with row dividers chosen by position.
 */
package com.valmetor.im.taskpackage.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.taskpackage.entity.TaskPacDelayDateEntity;

import java.util.List;

public class TaskDelayTrueContentAdapter extends BaseDelegateAdapter {

    private List<TaskPacDelayDateEntity> mData;

    public TaskDelayTrueContentAdapter(Context context, LayoutHelper layoutHelper, int viewType, int layId, int count, List<TaskPacDelayDateEntity> data) {
        super(context, layoutHelper, viewType, layId, count, data);
        mData = data;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The last row shows its bottom line and leaves the top line as the layout defines it.
        // Every other row shows the top line and removes the bottom one. With two items, row 0
        // gets only a top line and row 1 gets the bottom line.
        if (position == mData.size() - 1) {
            holder.setGone(R.id.bottom_line, true);
        } else {
            holder.setGone(R.id.top_line, true);
            holder.setGone(R.id.bottom_line, false);

        }
        holder.setText(R.id.tv_contentLabel, mData.get(position).label);
        holder.setText(R.id.tv_content, mData.get(position).date);
    }
}
