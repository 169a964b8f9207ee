/*
 * Binds a report list of three row kinds: type 0 is a header with the package name and a strip of
 * worker avatars, type 1 a category title, and type 2 a check item that carries a grade on a 0 to
 * 10 scale. In detail mode (isDetail) items are read-only and show their grade and rectification
 * state. Otherwise the user grades each item by stars or by pass/fail buttons, which write
 * straight into the entity's grade field. Taps on the header, the item body and the rectify icon
 * are forwarded to the listener given to setDetailsClickListener, if one is set.
 */
package com.valmetor.im.kuake.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;
import com.valmetor.im.kuake.entity.CheckDetailsHeaderEntity;
import com.valmetor.im.kuake.entity.CheckDetailsProEntity;
import com.valmetor.im.kuake.entity.CheckHeaderPicListEntity;
import com.valmetor.im.widget.RatingBar;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

@Deprecated
public class CheckSubmitReportAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private IOnClickListener mClickListener;
    private boolean isDetail;
    private String mNameAddr;
    /**
     * Tracks by object identity which entities already got their default grade, so entities that
     * compare equal are still handled one by one. A row that is rebound after scrolling keeps the
     * grade the user chose, because add returns true only on the first bind. The set keeps a
     * reference to every entity it has seen.
     */
    private final Set<CheckDetailsContentEntity> mGradeInitialized = Collections.newSetFromMap(new IdentityHashMap<>());

    public CheckSubmitReportAdapter(List<MultiItemEntity> data, boolean isDetail, String nameAddr) {
        super(data);
        // These view-type numbers must match what the entities return as their item type, since
        // convert switches on the same values.
        addItemType(0, R.layout.item_check_task_details_header_ic);
        addItemType(1, R.layout.item_check_details_project_title);
        addItemType(2, R.layout.item_check_task_submit_report_content);

        this.isDetail = isDetail;
        mNameAddr = nameAddr;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {
            switch (helper.getItemViewType()) {
                case 0:
                    CheckDetailsHeaderEntity headerItem = (CheckDetailsHeaderEntity) item;

                    helper.setText(R.id.tv_projectName, headerItem.pkgName);
                    LinearLayout llHeaderView = helper.getView(R.id.ll_header);
                    addHeader(llHeaderView, headerItem.workers);

                    helper.getView(R.id.cl_header).setOnClickListener(v -> {
                        if (mClickListener != null)
                            mClickListener.onShowHeaderDialog(headerItem);
                    });
                    break;
                case 1:
                    CheckDetailsProEntity proItem = (CheckDetailsProEntity) item;

                    // The divider is hidden only for the category whose position is 1.
                    helper.setGone(R.id.line, proItem.position != 1)
                            .setText(R.id.tv_projectName, proItem.checkCategoryName);
                    break;
                case 2:
                    final CheckDetailsContentEntity contentItem = (CheckDetailsContentEntity) item;

                    // The rectify text and icon are shown only when supportChange is 1, and the
                    // icon background marks whether isChange is set. Detail mode hides both again
                    // below.
                    helper.setGone(R.id.tv_rectify, contentItem.supportChange == 1)
                            .setGone(R.id.iv_rectify, contentItem.supportChange == 1)
                            .setBackgroundRes(R.id.iv_rectify, contentItem.isChange ? R.drawable.ic_check_have_correct : R.drawable.ic_small_slide_gray)
                            .setText(R.id.tv_standard, contentItem.acceptStandard);

                    RatingBar rbLevel = helper.getView(R.id.rb_level);
                    String text = "";
                    if (isDetail) {
                        // Stars are grade / 2, so the 0 to 10 grade becomes 0 to 5 stars, e.g. 8
                        // gives 4.
                        rbLevel.setStar(contentItem.grade / 2);
                        rbLevel.setClickable(false);

                        if (contentItem.changeState == 1) {
                            text = "待整改";
                        } else if (contentItem.changeState == 2) {
                            text = "待复检";
                        } else if (contentItem.changeState == 3) {
                            text = "已整改";
                        }

                        // tv_status is first shown and then set again from the label, so it ends
                        // up visible only when changeState is 1, 2 or 3. Only pass/fail items
                        // (checkType 2) show the qualified label, and only rated items (checkType
                        // 1) show the stars.
                        helper.setGone(R.id.tv_status, true)
                                .setGone(R.id.iv_rectify, false)
                                .setGone(R.id.tv_rectify, false)
                                .setText(R.id.tv_status, text)
                                .setGone(R.id.tv_status, !text.isEmpty())
                                .setGone(R.id.tv_qualified, contentItem.checkType == 2)
                                .setGone(R.id.tv_noQualified, false)
                                .setGone(R.id.rb_level, contentItem.checkType == 1);
                        TextView tv = helper.getView(R.id.tv_qualified);
                        tv.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.color_F08300));
                        tv.setBackground(mContext.getApplicationContext().getResources().getDrawable(R.drawable.check_no_qualified_shape_bg));
                        // Grade 6 (three stars) is the lowest grade labelled as a pass, e.g. 4 is
                        // labelled as a fail.
                        if (contentItem.grade >= 6) {
                            tv.setText("合格");
                        } else {
                            tv.setText("不合格");
                        }

                        helper.getView(R.id.tv_status).setOnClickListener((v) -> {

                        });
                    } else {
                        if (contentItem.changeState == 1) {
                            text = "待整改";
                        } else if (contentItem.changeState == 2) {
                            text = "待复检";
                        } else if (contentItem.changeState == 3) {
                            text = "已整改";
                        } else {
                            text = "整改";
                        }

                        // In edit mode the status label is hidden, and the rectify text shows the
                        // state, or a plain action label when no state is set. Pass/fail items get
                        // both buttons, and rated items get the stars.
                        helper.setGone(R.id.tv_status, false)
                                .setText(R.id.tv_rectify, text)
                                .setGone(R.id.tv_qualified, contentItem.checkType == 2)
                                .setGone(R.id.tv_noQualified, contentItem.checkType == 2)
                                .setGone(R.id.rb_level, contentItem.checkType == 1);

                        // On the first bind of an item grade is set to these defaults: 8 (four
                        // stars) for rated items, 10 for pass/fail items. Later binds keep it.
                        if (mGradeInitialized.add(contentItem)) {
                            contentItem.grade = contentItem.checkType == 2 ? 10 : 8;
                        }
                        // Stars are drawn from the entity's current grade, which is why a rebound
                        // row shows what the user picked before.
                        rbLevel.setStar(contentItem.grade / 2);
                        rbLevel.setClickable(true);
                        // The listener captures this bind's entity, so after the view is recycled,
                        // ratings go to the item now shown. A whole number of stars n sets grade
                        // to 2n, e.g. 3 stars give 6. A value between whole stars matches no
                        // branch and leaves grade unchanged.
                        rbLevel.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChange(float ratingCount) {
                                if (ratingCount <= 0) {//没有选中时为小于等于0,默认为不合格
                                    contentItem.grade = 0;
                                } else if (ratingCount == 1) {
                                    contentItem.grade = 2;
                                } else if (ratingCount == 2) {
                                    contentItem.grade = 4;
                                } else if (ratingCount == 3) {
                                    contentItem.grade = 6;
                                } else if (ratingCount == 4) {
                                    contentItem.grade = 8;
                                } else if (ratingCount == 5) {
                                    contentItem.grade = 10;
                                }
                            }
                        });
                        View qualified = helper.getView(R.id.tv_qualified);
                        View noQualified = helper.getView(R.id.tv_noQualified);
                        //默认选中合格
                        qualified.setSelected(contentItem.grade != 0);
                        noQualified.setSelected(contentItem.grade == 0);
                        // Pass writes 10 and fail writes 0. Both views are toggled here directly,
                        // so the row needs no rebind to show the change.
                        qualified.setOnClickListener(v -> {
                            contentItem.grade = 10;
                            qualified.setSelected(true);
                            noQualified.setSelected(false);
                        });
                        noQualified.setOnClickListener(v -> {
                            contentItem.grade = 0;
                            qualified.setSelected(false);
                            noQualified.setSelected(true);
                        });
                    }

                    helper.setText(R.id.tv_evaContent, contentItem.checkItemName);
                    ImageView ivRectify = helper.getView(R.id.iv_rectify);
                    helper.getView(R.id.rl_content).setOnClickListener(v -> {
                        if (mClickListener != null) {
                            mClickListener.onShowDetailsDialog(contentItem);
                        }
                    });

                    ivRectify.setOnClickListener(v -> {
                        //整改
                        if (mClickListener != null) {
                            mClickListener.onRectify(contentItem);
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while binding a row is only logged, which can leave that row partly
            // bound.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the header's avatar strip. Old children are removed first, because a recycled
     * header would otherwise still hold the avatars of the previous bind. Then one inflated view
     * per worker is appended in list order. A null list throws here and is caught in convert.
     */
    private void addHeader(LinearLayout layout, List<CheckHeaderPicListEntity> list) {
        layout.removeAllViews();
        for (CheckHeaderPicListEntity entity : list) {
            // With a null parent, the layout parameters of the inflated root are not applied.
            // addView then gives the view the LinearLayout's default parameters.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_details_header, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            ImageView ivHeader = view.findViewById(R.id.iv_header);

            tvName.setText(entity.workerName);

            EaseUserUtils.setUserAvatar(mContext, entity.imgUrl, ivHeader, 50, R.drawable.ikj_user_head, R.drawable.ikj_user_head);

            layout.addView(view);
        }
    }

    /**
     * Callbacks for taps inside a row. Each call site checks for a null listener first, so setting
     * one is optional.
     */
    public interface IOnClickListener {
        /**
         * 显示header弹框
         * @param item
         */
        void onShowHeaderDialog(CheckDetailsHeaderEntity item);

        /**
         * 显示详情弹框
         * @param item
         */
        void onShowDetailsDialog(CheckDetailsContentEntity item);

        /**
         * 点击整改按钮
         * @param item
         */
        void onRectify(CheckDetailsContentEntity item);
    }

    public void setDetailsClickListener(IOnClickListener listener) {
        mClickListener = listener;
    }
}
