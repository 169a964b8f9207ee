/*
 * Lists the approval log of a completion check; each row shows the person's type name and name,
 * the result text, and the time formatted to the minute. A result of 1 turns the status text red
 * and shows the reject content view.
 */
package com.valmetor.im.complete.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.utils.DateUtils;
import com.valmetor.im.R;
import com.valmetor.im.entity.CompleteCheckEntity;

import java.util.List;

public class CompleteCheckLogAdapter extends BaseQuickAdapter<CompleteCheckEntity.LogList, BaseViewHolder> {
    public CompleteCheckLogAdapter(List<CompleteCheckEntity.LogList> mData) {
        super(R.layout.item_complete_check_log , mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, CompleteCheckEntity.LogList item) {
        holder.setText(R.id.tv_name, item.getName(item.personType)+item.personName)
                .setText(R.id.tv_status, item.getReuslt(item.result))
                .setText(R.id.tv_time, DateUtils.stampToDate(item.dataTime, DateUtils.YMDHM))
                .setTextColor(R.id.tv_status, mContext.getResources().getColor(item.result == 1 ? R.color.red : R.color.color_666))
                .setBackgroundColor(R.id.line_bottom, mContext.getResources().getColor(holder.getLayoutPosition() == mData.size()-1 ? R.color.white : R.color.gray_line))
                .setGone(R.id.tv_rejectContent, item.result == 1);
    }
}
