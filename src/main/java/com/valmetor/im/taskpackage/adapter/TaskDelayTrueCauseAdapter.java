/*
 * Binds the rows of confirmed delay causes in a vlayout delegate section. Each row shows the
 * cause's delayExplainName and its pkgDelayDays followed by 天 (days).
 */
package com.valmetor.im.taskpackage.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.taskpackage.entity.TaskPackageDelayConfirmCauseEntity;

import java.util.List;

public class TaskDelayTrueCauseAdapter extends BaseDelegateAdapter {

    /**
     * The same list passed to the base class; every position that is bound must have an entry in
     * it.
     */
    private List<TaskPackageDelayConfirmCauseEntity> mData;

    public TaskDelayTrueCauseAdapter(Context context, LayoutHelper layoutHelper, int viewType, int layId, int count, List<TaskPackageDelayConfirmCauseEntity> data) {
        super(context, layoutHelper, viewType, layId, count, data);
        mData = data;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // After the base binding has run, only position 0 hides its top line.
        if (position == 0) {
            holder.setGone(R.id.top_line, false);
        } else {
            holder.setGone(R.id.top_line, true);
        }
        holder.setText(R.id.tv_title, mData.get(position).delayExplainName);
        holder.setText(R.id.tv_date, mData.get(position).pkgDelayDays + "天");
    }
}
