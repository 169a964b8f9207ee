/*
 * Binds each ApprovalListEntity to an item_approval_list row. The row shows a title built from the
 * customer, package and optional leader names, plus the apply time, applicant, status and change
 * type. A click on the row opens that change's detail page by its modifyNo.
 */
package com.valmetor.im.approve.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.RemoteHost;
import com.valmetor.im.approve.entity.ApprovalListEntity;
import com.valmetor.im.util.StartJumpUtils;

public class ApprovalListAdapter extends BaseQuickAdapter<ApprovalListEntity, BaseViewHolder> {

    public ApprovalListAdapter() {
        super(R.layout.item_approval_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalListEntity item) {

        // Only the first row hides its top line. The else branch is still needed because recycled
        // rows must show the line again.
        if(helper.getAdapterPosition() == 0){
            helper.setGone(R.id.top_line, true);
        }else{
            helper.setGone(R.id.top_line, false);
        }

        // Example: customerName "A", pkgName "B", leaderName "C" gives "客户A-B-组长C". Without a
        // leader it gives "客户A-B". A null customer or package name is written as the text null.
        StringBuffer sb = new StringBuffer();
        sb.append("客户").append(item.customerName);
        sb.append("-").append(item.pkgName);
        if(item.leaderName != null){
            sb.append("-组长" + item.leaderName);
        }

        helper.setText(R.id.tv_changeName, sb.toString()).
                setText(R.id.tv_applyTime, item.applyTime).
                setText(R.id.tv_applyName, item.applyUser).
                setText(R.id.tv_status, item.stateText).
                setText(R.id.tv_modify, item.modifyTypeText);


        // The detail URL is RemoteHost.IAPPM_HOST plus the modifyCheck path, with modifyNo as its
        // only query value.
        helper.itemView.setOnClickListener(v -> {
                //跳转到审核界面
                StartJumpUtils.goNext(mContext, RemoteHost.IAPPM_HOST+"modifyCheck/modifyDetail?modifyNo=" + item.modifyNo, false);
        });
    }
}
