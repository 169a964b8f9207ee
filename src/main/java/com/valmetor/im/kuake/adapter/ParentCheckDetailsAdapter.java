/*
 * Renders a check report as a mixed list of category header rows (view type 0) and check-item rows
 * (view type 1). The isDetail flag, fixed at construction, picks one of two ways to bind an item
 * row. In read-only mode the row shows the stored grade and a change-state label that opens the
 * rectification details screen. In editable mode the rating bar and the pass/fail buttons write a
 * new grade back onto the bound entity. Taps on the content area and the rectify icon go to the
 * listener set with setDetailsClickListener.
 */
package com.valmetor.im.kuake.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valmetor.im.R;
import com.valmetor.im.kuake.activity.TheRectificationDetailsActivity;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;
import com.valmetor.im.kuake.entity.ParentCheckPkgDetailsEntity;
import com.valmetor.im.widget.RatingBar;

import java.util.List;

/**
 * 检测报告详情-项目详情列表
 */
public class ParentCheckDetailsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * True binds item rows read-only; false lets the user change each item's grade in place.
     */
    private boolean isDetail;
    public ParentCheckDetailsAdapter(List<MultiItemEntity> data,boolean isDetail) {
        super(data);
        // These type numbers must match what each entity returns as its item type, because convert
        // casts by view type.
        addItemType(0, R.layout.item_check_details_project_title);
        addItemType(1, R.layout.item_check_task_submit_report_content);
        this.isDetail=isDetail;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {
            // The casts below assume each entity class matches its registered type; a mismatch
            // throws ClassCastException, which the outer catch absorbs.
            switch (helper.getItemViewType()) {
                case 0:
                    ParentCheckPkgDetailsEntity parentCheckPkgDetailsEntity = (ParentCheckPkgDetailsEntity) item;
                    // setGone shows a view when its flag is true, so the divider line is hidden
                    // only on the header whose position is 1.
                    helper.setGone(R.id.line, parentCheckPkgDetailsEntity.position != 1);
                    helper.setText(R.id.tv_projectName, parentCheckPkgDetailsEntity.checkCategoryName);
                    break;
                case 1:
                    CheckDetailsContentEntity contentEntity = (CheckDetailsContentEntity) item;
                    // The rectify text and icon appear only when supportChange is 1, but read-only
                    // mode hides both again further down.
                    helper.setGone(R.id.tv_rectify, contentEntity.supportChange == 1).setGone(R.id.iv_rectify, contentEntity.supportChange == 1)
                            .setBackgroundRes(R.id.iv_rectify, contentEntity.isChange ? R.drawable.ic_check_have_correct : R.drawable.ic_small_slide_gray)
                            .setText(R.id.tv_standard, contentEntity.acceptStandard);
                    RatingBar rb_level = helper.getView(R.id.rb_level);
                    if (isDetail) {
                        // Grades are stored out of 10 and become whole stars by integer division:
                        // grade 7 gives 3 stars, and so does grade 6.
                        rb_level.setStar(contentEntity.grade / 2);
                        rb_level.setRatingClickable(false);
                        String status= "";
                        if(contentEntity.changeState ==1){
                            status="待整改";
                        }else if(contentEntity.changeState ==2){
                            status="待复检";
                        }else if(contentEntity.changeState ==3){
                            status="已整改";
                        }
                        // tv_status is first shown and then hidden again when no label matched. In
                        // this mode checkType 2 shows only the pass/fail badge, checkType 1 shows
                        // only the stars, and the fail button never appears.
                        helper.setGone(R.id.tv_status,true).setGone(R.id.iv_rectify,false).setGone(R.id.tv_rectify,false)
                                .setText(R.id.tv_status,status)
                                .setGone(R.id.tv_status, !status.isEmpty())
                                .setGone(R.id.tv_qualified, contentEntity.checkType == 2)
                                .setGone(R.id.tv_noQualified, false)
                                .setGone(R.id.rb_level, contentEntity.checkType == 1);
                        TextView tv_qualified = helper.getView(R.id.tv_qualified);
                        tv_qualified.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.color_F08300));
                        tv_qualified.setBackground(mContext.getApplicationContext().getResources().getDrawable(R.drawable.check_no_qualified_shape_bg));
                        // Six is the pass mark: grade 6 (3 stars) reads as qualified, grade 5 does
                        // not.
                        if(contentEntity.grade >=6){
                            tv_qualified.setText("合格");
                        }else{
                            tv_qualified.setText("不合格");
                        }
                        // The change state maps to the details screen's type in reverse order (1
                        // to 3, 2 to 2, 3 to 1, anything else 0), and it is read at tap time.
                        helper.getView(R.id.tv_status).setOnClickListener(v ->{
                            int type = 0;
                            if(contentEntity.changeState ==1){
                                type=3;
                            }else if(contentEntity.changeState ==2){
                                type=2;
                            }else if(contentEntity.changeState ==3){
                                type=1;
                            }
                            TheRectificationDetailsActivity.start(mContext,type,"", contentEntity.pkgDetailNo, contentEntity.pkgDocumentDetailNo);
                        });


                    } else {
                        String status= "";
                        if(contentEntity.changeState ==1){
                            status="待整改";
                        }else if(contentEntity.changeState ==2){
                            status="待复检";
                        }else if(contentEntity.changeState ==3){
                            status="已整改";
                        }else{
                            // Unlike read-only mode, an unknown state here still gets a default
                            // label, so the rectify text is never blank.
                            status="整改";
                        }
                        // For checkType 2 both the pass and the fail buttons are shown, so the
                        // user can choose either.
                        helper.setGone(R.id.tv_status,false).setText(R.id.tv_rectify, status)
                                 .setGone(R.id.tv_qualified, contentEntity.checkType == 2)
                                 .setGone(R.id.tv_noQualified, contentEntity.checkType == 2)
                                 .setGone(R.id.rb_level, contentEntity.checkType == 1);

                        // Each bind replaces the listener, so a recycled rating bar only ever
                        // writes to the entity bound to it now.
                        rb_level.setStar(contentEntity.grade / 2);
                        rb_level.setRatingClickable(true);
                        rb_level.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                            // Only whole counts from 1 to 5 change the grade, and zero or less
                            // resets it to 0. A fractional count such as 2.5 matches no branch and
                            // leaves the previous grade.
                            @Override
                            public void onRatingChange(float RatingCount) {
                                // 星级换算为分数：每颗星2分
                                if (RatingCount <= 0) {
                                    contentEntity.grade = 0;
                                } else if (RatingCount == 1f) {
                                    contentEntity.grade = 2;
                                } else if (RatingCount == 2f) {
                                    contentEntity.grade = 4;
                                } else if (RatingCount == 3f) {
                                    contentEntity.grade = 6;
                                } else if (RatingCount == 4f) {
                                    contentEntity.grade = 8;
                                } else if (RatingCount == 5f) {
                                    contentEntity.grade = 10;
                                }
                            }
                        });
                        View tv_qualified = helper.getView(R.id.tv_qualified);
                        View tv_noQualified = helper.getView(R.id.tv_noQualified);
                        // Selection follows the same pass mark of 6, so grade 6 selects the pass
                        // button and grade 4 selects the fail button.
                        tv_qualified.setSelected(contentEntity.grade >= 6);
                        tv_noQualified.setSelected(contentEntity.grade < 6);
                        // Choosing pass stores the full 10, not the pass mark. Choosing fail
                        // stores 0, and each handler deselects the other button so only one stays
                        // selected.
                        tv_qualified.setOnClickListener(v -> {
                            contentEntity.grade = 10;
                            tv_qualified.setSelected(true);
                            tv_noQualified.setSelected(false);
                        });

                        tv_noQualified.setOnClickListener(v -> {
                            contentEntity.grade = 0;
                            tv_qualified.setSelected(false);
                            tv_noQualified.setSelected(true);
                        });
                    }
                    helper.setText(R.id.tv_evaContent, contentEntity.checkItemName);
                    ImageView iv_rectify = helper.getView(R.id.iv_rectify);
                            // When no listener has been set, taps on the content area and on the
                            // rectify icon do nothing.
                            helper.getView(R.id.rl_content).setOnClickListener(v -> {
                        if (mClickListener != null) {
                            mClickListener.onShowDetailsDialog(contentEntity);
                        }
                    });

                    iv_rectify.setOnClickListener(v -> {
                        if (mClickListener != null) {
                            mClickListener.onRectify(contentEntity);
                        }
                    });

                    break;

            }
        } catch (Exception e) {
            // A failure stops binding partway, so later views in the row keep what a previous bind
            // left in them.
            e.printStackTrace();
        }
    }


    /**
     * This may stay null; both click handlers check for it.
     */
    private IOnClickListener mClickListener;

    /**
     * 设置点击事件监听
     *
     * @param clickListener
     */
    public void setDetailsClickListener(IOnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface IOnClickListener {
        /**
         * 显示评定详情
         *
         * @param content
         */
        void onShowDetailsDialog(CheckDetailsContentEntity content);

        /**
         * 点击整改
         *
         * @param content
         */
        void onRectify(CheckDetailsContentEntity content);
    }


}
