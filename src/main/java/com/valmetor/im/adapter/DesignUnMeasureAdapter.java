/*
 * Binds unsigned home-list entries (WQYList) into item_design_home_list rows showing customer and
 * community, a combo-type tag, and a contact button that dials the customer.
 */
package com.valmetor.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.entity.DesignHomeListEntity;
import com.valmetor.im.util.CommonUtils;

public class DesignUnMeasureAdapter extends BaseQuickAdapter<DesignHomeListEntity.WQYList, BaseViewHolder> {

    public DesignUnMeasureAdapter() {
        super(R.layout.item_design_home_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DesignHomeListEntity.WQYList item) {
        // Customer name and community are each passed through filterString and joined with a plain
        // hyphen.
        helper.setText(R.id.tv_content, CommonUtils.filterString(item.getCustomerName()) + "-" + CommonUtils.filterString(item.getCommunity()));
        TextView ordersType = helper.getView(R.id.tv_ordersType);
        // Combo type "2" hides the tag; every other value shows it with text from
        // CommonUtils.getComboType.
        if("2".equals(item.getComboType())){
            ordersType.setVisibility(View.GONE);
        }else{
            ordersType.setVisibility(View.VISIBLE);
            ordersType.setText(CommonUtils.getComboType(ordersType,item.getComboType()));
        }
        helper.getView(R.id.iv_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the base adapter's mContext, since this class keeps no context of its own,
                // and dials the entry's customer mobile.
                CommonUtils.callPhone(mContext, item.getCustomerMobile());
            }
        });
    }
}
