/*
 * Shows each HealthyDateEntity as a row with its date as the title and its num after the label
 * 待核实.
 */
package com.valmetor.im.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.healthy.entity.HealthyDateEntity;

/**
 * 日期
 */
public class HealthyDateAdapter extends BaseQuickAdapter<HealthyDateEntity, BaseViewHolder> {

    public HealthyDateAdapter() {
        super(R.layout.item_healthy_date);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyDateEntity item) {
        helper.setText(R.id.tv_title, item.date)
                .setText(R.id.tv_checkNum, "待核实 " + item.num);
    }
}
