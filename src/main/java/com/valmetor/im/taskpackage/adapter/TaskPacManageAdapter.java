/*
 * Binds task-package summary rows. Each shows "userName—address" as the project name, the current
 * order process, the working date and the planned completion date after delay.
 */
package com.valmetor.im.taskpackage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.taskpackage.entity.TaskPacManageEntity;

public class TaskPacManageAdapter extends BaseQuickAdapter<TaskPacManageEntity, BaseViewHolder> {

    public TaskPacManageAdapter() {
        super(R.layout.item_task_package_list);

    }

    @Override
    protected void convert(BaseViewHolder holder, TaskPacManageEntity entity) {
        // Only the first row shows its top line; all later rows remove it.
        if (holder.getAdapterPosition() == 0) {
            holder.setGone(R.id.top_line, true);
        } else {
            holder.setGone(R.id.top_line, false);
        }
        holder.setText(R.id.tv_projectName, entity.userName+"—"+entity.address);
        holder.setText(R.id.tv_currentWork, entity.orderProcess);
        holder.setText(R.id.tv_startWorkDate, entity.workingDate);
        holder.setText(R.id.tv_reckonComplete, entity.delayPlanCompleteDate);
    }
}
