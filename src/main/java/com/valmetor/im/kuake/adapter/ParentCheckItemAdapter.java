/*
 * Binds each package item of a check task to a row with its name and state label. State 2 is
 * tinted with the color_F08300 resource and other states with color_666. A right arrow is attached
 * to the status text unless the state is 3.
 */
package com.valmetor.im.kuake.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.kuake.entity.ParentCheckTaskEntity;

public class ParentCheckItemAdapter extends BaseQuickAdapter<ParentCheckTaskEntity.PkgItem, BaseViewHolder> {

    public ParentCheckItemAdapter() {
        super(R.layout.item_parent_check);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentCheckTaskEntity.PkgItem item) {
        helper.setText(R.id.tv_name, item.pkgTypeName)
                .setText(R.id.tv_status, item.getCheckStateName())
                .setTextColor(R.id.tv_status, mContext.getResources().getColor( item.checkState == 2 ? R.color.color_F08300 : R.color.color_666));
        TextView tv_status = helper.getView(R.id.tv_status);

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ikj_arrow_right_small);
        // setCompoundDrawables draws a drawable only if its bounds are set, so they are sized here
        // to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_status.setCompoundDrawables(null, null, item.checkState == 3 ? null : drawable, null);

    }
}
