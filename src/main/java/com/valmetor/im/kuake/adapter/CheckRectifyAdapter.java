/*
 * Binds rectification entries into rows and opens their detail screen on tap. Each row shows the
 * item name, content and submit time, and shows the time-taken value and its label only when
 * takeTime is set. It colours and labels a status view from state. The click handler maps the same
 * state to the detail screen's type code and passes the entry's two numbers along.
 */
package com.valmetor.im.kuake.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.kuake.activity.TheRectificationDetailsActivity;
import com.valmetor.im.kuake.entity.CheckRectifyEntity;

public class CheckRectifyAdapter extends BaseQuickAdapter<CheckRectifyEntity.ChangeList, BaseViewHolder> {

    public CheckRectifyAdapter() {
        super(R.layout.item_check_rectify);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckRectifyEntity.ChangeList item) {
        try {
            String content = "";
            int colorId = 0;

            // Both branches set the same texts and differ only in visibility: a null takeTime
            // hides the time value and its label, while any other value shows them.
            if (item.takeTime == null) {
                helper
                        .setText(R.id.tv_checkName, item.checkItemName)
                        .setText(R.id.tv_content, item.content)
                        .setText(R.id.tv_submitReportTime, item.createTime)
                        .setGone(R.id.tv_rectifyUseTime, false)
                        .setGone(R.id.tv_rectifyTimeLabel, false)
                        .setText(R.id.tv_rectifyUseTime, item.takeTime);
            } else {
                helper
                        .setText(R.id.tv_checkName, item.checkItemName)
                        .setText(R.id.tv_content, item.content)
                        .setText(R.id.tv_submitReportTime, item.createTime)
                        .setGone(R.id.tv_rectifyUseTime, true)
                        .setGone(R.id.tv_rectifyTimeLabel, true)
                        .setText(R.id.tv_rectifyUseTime, item.takeTime);
            }

            // States outside 1 to 3 match no branch, so content stays empty and colorId stays 0.
            if (item.state == 1) {
                //待整改
                colorId = R.color.color_108EE9;
                content = "待整改 >";
            } else if (item.state == 2) {
                //待复检
                colorId = R.color.red;
                content = "待复检 >";
            } else if (item.state == 3) {
                //已整改
                colorId = R.color.color_00A955;
                content = "已整改 >";
            }

            helper
                    .setText(R.id.tv_status, content)
                    .setTextColor(R.id.tv_status, mContext.getResources().getColor(colorId));
        } catch (Exception e) {
            // A failure while binding is only logged. The click handler below sits outside the
            // try, so it is still attached.
            e.printStackTrace();
        }

        helper.itemView.setOnClickListener(v -> {
            //itemType 1：整改详情-已整改 2：整改详情-待复检 3：待整改
            int type = 0;
            // State and type run in opposite order, e.g. state 1 gives type 3 and state 3 gives
            // type 1; an unknown state passes type 0.
            if (item.state == 1) {
                type = 3;
            } else if (item.state == 2) {
                type = 2;
            } else if (item.state == 3) {
                type = 1;
            }

            TheRectificationDetailsActivity.start(mContext, type, "", item.detailNo, item.pkgDocumentDetailNo);
        });
    }
}
