/*
 * Binds a sectioned list of task packages: header rows show a title and record the header's user
 * name and order number, while item rows show one package with its name, state, goods flag and
 * either dates or a money amount. The row's contents and its buttons are decided by the package's
 * dateState and pkgTypeNo. A tap on the row goes through the registered
 * OnRecyclerViewItemClickListener, or opens a web page when the package type is "157". The
 * operation buttons come from TaskPkgOperationUtils.getButtonList. Each button reports its click
 * through OnOperationClickListener to the same listener, passing the type, the entity, the row's
 * order number and a "userName [pkgName]" title.
 */
package com.valmetor.im.taskpackage.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.RemoteHost;
import com.valmetor.im.taskpackage.entity.TaPacOperBtEntity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.taskpackage.entity.TaskPkgAgendaSectionEntity;
import com.valmetor.im.util.ScreenUtils;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.util.TaskPkgOperationUtils;

import java.util.List;

public class TaskPackageAgendaListAdapter
        extends BaseSectionQuickAdapter<TaskPkgAgendaSectionEntity, BaseViewHolder> {
    private List<TaskPkgAgendaSectionEntity> mList;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Set by convertHead. The rows' button titles use the row's own userName (its order's, set
     * by TaskPackageListFragment), not this field.
     */
    private String userName;
    /**
     * Set by convertHead together with userName; operation buttons take each row's own
     * data.orderNo instead.
     */
    private String ordersNo;

    public TaskPackageAgendaListAdapter(List<TaskPkgAgendaSectionEntity> data) {
        // The first layout is used for item rows and the second for section headers.
        super(R.layout.item_task_package_details_list, R.layout.item_task_package_title, data);
        mList = data;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener l) {
        onRecyclerViewItemClickListener = l;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskPkgAgendaSectionEntity item) {
        // For an item section, t holds the package entity that this row displays.
        TaskPacListEntity data = item.t;
        helper.setText(R.id.tv_currentWork, data.pkgName)
                .setText(R.id.tv_workState, "[" + data.pkgStateName + "]")
                .setVisible(R.id.tv_goodsFlag, data.goodsFlag != null && !TextUtils.isEmpty(data.goodsFlag))
                .setText(R.id.tv_goodsFlag, data.goodsFlag);
        // Only the state name "已付全款" is drawn in the default menu color; every other state name is
        // drawn in the orange color_F08300.
        if ("已付全款".equals(data.pkgStateName)) {
            helper.setTextColor(R.id.tv_workState,
                    mContext.getResources().getColor(R.color.default_menu_text));
        } else {
            helper.setTextColor(R.id.tv_workState,
                    mContext.getResources().getColor(R.color.color_F08300));
        }
        //日期展示
        if (data.dateState == 1) {
            // setGone(id, true) makes the view visible, so the second line rl2 is shown in both
            // date layouts and hidden only in the money layout.
            helper.setGone(R.id.rl2, true);
            helper.setText(R.id.tv_reckonLabel, "进场日期");
            helper.setText(R.id.tv_completeLabel, "完工日期");
            helper.setText(R.id.tv_toWorkDate, data.pkgPlanStartDate + " " + data.pkgPlanStartWeek);
            helper.setText(R.id.tv_completeDate, data.pkgPlanEndDate + " " + data.pkgPlanEndWeek);
        } else {
            // For every other dateState, a non-"157" package shows two ranges joined by "至": the
            // planned range is pkgStartDate至pkgEndDate and the actual range is
            // pkgBuildDate至pkgcompleteDate.
            if (!data.pkgTypeNo.equals("157")) {
                helper.setGone(R.id.rl2, true);
                helper.setText(R.id.tv_reckonLabel, "计划施工");
                helper.setText(R.id.tv_completeLabel, "实际施工");
                helper.setText(R.id.tv_toWorkDate,
                        data.pkgStartDate + "至" + data.pkgEndDate);
                helper.setText(R.id.tv_completeDate,
                        data.pkgBuildDate + "至" + data.pkgcompleteDate);
            } else { //备用金任务包
                // The money layout reuses tv_toWorkDate for pkgMoney and hides the completion
                // line.
                helper.setGone(R.id.rl2, false);
                helper.setText(R.id.tv_reckonLabel, "金额 ");
                helper.setText(R.id.tv_toWorkDate, data.pkgMoney);
            }
        }

        // 操作按钮
        helper.getView(R.id.rl_content).setOnClickListener(v -> {
            if (data.pkgTypeNo.equals("157")) {// 备用金任务包
                // This opens the spare-money page on RemoteHost.IAPPM_HOST, with the package
                // number as the pkgNo query parameter.
                StartJumpUtils.goNext(mContext, RemoteHost.IAPPM_HOST + "/pkgManage/spareMoney?pkgNo=" + data.pkgNo, false);
            } else {
                // This call has no null check, so setOnRecyclerViewItemClickListener must be
                // called before a non-"157" row can be tapped.
                onRecyclerViewItemClickListener.onItemClick(data.pkgNo);
            }
        });
        LinearLayout buttonLayout = helper.getView(R.id.operation_layout);
        // The title passed to each button is built from this row's own userName and pkgName, for
        // example "Li [Tiling]".
        addOperationButton(buttonLayout, TaskPkgOperationUtils.getButtonList(data), data, data.orderNo, data.userName + " [" + data.pkgName + "]");
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TaskPkgAgendaSectionEntity item) {
        helper.setText(R.id.tv_title, item.header);
        userName = item.userName;
        ordersNo = item.ordersNo;
    }

    /**
     * Rebuilds the button strip from scratch on each bind, which removes the buttons left over
     * from a recycled row. Each button is a quarter of the screen width minus 20 px, and has a 20
     * px left margin. For example, on a 1080 px screen each button is 250 px wide plus 20 px of
     * margin, so four buttons fill the 1080 px exactly.
     */
    private void addOperationButton(LinearLayout layout,
                                    List<TaPacOperBtEntity> list,
                                    TaskPacListEntity entity, String ordersNo, String title) {
        layout.removeAllViews();
        final int width = ScreenUtils.getScreenWidth() / 4 - 20;
        if (list != null && !list.isEmpty()) {
            ((RelativeLayout) layout.getParent().getParent()).setVisibility(View.VISIBLE);
            for (TaPacOperBtEntity operationButtonsBean : list) {
                Button button = new Button(mContext);
                button.setBackground(mContext.getResources().getDrawable(R.drawable.tpkg_oper_btn_selector));
                button.setOnClickListener(
                        new OnOperationClickListener(operationButtonsBean.type, entity, ordersNo, title));
                button.setTextSize(14);
                button.setTextColor(mContext.getResources().getColor(R.color.tpkg_oper_btn_text_color));
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 20;
                // Both the TextView minimums and the View minimums are cleared, so the button's
                // height follows its text plus the 10 px vertical padding instead of the default
                // button size.
                button.setMinHeight(0);
                button.setMinWidth(0);
                button.setMinimumHeight(0);
                button.setMinimumWidth(0);
                button.setPadding(0, 10, 0, 10);
                button.setGravity(Gravity.CENTER);
                button.setText(operationButtonsBean.name);
                layout.addView(button, lp);
            }
        } else {
            ((RelativeLayout) layout.getParent().getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * onItemClick handles taps on a whole row, and onOperationClick handles taps on one operation
     * button.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String pkgNo);

        void onOperationClick(String type, TaskPacListEntity entity, String ordersNo, String title);
    }

    /**
     * Keeps the button type, entity, order number and title from bind time, and forwards them when
     * clicked. A null listener is ignored.
     */
    class OnOperationClickListener implements View.OnClickListener {
        private String type;
        private TaskPacListEntity entity;
        private String orderNo;
        private String str;

        public OnOperationClickListener(String type, TaskPacListEntity entity,
                                        String orderNo, String str) {
            this.type = type;
            this.entity = entity;
            this.orderNo = orderNo;
            this.str = str;
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onOperationClick(type, entity, orderNo, str);
            }
        }
    }
}
