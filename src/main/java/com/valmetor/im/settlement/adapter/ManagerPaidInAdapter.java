/*
 * Feeds the paid list, which mixes month header rows (view type 0) with settlement rows (view type
 * 1). The view type comes from each item's `getItemType`: `ListMonth` returns 0 and
 * `SettlementList` returns 1. `convert` casts by view type and fills the matching layout.
 * Settlement rows open a detail page when tapped.
 */
package com.valmetor.im.settlement.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.utils.DateUtils;
import com.valmetor.im.R;
import com.valmetor.im.settlement.entity.ManagerSettlementEntity;
import com.valmetor.im.settlement.entity.SettlementMonthEntity;
import com.valmetor.im.util.StartJumpUtils;

import java.util.List;

/**
 * 已付款
 */
public class ManagerPaidInAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public ManagerPaidInAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type numbers must match the values returned by the entities' `getItemType`, or
        // rows get the wrong layout and the casts below fail.
        addItemType(0, R.layout.item_paid_in_month);
        addItemType(1, R.layout.item_settlement_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                SettlementMonthEntity.ListMonth listMonth = (SettlementMonthEntity.ListMonth) item;
                // The header reads date, three spaces, then total and 元; for example, a total of
                // 1200.5 gives "<date>   1200.5元".
                helper.setText(R.id.tv_title, new StringBuffer(listMonth.date)
                        .append("   ").append(listMonth.totalMoney).append("元").toString());
                break;
            case 1:
                ManagerSettlementEntity.SettlementList settlementList = (ManagerSettlementEntity.SettlementList) item;
                // `orderType` 2 shows a blue "配套" tag; every other value shows a green "家装" tag.
                // The text colour and the background drawable follow the same test.
                helper.setText(R.id.tv_nameAddress, settlementList.userName + "-" + settlementList.address)
                        .setText(R.id.tv_money, settlementList.money + "元")
                        .setText(R.id.tv_date, "付款日期：" + DateUtils.stampToDate(settlementList.date, DateUtils.YMD))
                        .setTextColor(R.id.tv_status, mContext.getResources().getColor(settlementList.orderType == 2 ? R.color.color_108EE9 : R.color.color_00A955))
                        .setText(R.id.tv_status, settlementList.orderType == 2 ? "配套" : "家装");
                TextView tv_status = helper.getView(R.id.tv_status);
                tv_status.setBackground(mContext.getResources().getDrawable(settlementList.orderType == 2 ? R.drawable.blue_bg_shape : R.drawable.green_bg_shape));

                // The listener is set again on each bind, so a recycled row always opens the bill
                // it currently shows.
                helper.itemView.setOnClickListener(v -> {
                    StringBuilder sb = new StringBuilder().append(RemoteAPI.IAPPM_HOST);
                    // The URL is host, then the path, then the bill number. For `orderType` 2 and
                    // bill "S1" this gives `IAPPM_HOST + "settle/matchView?settleBillNo=S1"`;
                    // other types use "settle/view".
                    sb.append(settlementList.orderType == 2 ? "settle/matchView?settleBillNo=" : "settle/view?settleBillNo=");
                    sb.append(settlementList.settleBillNo);
                    StartJumpUtils.goNext(mContext, sb.toString(), false);
                });
                break;
        }
    }
}
