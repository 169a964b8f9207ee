/*
 * Renders task-package rows: the name, a coloured state tag, an optional goods flag, and a date or
 * amount block chosen by package type and dateState. Each row also gets operation buttons built
 * from TaskPkgOperationUtils.getButtonList. Row taps and button taps go out through one
 * OnRecyclerViewItemClickListener. The exception is rows of type "157", which open a page under
 * RemoteHost.IAPPM_HOST themselves.
 */
package com.valmetor.im.taskpackage.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.RemoteHost;
import com.valmetor.im.taskpackage.entity.TaPacOperBtEntity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.util.ConvertStringUtils;
import com.valmetor.im.util.ScreenUtils;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.util.TaskPkgOperationUtils;

import java.util.List;

public class TaskPacListAdapter extends BaseQuickAdapter<TaskPacListEntity, BaseViewHolder> {
    /**
     * Must be set before rows are tapped. The row click calls it without a null check, while the
     * operation buttons skip the call when it is null.
     */
    private TaskPacListAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public TaskPacListAdapter() {
        super(R.layout.item_task_package_details_list);
    }

    public void setOnRecyclerViewItemClickListener(TaskPacListAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskPacListEntity entity) {

        if (holder.getAdapterPosition() == 0) {
            holder.setGone(R.id.top_line, true);
        } else {
            holder.setGone(R.id.top_line, false);
        }
        holder.setText(R.id.tv_currentWork, entity.pkgName);

        holder.setTextColor(R.id.tv_workState,mContext.getResources().getColor(R.color.color_F08300));
        // Orange is the default; only the state name 已付全款 (fully paid) switches to the menu text
        // colour. pkgStateName must not be null, since equals is called on it.
        if(entity.pkgStateName.equals("已付全款")){
            holder.setTextColor(R.id.tv_workState,mContext.getResources().getColor(R.color.default_menu_text));
        }else{
            holder.setTextColor(R.id.tv_workState,mContext.getResources().getColor(R.color.color_F08300));
        }
        // The goods flag is made invisible, keeping its space, when it is null or empty.
        holder.setText(R.id.tv_workState, "[" + entity.pkgStateName + "]")
                .setVisible(R.id.tv_goodsFlag, entity.goodsFlag == null ? false : !TextUtils.isEmpty(entity.goodsFlag))
                .setText(R.id.tv_goodsFlag, entity.goodsFlag);

        // The "157" test wins over dateState. A row with dateState 1 and type "157" fails this
        // condition and lands in the amount branch. pkgTypeNo must not be null.
        if (entity.dateState == 1&&!entity.pkgTypeNo.equals("157")) {
            holder.setGone(R.id.rl2, true)
                    .setText(R.id.tv_reckonLabel, "进场日期")
                    .setText(R.id.tv_completeLabel, "完工日期")
                    .setText(R.id.tv_toWorkDate, entity.pkgPlanStartDate + "  "+ConvertStringUtils.weekToString(entity.pkgPlanStartWeek) )
                    .setText(R.id.tv_completeDate, entity.pkgPlanEndDate + "  "+ConvertStringUtils.weekToString(entity.pkgPlanEndWeek));
        }else if(entity.pkgTypeNo.equals("157")){
            // Hides rl2 and reuses the label and start-date view for 金额 (amount) and pkgMoney.
            holder.setGone(R.id.rl2,false)
                    .setText(R.id.tv_reckonLabel, "金额 ")
                    .setText(R.id.tv_toWorkDate,entity.pkgMoney);

        } else {
            // Shows two ranges, 计划施工 (planned) and 实际施工 (actual), each written as start 至 (to)
            // end.
            holder.setGone(R.id.rl2, true)
                    .setText(R.id.tv_reckonLabel, "计划施工")
                    .setText(R.id.tv_completeLabel, "实际施工")
                    .setText(R.id.tv_toWorkDate, entity.pkgStartDate + "至" + entity.pkgEndDate)
                    .setText(R.id.tv_completeDate, entity.pkgBuildDate + "至" + entity.pkgcompleteDate);
        }
        holder.getView(R.id.rl_content).setOnClickListener(v -> {
            if(entity.pkgTypeNo.equals("157")){//备用金
                StartJumpUtils.goNext(mContext, RemoteHost.IAPPM_HOST + "/pkgManage/spareMoney?pkgNo="+entity.pkgNo, false);
            }else{
                onRecyclerViewItemClickListener.onItemClick(entity.pkgNo);
            }

        });

        // 操作按钮
        addOperationButton((LinearLayout) holder.getView(R.id.operation_layout), TaskPkgOperationUtils.getButtonList(entity), entity);
    }

    /**
     * 添加列表按钮
     *
     * @param viewGroup
     * @param buttonList
     */
    private void addOperationButton(LinearLayout viewGroup, List<TaPacOperBtEntity> buttonList, TaskPacListEntity entity) {
        // Rows are recycled, so old buttons are cleared first; otherwise each rebind would append
        // another set.
        viewGroup.removeAllViews();
        // Pixel width for four buttons per line. On a 1080-pixel screen this is 1080 / 4 - 20 =
        // 250, and with the 20-pixel left margin four buttons fill 4 × 270 = 1080.
        int width = ScreenUtils.getScreenWidth() / 4 - 20;
        // With no buttons, the operation area two levels up is hidden, and that view must be a
        // RelativeLayout or the cast fails. The else branch shows it again for recycled rows.
        if (buttonList==null||buttonList.isEmpty()) {
              ((RelativeLayout) viewGroup.getParent().getParent()).setVisibility(View.GONE);
            return;
        } else {
            ((RelativeLayout) viewGroup.getParent().getParent()).setVisibility(View.VISIBLE);
        }
        for (TaPacOperBtEntity e : buttonList) {
            Button button = new Button(mContext);
            button.setBackground(mContext.getResources().getDrawable(R.drawable.tpkg_oper_btn_selector));

            button.setOnClickListener(new OnOperationClickListener(e.type, entity));
            button.setTextSize(14f);
            button.setTextColor(mContext.getResources().getColor(R.color.tpkg_oper_btn_text_color));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin=20;
            // Both the TextView and View minimums are zeroed, so Button's default minimum size
            // does not override the fixed width and the 10-pixel vertical padding.
            button.setMinHeight(0);
            button.setMinWidth(0);
            button.setMinimumHeight(0);
            button.setMinimumWidth(0);
            button.setPadding(0,10,0,10);
            button.setGravity(Gravity.CENTER);
            button.setText(e.name);
            viewGroup.addView(button, lp);
        }

    }

    /**
     * Captures the button type and the row entity when the button is made, so a tap reports the
     * row it was built for.
     */
    class OnOperationClickListener implements View.OnClickListener {
        private String type;
        private TaskPacListEntity entity;

        public OnOperationClickListener(String type, TaskPacListEntity entity) {
            this.type = type;
            this.entity = entity;
        }

        @Override
        public void onClick(View view) {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onOperationClick(type, entity);
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String pkgNo);
        void onOperationClick(String type, TaskPacListEntity entity);
    }
}
