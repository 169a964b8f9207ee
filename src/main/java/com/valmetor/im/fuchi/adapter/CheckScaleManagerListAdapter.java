/*
 * Binds each manager-side list row like the designer list, but labels the second field with
 * designers: the designer and wood designer joined by a slash. Tapping a row opens the detail
 * screen keyed by contract number, passing the role given at construction.
 */
package com.valmetor.im.fuchi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.fuchi.activity.CheckScaleActivity;
import com.valmetor.im.fuchi.entity.CheckScaleManagerListEntity;

/**
 * 管理员权限：列表适配器
 */
public class CheckScaleManagerListAdapter extends BaseQuickAdapter<CheckScaleManagerListEntity, BaseViewHolder> {

    /**
     * Role forwarded unchanged to the detail screen on each tap.
     */
    private String mFlag;

    public CheckScaleManagerListAdapter(String role) {
        super(R.layout.item_check_scale_list);
        mFlag = role;
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckScaleManagerListEntity item) {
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

        // Example: designer A and wood designer B show as "A / B". The state is red when its name
        // contains "驳回", otherwise color_F08300.
        helper.setText(R.id.tv_nameAddress, nameAddresss)
                .setText(R.id.tv_label, "设计师")
                .setText(R.id.tv_updateTime, item.designer + " / " + item.woodDesigner)
                .setTextColor(R.id.tv_state, item.quotationStateName.contains("驳回") ?
                        IKJIMApplication.getInstance().getResources().getColor(R.color.red) :
                        IKJIMApplication.getInstance().getResources().getColor(R.color.color_F08300))
                .setText(R.id.tv_state, item.quotationStateName);

        // Uses contractNo as the key, where the designer list uses ordersNo.
        helper.itemView.setOnClickListener(v -> CheckScaleActivity.startActivity(mContext, item.contractNo, mFlag));
    }

}
