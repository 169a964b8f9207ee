/*
 * Binds the entries of a rectification case, where each entry's type picks its title and which
 * label/value pairs are visible. Type 1 is the reported issue, titled with the project name and
 * given a state label. Type 2 is the rectification situation, with no status. Type 3 is the
 * recheck result, marked pass or fail by isFinish. Every entry then ends with a three-column grid
 * of its images.
 */
package com.valmetor.im.kuake.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.adapter.NetPicListAdapter;
import com.valmetor.im.kuake.entity.RectifyCaseEntity;
import com.valmetor.im.widget.GridItemDivider;

/**
 * 整改案例
 */
public class RectificationCaseAdapter extends BaseQuickAdapter<RectifyCaseEntity.ListBean, BaseViewHolder> {
    /**
     * This is read at bind time, so setCheckProjectName must run before type 1 rows are bound, or
     * those rows must be rebound afterwards.
     */
    private String projectName;

    public RectificationCaseAdapter() {
        super(R.layout.item_rectify_case);
    }

    public void setCheckProjectName(String checkProjectName) {
        projectName = checkProjectName;
    }

    @Override
    protected void convert(BaseViewHolder helper, RectifyCaseEntity.ListBean item) {
        try {

            // A type other than 1, 2 or 3 sets no visibility or text, so a recycled row keeps what
            // its previous item showed.
            if (item.type == 1) {
                String status = "";
                int color = 0;
                if (item.state == 1) {
                    status = "待整改";
                    color = R.color.color_108EE9;
                } else if (item.state == 2) {
                    status = "待复检";
                    color = R.color.red;
                } else if (item.state == 3) {
                    status = "已整改";
                    color = R.color.color_108EE9;
                }
                // Type 1 shows the status and all four label/value pairs: review date, submit
                // time, responsibility and submitter.
                helper.setText(R.id.tv_label, projectName)
                        .setGone(R.id.tv_status, true)
                        .setGone(R.id.tv_status, true)
                        .setText(R.id.tv_remark, item.content)

                        .setGone(R.id.tv_reviewDateLabel, true)
                        .setGone(R.id.tv_reviewDate, true)
                        .setGone(R.id.tv_submitReportTimeLabel, true)
                        .setGone(R.id.tv_submitReportTime, true)
                        .setGone(R.id.tv_responsibilityLabel, true)
                        .setGone(R.id.tv_responsibility, true)
                        .setGone(R.id.tv_submitReportPersonLabel, true)
                        .setGone(R.id.tv_submitReportPerson, true)

                        .setText(R.id.tv_remark, item.content)
                        .setText(R.id.tv_reviewDate, item.reviewTime)
                        .setText(R.id.tv_responsibility, item.chargeUserName)
                        .setText(R.id.tv_submitReportPerson, item.createUserName)
                        .setText(R.id.tv_submitReportTime, item.createTime)
                        .setText(R.id.tv_status, status)
                        .setTextColor(R.id.tv_status, mContext.getResources().getColor(color));
            } else if (item.type == 2) {

                // Type 2 hides the status, review date and submitter, and shows only the submit
                // time and responsibility pairs.
                helper.setText(R.id.tv_label, "整改情况")
                        .setGone(R.id.tv_status, false)
                        .setText(R.id.tv_remark, item.content)

                        .setGone(R.id.tv_reviewDateLabel, false)
                        .setGone(R.id.tv_reviewDate, false)
                        .setGone(R.id.tv_submitReportTimeLabel, true)
                        .setGone(R.id.tv_submitReportTime, true)
                        .setGone(R.id.tv_responsibilityLabel, true)
                        .setGone(R.id.tv_responsibility, true)
                        .setGone(R.id.tv_submitReportPersonLabel, false)
                        .setGone(R.id.tv_submitReportPerson, false)

                        .setText(R.id.tv_responsibility, item.chargeUserName)
                        .setText(R.id.tv_submitReportTime, item.createTime);

            } else if (item.type == 3) {

                int color = 0;
                String status = "";
                // An isFinish of 1 gives the pass label and the 108EE9 color, and 2 gives the fail
                // label in red.
                if (item.isFinish == 1) {
                    status = "通过";
                    color = R.color.color_108EE9;
                } else if (item.isFinish == 2) {
                    status = "未通过";
                    color = R.color.red;
                }

                // Type 3 shows the status with the submit time and submitter pairs, and hides the
                // review date and responsibility.
                helper.setText(R.id.tv_label, "复检结果")
                        .setGone(R.id.tv_status, true)
                        .setText(R.id.tv_remark, item.content)

                        .setGone(R.id.tv_reviewDateLabel, false)
                        .setGone(R.id.tv_reviewDate, false)
                        .setGone(R.id.tv_submitReportTimeLabel, true)
                        .setGone(R.id.tv_submitReportTime, true)
                        .setGone(R.id.tv_responsibilityLabel, false)
                        .setGone(R.id.tv_responsibility, false)
                        .setGone(R.id.tv_submitReportPersonLabel, true)
                        .setGone(R.id.tv_submitReportPerson, true)

                        .setText(R.id.tv_submitReportPerson, item.createUserName)
                        .setText(R.id.tv_submitReportTime, item.createTime)
                        .setText(R.id.tv_status, status)
                        .setTextColor(R.id.tv_status, mContext.getResources().getColor(color));
            }

            // The grid is hidden only when the list is null; an empty list still leaves it
            // visible.
            helper.setGone(R.id.rcv_pic, item.imgList != null);
            RecyclerView recyclerView = helper.getView(R.id.rcv_pic);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            // The tag, keyed by the view's own id, marks that the divider was already added, so a
            // recycled grid does not gain another divider on every bind.
            if (recyclerView.getTag(R.id.rcv_pic) == null) {
                recyclerView.addItemDecoration(new GridItemDivider(10, mContext.getResources().getColor(R.color.white)));
                recyclerView.setTag(R.id.rcv_pic, Boolean.TRUE);
            }
            // A new image adapter is built on each bind from this item's list.
            NetPicListAdapter adapter = new NetPicListAdapter(mContext, R.layout.item_pic_108, item.imgList);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
