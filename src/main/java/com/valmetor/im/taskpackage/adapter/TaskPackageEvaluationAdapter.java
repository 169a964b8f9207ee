/*
 * Lists evaluation rules, each with its rule text and a star rating. Each star count is turned
 * into a score and stored on the shown TaskPacJudgeRuleEntity, and a matching level word is
 * displayed beside the stars. The divider above the row is hidden for the first row only.
 */
package com.valmetor.im.taskpackage.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.taskpackage.entity.TaskPacJudgeRuleEntity;
import com.valmetor.im.widget.RatingBar;

import java.util.List;

public class TaskPackageEvaluationAdapter extends BaseDelegateAdapter {
    private List<TaskPacJudgeRuleEntity> mData;
    public TaskPackageEvaluationAdapter(Context context, LayoutHelper layoutHelper, int viewType, int layoutId, int itemCount, List<TaskPacJudgeRuleEntity> data) {
        super(context, layoutHelper, viewType, layoutId, itemCount, data);
        this.mData=data;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (position == 0) {
            // setGone(id, false) hides the view, so only row 0 loses its top divider.
            holder.setGone(R.id.top_line, false);
        } else {
            holder.setGone(R.id.top_line, true);
        }
        holder.setText(R.id.tv_evaContent, mData.get(position).rules);
        RatingBar ratingBar = holder.getView(R.id.rb_level);
        // The level text stays hidden until the user changes this row's rating.
        holder.setGone(R.id.tv_level, false);
        // A new listener is set on every bind and writes into the entry at the captured position.
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                holder.setGone(R.id.tv_level, true);
                // Whole star counts map to scores: 1 star gives 2, 2 give 4, up to 5 stars giving
                // 10. A fractional count such as 2.5 matches no branch, so the score and the label
                // keep their previous values while the label becomes visible.
                if (ratingCount <= 0f){
                    mData.get(position).score = 0;
                    holder.setText(R.id.tv_level,"");
                } else if (ratingCount == 1.0f) {
                    mData.get(position).score = 2;
                    holder.setText(R.id.tv_level,"非常差");
                } else if (ratingCount == 2.0f) {
                    mData.get(position).score = 4;
                    holder.setText(R.id.tv_level,"差");
                } else if (ratingCount == 3.0f) {
                    mData.get(position).score = 6;
                    holder.setText(R.id.tv_level,"一般");
                } else if (ratingCount == 4.0f) {
                    mData.get(position).score = 8;
                    holder.setText(R.id.tv_level,"好");
                } else if (ratingCount == 5.0f) {
                    mData.get(position).score = 10;
                    holder.setText(R.id.tv_level,"非常好");
                }
            }
        });

    }


}
