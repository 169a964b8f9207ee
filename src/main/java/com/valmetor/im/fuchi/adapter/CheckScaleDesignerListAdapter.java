/*
 * Binds each designer-side list row. It joins the customer name and address parts into one
 * dash-separated line, shows the update time and colors the state text. Tapping a row opens the
 * detail screen for that row's order number, passing the role given at construction.
 */
package com.valmetor.im.fuchi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.fuchi.activity.CheckScaleActivity;
import com.valmetor.im.fuchi.entity.CheckScaleDesignerListEntity;

/**
 * 设计师权限：列表适配器
 */
public class CheckScaleDesignerListAdapter extends BaseQuickAdapter<CheckScaleDesignerListEntity, BaseViewHolder> {

    /**
     * Role passed unchanged to the detail screen on every row tap.
     */
    private String mFlag;

    public CheckScaleDesignerListAdapter(String role) {
        super(R.layout.item_check_scale_list);
        mFlag = role;
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckScaleDesignerListEntity item) {
        // Example: user A, community B, building 3, unit 2 and room 501 give "A—B—3—2—501".
        StringBuffer nameAddresss = new StringBuffer();
        nameAddresss.append(item.userName)
                .append("—")
                .append(item.community)
                .append("—")
                .append(item.building)
                .append("—")
                .append(item.unit)
                .append("—")
                .append(item.room);

        // The state text is red when its name contains "驳回", otherwise it uses color_F08300. The
        // shared row layout is labelled "更新时间" here.
        helper.setText(R.id.tv_nameAddress, nameAddresss)
                .setText(R.id.tv_label, "更新时间")
                .setText(R.id.tv_updateTime, item.updateTimeStr)
                .setTextColor(R.id.tv_state, item.quotationStateName.contains("驳回") ?
                        IKJIMApplication.getInstance().getResources().getColor(R.color.red) :
                        IKJIMApplication.getInstance().getResources().getColor(R.color.color_F08300))
                .setText(R.id.tv_state, item.quotationStateName);

        // Each tap uses ordersNo as the detail screen's key, where the manager list uses
        // contractNo.
        helper.itemView.setOnClickListener(v -> CheckScaleActivity.startActivity(mContext, item.ordersNo, mFlag));
    }

}
