/*
 * Binds a grouped task list: type 0 rows are date headings (ChTaskYearEntity) that can be
 * expanded, and type 1 rows are tasks (ChTaskItemEntity). Collapsing happens at once on tap, but
 * expanding is split. The expanded listener is told first, and then the fragment is handed a
 * callback that calls expand with a position whenever the fragment invokes it. Task rows open
 * CheckTaskActivity in check or recheck mode, depending on mType.
 */
package com.valmetor.im.kuake.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hyphenate.easeui.utils.DateUtils;
import com.valmetor.im.R;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.kuake.activity.CheckTaskActivity;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;
import com.valmetor.im.kuake.entity.ChTaskYearEntity;
import com.valmetor.im.kuake.fragment.CheckTaskListFragment;
import com.valmetor.im.util.SharedPreferenceUtil;

import java.util.List;

public class CheckTaskListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private ICheckExpandedListener mListener;
    private int mType;//1：检查  2：复检
    private CheckTaskListFragment fragment;

    public CheckTaskListAdapter(CheckTaskListFragment checkTaskListFragment, int type, List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_check_task_list_title);
        addItemType(1, R.layout.item_check_task_content);
        mType = type;

        fragment = checkTaskListFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int position;
        switch (helper.getItemViewType()) {
            case 0:
                final ChTaskYearEntity yearItem = (ChTaskYearEntity) item;
                // The top line is hidden only on the first row, judged here by layout position.
                if (helper.getLayoutPosition() == 0) {
                    helper.setGone(R.id.top_line, false);
                } else {
                    helper.setGone(R.id.top_line, true);
                }
                // The today tag appears only when checkTime equals today's date as yyyy-MM-dd
                // text, so a date in any other format never matches.
                helper
                        .setText(R.id.tv_date, yearItem.checkTime)
                        .setText(R.id.tv_num, String.valueOf(yearItem.count))
                        .setGone(R.id.tv_today, DateUtils.getCurDate("yyyy-MM-dd").equals(yearItem.checkTime));

                // The map link appears only on expanded headings. The arrow points up when
                // expanded and down when collapsed.
                if (yearItem.isExpanded()) {
                    helper.setGone(R.id.tv_map, true);
                    helper.setBackgroundRes(R.id.iv_arrow, R.drawable.ikj_gray_up_arrow);
                } else {
                    helper.setGone(R.id.tv_map, false);
                    helper.setBackgroundRes(R.id.iv_arrow, R.drawable.ic_gray_down_arrow);
                }

                helper.getView(R.id.rl_content).setOnClickListener( (v) -> {
                    // If no expanded listener is registered, tapping a collapsed heading does
                    // nothing. If there is no fragment, the listener is still told, but no expand
                    // callback is set, so the heading stays collapsed.
                    if (yearItem.isExpanded()) {
                        collapse(helper.getAdapterPosition());
                    } else {
                        if (mListener != null) {
                            mListener.onExpanded(yearItem, helper.getAdapterPosition());
                            if (fragment == null) {
                                return;
                            }
                            fragment.setExpandListener((pos) -> {
                                expand(pos);
                            });
                        }
                    }
                });

                //跳转至地图页面
                helper.getView(R.id.tv_map).setOnClickListener( (v) -> {
                    CheckTaskActivity.startActivity(mContext, Constance.CON_CHECK_SITE_MAP, yearItem.checkTime, yearItem.checkNos, yearItem.checkState);
                });
                break;
            case 1:
                position = helper.getAdapterPosition();

                ChTaskItemEntity contentItem = (ChTaskItemEntity) item;
                if (helper.getAdapterPosition() == 0) {
                    helper.setGone(R.id.top_line, false);
                } else {
                    helper.setGone(R.id.top_line, true);
                }

                //登录人类型
                int workerType = SharedPreferenceUtil.getIntSPAttrs(mContext.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
                // workerType is read on every bind with -1 passed as the fallback, and the manager
                // line is hidden for workerType 3. Check mode (mType 1) shows the check time, and
                // recheck mode shows the latest check time. The overdue tag shows only when
                // isExpire is 1, and the rectify tag only when isChange is above 0.
                helper.setText(R.id.tv_nameAddress, contentItem.userAddress)
                        .setText(R.id.tv_checkName, contentItem.checkTaskName)
                        .setText(R.id.tv_checkDate, mType == 1 ? mContext.getString(R.string.check_task_check_time, contentItem.checkTime)
                                : mContext.getString(R.string.check_task_latest_check_time, contentItem.lastCheckTime))
                        .setText(R.id.tv_checkManager, mContext.getString(R.string.check_task_check_manager, contentItem.projectManagerName))
                        .setGone(R.id.tv_checkManager, workerType != 3)
                        .setGone(R.id.tv_exceedTime, contentItem.isExpire == 1)//逾期时间
                        .setGone(R.id.tv_rectify, contentItem.isChange > 0);//整改标签

                helper.itemView.setOnClickListener(v -> {
                    if (mType == 1) {//检查
                        CheckTaskActivity.startActivity(mContext, 1, contentItem);
                    } else {//复检
                        // In recheck mode the list item itself is changed before it is passed on,
                        // so commonFromType stays 1 on that entity afterwards.
                        contentItem.commonFromType = 1;
                        CheckTaskActivity.startActivity(mContext, Constance.CON_CHECK_SIGN_IN, contentItem);
                    }
                });
                break;
            default:
                break;
        }
    }

    public interface ICheckExpandedListener {
        /**
         * 点击展开年份listener
         * @param entity
         * @param position
         */
        void onExpanded(ChTaskYearEntity entity, int position);
    }

    /**
     * A listener must be set for headings to expand at all; see the heading click handler.
     */
    public void setICheckExpandedListener(ICheckExpandedListener listener) {
        mListener = listener;
    }
}
