/*
 * Binds each HealthyEntity to a list row showing name, worker type and temperature, plus three
 * yes/no symptom lines. Taps on a row's check button are forwarded to whatever listener the owner
 * has set.
 */
package com.valmetor.im.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.healthy.entity.HealthyEntity;

public class HealthyAdapter extends BaseQuickAdapter<HealthyEntity, BaseViewHolder> {

    public HealthyAdapter() {
        super(R.layout.item_healthy_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyEntity item) {
        // Each symptom reads 是 or 否 and uses color_F08300 when true and color_3C3C3C otherwise;
        // for example, a coughing worker without fever gets a color_F08300 cough line and a
        // color_3C3C3C fever line. Since setGone's flag means visible, tv_goCheck shows only when
        // isCheck is false.
        helper.setText(R.id.tv_content, item.userName + "-" + item.workerTypeName + "-" + item.temperature + "度")
                .setText(R.id.tv_cough,"咳嗽:" + (item.isCough ? "是": "否"))
                .setText(R.id.tv_fever, "发烧:" + (item.isHeat ? "是" : "否"))
                .setText(R.id.tv_muscle, "肌肉酸痛乏力:" + (item.isWeek ? "是" : "否"))
                .setTextColor(R.id.tv_cough, item.isCough ? mContext.getResources().getColor(R.color.color_F08300) : mContext.getResources().getColor(R.color.color_3C3C3C))
                .setTextColor(R.id.tv_fever, item.isHeat ? mContext.getResources().getColor(R.color.color_F08300) : mContext.getResources().getColor(R.color.color_3C3C3C))
                .setTextColor(R.id.tv_muscle, item.isWeek ? mContext.getResources().getColor(R.color.color_F08300) : mContext.getResources().getColor(R.color.color_3C3C3C))
                .setGone(R.id.tv_goCheck, !item.isCheck);
        // The click listener is set again on every bind, so a recycled row reports its current
        // item. When no listener is set, taps do nothing.
        helper.getView(R.id.tv_goCheck).setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onClick(item);
            }
        });
    }

    public IOnItemListener itemListener;

    public void setItemListener(IOnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface IOnItemListener {
        void onClick(HealthyEntity entity);
    }

}
