/*
 * Binds each rectification record to a row with its person and address, content, package and
 * people, plus a status label colored by state. Tapping a row opens the rectification details
 * screen, passing the type given at construction, the row's name and address text, and the
 * record's two detail numbers.
 */
package com.valmetor.im.kuake.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.kuake.activity.TheRectificationDetailsActivity;
import com.valmetor.im.kuake.entity.RectifyListEntity;

/**
 * 整改列表
 */
public class RectificationListAdapter extends BaseQuickAdapter<RectifyListEntity, BaseViewHolder> {
    /**
     * This value is passed unchanged to the details screen as its type.
     */
    private int mType = 0;

    public RectificationListAdapter(int type) {
        super(R.layout.item_rectify_list);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RectifyListEntity item) {
        try {
            // String concatenation renders a null part as the text "null", so a missing address
            // shows as "name-null".
            helper.setText(R.id.tv_nameAddress, item.userName + "-" + item.userAddress)
                    .setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_pkgName, item.pkgTypeName)
                    .setText(R.id.tv_responsibility, item.chargeUserName)
                    .setText(R.id.tv_submitReportPerson, item.createUserName)
                    .setText(R.id.tv_submitReportTime, item.createTime);

            // A state other than 1 to 3 leaves the label empty and the color 0.
            String status = "";
            int color = 0;
            if (item.state == 1) {
                status = "待整改 >";
                color = R.color.color_108EE9;
            } else if (item.state == 2) {
                status = "待复检 >";
                color = R.color.red;
            } else if (item.state == 3) {
                status = "已整改 >";
                color = R.color.color_00A955;
            }

            helper.setText(R.id.tv_status, status)
                    .setTextColor(R.id.tv_status, IKJIMApplication.getInstance().getResources().getColor(color));

            // The title is read back from the bound TextView when the row is tapped, so it is the
            // same name-address text shown in the row.
            helper.itemView.setOnClickListener(v -> TheRectificationDetailsActivity.start(mContext, mType, ((TextView) helper.getView(R.id.tv_nameAddress)).getText().toString(), item.detailNo, item.pkgDocumentDetailNo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
