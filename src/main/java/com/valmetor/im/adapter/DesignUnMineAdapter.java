/*
 * Binds WPLList home-list entries into item_design_home_list rows showing customer and community,
 * a combo-type tag, and a contact button that dials the customer with the context passed in.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.entity.DesignHomeListEntity;
import com.valmetor.im.util.CommonUtils;

public class DesignUnMineAdapter extends BaseQuickAdapter<DesignHomeListEntity.WPLList, BaseViewHolder> {
    /**
     * Set in the constructor and used only by the dial button; it hides the base adapter's own
     * mContext within this class.
     */
    private Context mContext;

    public DesignUnMineAdapter(Context context) {
        super(R.layout.item_design_home_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DesignHomeListEntity.WPLList item) {
        helper.setText(R.id.tv_content, CommonUtils.filterString(item.getCustomerName()) + "-" + CommonUtils.filterString(item.getCommunity()));
        TextView ordersType = helper.getView(R.id.tv_ordersType);
        // Combo type "2" hides the tag; any other value, null included, shows it labelled by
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
                // The number dialled is the entry's customer mobile, read when the button is
                // tapped rather than when the row is bound.
                CommonUtils.callPhone(mContext, item.getCustomerMobile());
            }
        });
    }
}
