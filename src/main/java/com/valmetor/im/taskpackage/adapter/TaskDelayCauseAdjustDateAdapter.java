/*
 * Lists delay causes, each with a day count the user can step up or down or ask to edit. convert
 * binds one row: the title, an "N天" (N days) label, and the plus, minus and date views. The plus
 * and minus handlers first change the entity's pkgDelayDays, then refresh the list, then tell the
 * CallBackDateListener. The listener must be set through setCallbackDateListener, or every tap is
 * ignored.
 */
package com.valmetor.im.taskpackage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.taskpackage.entity.TaskDelayCauseAdjustEntity;
import com.valmetor.im.util.ToastUtils;

public class TaskDelayCauseAdjustDateAdapter extends BaseQuickAdapter<TaskDelayCauseAdjustEntity, BaseViewHolder> {

    private CallBackDateListener dateListener;
    private boolean isExceed = false;

    public TaskDelayCauseAdjustDateAdapter() {
        super(R.layout.item_task_delay_cause_adjust);
    }

    public void setCallbackDateListener(CallBackDateListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskDelayCauseAdjustEntity item) {
        int position = holder.getLayoutPosition();
        // Only the first row hides its top connecting line; every later row shows it.
        if (position != 0) {
            holder.setGone(R.id.top_line, true);
        } else {
            holder.setGone(R.id.top_line, false);
        }
        holder.setText(R.id.tv_title, item.changeReasonExplain);


        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvReduce = holder.getView(R.id.tv_reduce);
        TextView tvPlus = holder.getView(R.id.tv_plus);

        int date = item.pkgDelayDays;
        // At zero or fewer days the count and minus views are removed, so the list offers no way
        // to go below 0. For example, at 1 day a minus tap sets 0, the refresh rebinds the row,
        // and both views disappear while plus stays.
        if (date <= 0) {
            tvDate.setVisibility(View.GONE);
            tvReduce.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvReduce.setVisibility(View.VISIBLE);
        }
        // Negative counts display as 0天.
        tvDate.setText((date > 0 ? date : 0) + "天");

        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateListener != null) {
                    // The cap compares addDay with delayDay, but this adapter never writes addDay,
                    // so any running total must be kept by the listener. At the cap a toast says
                    // the total days cannot exceed the delay days, and nothing changes.
                    if (item.addDay >= Double.valueOf(item.delayDay)) {
                        ToastUtils.show("总天数不能超过延期天数");
                        return;
                    }
                    // The count is raised before the callback, so addDate already sees the new
                    // pkgDelayDays.
                    addDateNum(item,item.pkgDelayDays);
                    dateListener.addDate(tvPlus, item);
                }
            }
        });
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateListener != null) {
                    reduceDateNum(item,item.pkgDelayDays);
                    dateListener.reduceDate(item);
                }
            }
        });

        tvDate.setOnClickListener(v -> {
            if (dateListener != null) dateListener.onEditDay(item);
        });
    }

    public interface CallBackDateListener {
        void addDate(TextView view, TaskDelayCauseAdjustEntity item);

        void reduceDate(TaskDelayCauseAdjustEntity item);

        void onEditDay(TaskDelayCauseAdjustEntity item);
    }

    /**
     * Writes pkgDelayDays plus one into the entity, then calls notifyDataSetChanged, which rebinds
     * every row and re-creates all click handlers.
     */
    private void addDateNum(TaskDelayCauseAdjustEntity item,int pkgDelayDays) {
        int num = pkgDelayDays;
        num++;
        try {
            item.pkgDelayDays = num;
            notifyDataSetChanged();
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
    }

    /**
     * Mirror of addDateNum with minus one; it has no lower bound of its own and relies on the
     * minus view being gone at 0.
     */
    private void reduceDateNum(TaskDelayCauseAdjustEntity item,int pkgDelayDays) {
        int num = pkgDelayDays;
        num--;
        try {
            item.pkgDelayDays = num;
            notifyDataSetChanged();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
