/*
 * Shows a completion check list as two kinds of row: type 0 category headers
 * (CompleteCheckProEntity) and type 1 check items (CheckDetailsContentEntity). Each item row lets
 * the user rate the item, with either a star bar or a qualified / unqualified pair chosen by
 * checkType. The choice is written straight into the entity's grade field, so the data list itself
 * holds the user's answers. A click on an item's content area passes the entity to the listener
 * given through setDetailsClickListener.
 */
package com.valmetor.im.complete.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valmetor.im.R;
import com.valmetor.im.entity.CompleteCheckProEntity;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;
import com.valmetor.im.widget.RatingBar;

import java.util.List;

public class CompleteCheckItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional receiver for detail clicks; when it is null, clicks on the content area do nothing.
     */
    private IOnClickListener mClickListener;

    public CompleteCheckItemAdapter(List<MultiItemEntity> data) {
        super(data);
        // These view type numbers must match what each entity's getItemType returns: 0 for
        // category headers, 1 for check items.
        addItemType(0, R.layout.item_check_task_details_header_ic);
        addItemType(1, R.layout.item_complete_check_details);
    }

    @Override
    protected void convert(BaseViewHolder holder ,MultiItemEntity entity) {

        switch (holder.getItemViewType()) {
            case 0:
                holder.setText(R.id.tv_projectName,((CompleteCheckProEntity)entity).checkCategoryName);
                break;
            case 1:
                final CheckDetailsContentEntity contentEntity = (CheckDetailsContentEntity) entity;
                holder.setText(R.id.tv_standard, contentEntity.acceptStandard);
                RatingBar ratingBar = holder.getView(R.id.rb_level);
                // setGone shows a view when its flag is true and hides it otherwise. So checkType
                // 2 shows the qualified / unqualified pair, checkType 1 shows the star bar, and
                // any other checkType hides all three.
                holder.setGone(R.id.tv_qualified, contentEntity.checkType == 2)
                        .setGone(R.id.tv_noQualified, contentEntity.checkType == 2)
                        .setGone(R.id.rb_level, contentEntity.checkType == 1);
                // The bar starts from the stored grade, so a rebound row keeps the user's earlier
                // rating; for example, a grade of 8 shows 4 stars.
                ratingBar.setStar(contentEntity.grade / 2);
                // stars map to grade: each star is worth 2 points
                ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float RatingCount) {
                        // A count of 0 or below resets grade to 0, a whole count from 1 to 5 sets
                        // grade to twice the count, and any other count leaves grade unchanged.
                        if (RatingCount <= 0) {
                            contentEntity.grade = 0;
                        } else {
                            if (RatingCount == 1) {
                                contentEntity.grade = 2;
                            } else if (RatingCount == 2) {
                                contentEntity.grade = 4;
                            } else if (RatingCount == 3) {
                                contentEntity.grade = 6;
                            } else if (RatingCount == 4) {
                                contentEntity.grade = 8;
                            } else if (RatingCount == 5) {
                                contentEntity.grade = 10;
                            }
                        }
                    }
                });
                View tvQualified = holder.getView(R.id.tv_qualified);
                View tvNoQualified = holder.getView(R.id.tv_noQualified);
                // Selection is derived from grade on every bind: a grade of 0 or less marks
                // unqualified, and anything above 0 marks qualified.
                if (contentEntity.grade <= 0) {
                    tvNoQualified.setSelected(true);
                    tvQualified.setSelected(false);
                } else {
                    tvQualified.setSelected(true);
                    tvNoQualified.setSelected(false);
                }
                // Qualified stores the top grade of 10 and unqualified stores 0, which pass and
                // fail the minimum of 6 that CompleteCheckFragment checks before saving.
                tvQualified.setOnClickListener(v -> {
                    contentEntity.grade = 10;
                    tvQualified.setSelected(true);
                    tvNoQualified.setSelected(false);
                });
                tvNoQualified.setOnClickListener(v -> {
                    contentEntity.grade = 0;
                    tvQualified.setSelected(false);
                    tvNoQualified.setSelected(true);
                });
                holder.setText(R.id.tv_evaContent, contentEntity.checkItemName);

                // The listener is read at click time, so setting it after rows are bound still
                // takes effect.
                holder.getView(R.id.rl_content).setOnClickListener(v -> {
                            if (mClickListener != null) {
                                mClickListener.onShowDetailsDialog(contentEntity);
                            }
                        }
                );
                break;
        }

    }

    public void setDetailsClickListener(IOnClickListener listener) {
        mClickListener = listener;
    }

    public interface IOnClickListener {
        void onShowDetailsDialog(CheckDetailsContentEntity entity);
    }
}
