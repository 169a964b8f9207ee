/*
 * Binds read-only evaluation rules: the rule text, plus a star rating and a word label, both
 * derived from the integer score in two-point bands.
 */
package com.valmetor.im.taskpackage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.taskpackage.entity.TaskPacJudgeRuleEntity;
import com.valmetor.im.widget.RatingBar;

/**
 * 评语适配器
 */
public class TaskPkgReviseEvaAdapter extends BaseQuickAdapter<TaskPacJudgeRuleEntity, BaseViewHolder> {

    public TaskPkgReviseEvaAdapter() {
        super(R.layout.item_task_package_evaluation);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskPacJudgeRuleEntity item) {

        helper.setText(R.id.tv_evaContent, item.rules);

        int itemPosition = helper.getLayoutPosition();

        // Only the first row hides its top divider.
        if (itemPosition != 0) {
            helper.setGone(R.id.top_line, true);
        } else {
            helper.setGone(R.id.top_line, false);
        }

        RatingBar ratingBar = helper.getView(R.id.rb_level);
        // Clicks cannot change the stars; the rating only displays the score.
        ratingBar.setRatingClickable(false);

        int level = 0;
        // A score of 0 to 2 gives 1 star, 3 to 4 gives 2, and so on up to 9 to 10 giving 5. A
        // score of 7 falls in the 6 to 8 band and shows 4 stars. Scores outside 0 to 10 leave 0
        // stars and do not set tv_level.
        if (item.score >= 0 && item.score <= 2) {
            level = 1;
            helper.setText(R.id.tv_level, "非常差");
        } else if (item.score > 2 && item.score <= 4) {
            level = 2;
            helper.setText(R.id.tv_level, "差");
        } else if (item.score > 4 && item.score <= 6) {
            level = 3;
            helper.setText(R.id.tv_level, "一般");
        } else if (item.score > 6 && item.score <= 8) {
            level = 4;
            helper.setText(R.id.tv_level, "好");
        } else if (item.score > 8 && item.score <= 10) {
            level = 5;
            helper.setText(R.id.tv_level, "非常好");
        }

        ratingBar.setStar(level);

    }
}
