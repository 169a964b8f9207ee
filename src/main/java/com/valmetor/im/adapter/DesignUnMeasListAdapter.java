/*
 * Binds not-yet-measured entries (Wlist) into the same item_design_measure_list rows as the
 * measured list: customer, community and house number, a contact button opening a call dialog, and
 * a combo-type tag.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.entity.DesignMeasRoomEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.view.CallPhoneDialogFragment;

public class DesignUnMeasListAdapter extends BaseQuickAdapter<DesignMeasRoomEntity.Wlist, BaseViewHolder> {
    private Context mContext;
    private FragmentManager fragmentManager;

    public DesignUnMeasListAdapter(Context context, FragmentManager fragmentManager) {
        super(R.layout.item_design_measure_list);
        mContext = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void convert(BaseViewHolder helper,  final DesignMeasRoomEntity.Wlist item) {
        helper.setText(R.id.tv_content, CommonUtils.filterString(item.getCustomerName()) + "—" + CommonUtils.filterString(item.getCommunity()) + "—" + CommonUtils.filterString(item.getHouseNumber()));
        helper.getView(R.id.iv_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the designer's phone, the customer's mobile and the order
                // number, and is shown through the FragmentManager given in the constructor.
                CallPhoneDialogFragment.newInstance(item.designTele, item.getCustomerMobile(), item.getOrdersNo()).show(fragmentManager);
            }
        });
        TextView ordersType = helper.getView(R.id.tv_ordersType);
        // Combo type "2" hides the tag; any other value shows it with text from
        // CommonUtils.getComboType.
        if("2".equals(item.getComboType())){
            ordersType.setVisibility(View.GONE);
        }else{
            ordersType.setVisibility(View.VISIBLE);
            ordersType.setText(CommonUtils.getComboType(ordersType,item.getComboType()));
        }
        // Entries in this list have no measurement date, so the date view is always hidden.
        helper.getView(R.id.tv_signTime).setVisibility(View.GONE);
    }
}
