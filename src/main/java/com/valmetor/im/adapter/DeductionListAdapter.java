/*
 * Binds each duty/deduction record into an item_my_deduction row: category, state, amount, an
 * optional address block and a date whose label depends on state and money type, plus a click that
 * opens the record's detail page.
 */
package com.valmetor.im.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.R;
import com.valmetor.im.entity.DeductionListEntity;
import com.valmetor.im.util.StartJumpUtils;

public class DeductionListAdapter extends BaseQuickAdapter<DeductionListEntity, BaseViewHolder> {

    public DeductionListAdapter(){
        super(R.layout.item_my_deduction);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeductionListEntity item) {
        int layoutPosition = helper.getAdapterPosition();
        // setGone takes a visibility flag here, so only the row at adapter position 0 shows its
        // top line and every later row hides it.
        if(layoutPosition == 0){
            helper.setGone(R.id.top_line,true);
        }else{
            helper.setGone(R.id.top_line,false);
        }
        helper.setText(R.id.tv_nameDeduction,item.dutyCategoryName)
                .setText(R.id.tv_state,"["+item.debitStateName+"]")
                .setText(R.id.tv_moneyDeduction,item.dutyMoney)
                .setGone(R.id.cl_address,!TextUtils.isEmpty(item.address)||!TextUtils.isEmpty(item.userName))
                .setText(R.id.tv_address,item.userName+"-"+item.address);
        // State 30 labels debitDateStr as a deduction date (moneyType 1) or payment date
        // (moneyType 2); any other moneyType leaves both views unchanged.
        if(item.debitState==30){
            if(item.moneyType==1){
                helper.setText(R.id.tv_dateLabel,"扣款日期")
                        .setText(R.id.tv_projectTime,item.debitDateStr);
            }else if(item.moneyType==2){
                helper.setText(R.id.tv_dateLabel,"付款日期")
                        .setText(R.id.tv_projectTime,item.debitDateStr);
            }
        }else{
            helper.setText(R.id.tv_dateLabel,"判责日期")
                    .setText(R.id.tv_projectTime,item.createDateStr);
        }
        helper.itemView.setOnClickListener(v -> {
            // The detail URL is the IAPPM host plus the duty page path, with this record's dutyNo
            // as the query value.
            StartJumpUtils.goNext(mContext,RemoteAPI.IAPPM_HOST+"pkgManage/dutyDetailPage?dutyNo="+item.dutyNo,false);
        });
    }
}
