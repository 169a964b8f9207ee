/*
 * Binds worker health-report entries to list rows showing trade, name, phone, years of work,
 * temperature, three symptom flags, avatar and a star level. Two adapter-wide flags shape every
 * row: mIsUserHealthy decides whether the health block is visible, and isBroadcast, fixed at
 * construction, decides whether the status icon appears. Symptoms reported as present are drawn in
 * the highlight colour. In broadcast mode, a missing temperature marks the whole row as not
 * submitted.
 */
package com.valmetor.im.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.entity.HealthyListEntity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.widget.RatingBar;

public class WorkerInfoAdapter extends BaseQuickAdapter<HealthyListEntity, BaseViewHolder> {

    private boolean mIsUserHealthy = true;
    private boolean isBroadcast;

    public WorkerInfoAdapter(boolean isBroadcast) {
        super(R.layout.item_worker_info);
        this.isBroadcast = isBroadcast;
    }

    /**
     * Applies to rows bound after the call; rows already on screen change only after the adapter
     * is notified.
     */
    public void setIsUserHealthy(boolean isHealthy){
        this.mIsUserHealthy = isHealthy;
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyListEntity item) {
        // The separator line is shown on every row except the first.
        helper.setGone(R.id.line,helper.getLayoutPosition() != 0);
        // An empty temperature is shown as "0度", and each symptom label reads 是 (yes) or 否 (no)
        // from its boolean. All four values start in the normal colour, and then each present
        // symptom is switched to the highlight colour.
        helper.setText(R.id.tv_work, item.workerTypeName)
                .setText(R.id.tv_namePhone, item.name + "  " + item.mobileTelephone + "  " + item.workerYears + "年")
                .setText(R.id.tv_tem, (TextUtils.isEmpty(item.temperature) ? 0 : item.temperature) + "度")
                .setText(R.id.tv_cough, "咳嗽:" + (item.cough ? "是" : "否"))
                .setText(R.id.tv_fever, "发烧:" + (item.heat ? "是" : "否"))
                .setText(R.id.tv_muscle, "肌肉酸痛乏力:" + (item.week ? "是" : "否"))
                .setTextColor(R.id.tv_tem, mContext.getResources().getColor(R.color.color_3C3C3C))
                .setTextColor(R.id.tv_cough, item.cough ? mContext.getResources().getColor(R.color.color_F08300) : mContext.getResources().getColor(R.color.color_3C3C3C))
                .setTextColor(R.id.tv_fever, item.heat ? mContext.getResources().getColor(R.color.color_F08300) : mContext.getResources().getColor(R.color.color_3C3C3C))
                .setTextColor(R.id.tv_muscle, item.week ? mContext.getResources().getColor(R.color.color_F08300) : mContext.getResources().getColor(R.color.color_3C3C3C))
                .setGone(R.id.ll_healthyInfo, mIsUserHealthy)
                .setGone(R.id.iv_statue, isBroadcast);
        ImageView statusImg = helper.getView(R.id.iv_statue);
        // A missing report overrides the per-symptom colours by turning all four values to the
        // highlight colour. Otherwise the icon follows the status flag, where true means abnormal.
        if (isBroadcast && TextUtils.isEmpty(item.temperature)) {
            statusImg.setBackgroundResource(R.drawable.ic_healthy_no_submit);
            helper.setTextColor(R.id.tv_tem, mContext.getResources().getColor(R.color.color_F08300))
                    .setTextColor(R.id.tv_cough, mContext.getResources().getColor(R.color.color_F08300))
                    .setTextColor(R.id.tv_fever, mContext.getResources().getColor(R.color.color_F08300))
                    .setTextColor(R.id.tv_muscle, mContext.getResources().getColor(R.color.color_F08300));
        } else {
            statusImg.setBackgroundResource(item.status ? R.drawable.ic_healthy_abnormal : R.drawable.ic_healthy_normal);
        }


        ImageView headImg = helper.getView(R.id.iv_header);
        EaseUserUtils.setUserAvatar(mContext, item.ossUrl, headImg, 60, R.drawable.ikj_user_head, R.drawable.ikj_user_head);

        RatingBar ratingBar = helper.getView(R.id.rb_level);

        // Only the exact strings "1" to "5" give stars; null or any other value shows zero.
        if("1".equals(item.levelName)) {
            ratingBar.setStarCount(1);
        }else if("2".equals(item.levelName)) {
            ratingBar.setStarCount(2);
        }else if("3".equals(item.levelName)) {
            ratingBar.setStarCount(3);
        }else if("4".equals(item.levelName)) {
            ratingBar.setStarCount(4);
        }else if("5".equals(item.levelName)) {
            ratingBar.setStarCount(5);
        }else {
            ratingBar.setStarCount(0);
        }

    }

}
