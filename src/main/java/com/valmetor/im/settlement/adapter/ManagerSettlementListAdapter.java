/*
 * Binds one settlement row layout for the three lists that are not the paid list. The flag passed
 * at construction only chooses the date label. Tag styling and tap navigation work the same way as
 * in `ManagerPaidInAdapter`.
 */
package com.valmetor.im.settlement.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.utils.DateUtils;
import com.valmetor.im.R;
import com.valmetor.im.settlement.entity.ManagerSettlementEntity;
import com.valmetor.im.util.StartJumpUtils;

/**
 * 经理结算列表-公用Adapter
 */
public class ManagerSettlementListAdapter extends BaseQuickAdapter<ManagerSettlementEntity.SettlementList, BaseViewHolder> {
    private int mFlag;

    public ManagerSettlementListAdapter(int flag) {
        super(R.layout.item_settlement_list);
        mFlag = flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, ManagerSettlementEntity.SettlementList item) {
        StringBuffer sb = new StringBuffer();
        // Flag 1 labels the date as a creation date, and flags 2 and 3 as a confirmation date. Any
        // other flag shows the formatted date with no label.
        if (mFlag == 1) {
            sb.append("创建日期：");
        } else if (mFlag == 2 || mFlag == 3) {
            sb.append("确认日期：");
        }
        sb.append(DateUtils.stampToDate(item.date, DateUtils.YMD));

        helper.setText(R.id.tv_nameAddress, item.userName + "-" + item.address)
                .setText(R.id.tv_money, item.money + "元")
                .setText(R.id.tv_date, sb.toString())
                .setTextColor(R.id.tv_status, mContext.getResources().getColor(item.orderType == 2 ? R.color.color_108EE9 : R.color.color_00A955))
                .setText(R.id.tv_status, item.orderType == 2 ? "配套" : "家装");
        TextView tv_status = helper.getView(R.id.tv_status);
        // Background follows the same `orderType` 2 test as the text colour, so tag fill and text
        // always agree.
        tv_status.setBackground(mContext.getResources().getDrawable(item.orderType == 2 ? R.drawable.blue_bg_shape : R.drawable.green_bg_shape));

        // Rebinding replaces the listener, so a tap always uses the currently bound item's bill
        // number and type.
        helper.itemView.setOnClickListener(v -> {
            StringBuilder sb1 = new StringBuilder().append(RemoteAPI.IAPPM_HOST);
            sb1.append(item.orderType == 2 ? "settle/matchView?settleBillNo=" : "settle/view?settleBillNo=");
            sb1.append(item.settleBillNo);
            StartJumpUtils.goNext(mContext, sb1.toString(), false);
        });
    }
}
