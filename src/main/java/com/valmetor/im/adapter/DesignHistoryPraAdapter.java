/*
 * Binds practice-history records into item_design_his_pra_list rows, showing community and house
 * number, an upload-state tag and the practice date.
 */
package com.valmetor.im.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.entity.DesignHisMeaRoomEntity;
import com.valmetor.im.util.CommonUtils;

public class DesignHistoryPraAdapter extends BaseQuickAdapter<DesignHisMeaRoomEntity, BaseViewHolder> {

    public DesignHistoryPraAdapter() {
        super(R.layout.item_design_his_pra_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignHisMeaRoomEntity item) {
        helper.setText(R.id.tv_content, CommonUtils.filterString(item.community) + "—" + CommonUtils.filterString(item.houseNumber));
        TextView ordersType = helper.getView(R.id.tv_ordersType);
        // A non-empty type marks the record as not uploaded; a null or empty type counts as
        // uploaded, and each state gets its own background drawable.
        if(!TextUtils.isEmpty(item.type) && !"".equals(item.type)){//未上传
            ordersType.setBackgroundResource(R.drawable.old_corners_bg);
            ordersType.setText("未上传");

        }else{//已上传
            ordersType.setBackgroundResource(R.drawable.new_corners_bg);
            ordersType.setText("已上传");
        }
        // With no createDate the sign-time view is not set, so it keeps whatever text the layout
        // or a reused row already holds.
        if(item.createDate != null) {
            helper.setText(R.id.tv_signTime, "练习日期 " + CommonUtils.timeMillsToDate(item.createDate));
        }
    }
}
