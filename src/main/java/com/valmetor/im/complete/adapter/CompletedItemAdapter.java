/*
 * Shows order completion entries in a RecyclerView; each row has the user name and address, a date
 * shown to the day, a status name, and a time label chosen by the flag given at construction. The
 * adapter keeps the caller's list by reference, and neither setData nor addData notifies the view,
 * so the caller must trigger the refresh. Row clicks pass the bound entity to the listener set
 * through setOnItemClickListener.
 */
package com.valmetor.im.complete.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.DateUtils;
import com.valmetor.im.R;
import com.valmetor.im.entity.OrderCompleteEntity;

import java.util.List;

public class CompletedItemAdapter extends RecyclerView.Adapter<CompletedItemAdapter.MyViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<OrderCompleteEntity> data;
    private Context mContext;
    /**
     * Chooses the time label text: 2 and 3 each have their own label, and every other value uses
     * the default one.
     */
    private int mFlag;

    public CompletedItemAdapter(Context mContext, List<OrderCompleteEntity> data, int flag) {
        this.mContext = mContext;
        this.data = data;
        mFlag = flag;
    }

    /**
     * Empties the current list object before switching to _data, so any other holder of the old
     * list sees it empty afterwards.
     */
    public void setData(List<OrderCompleteEntity> _data) {
        if (data.size() > 0) {
            data.clear();
        }
        data = _data;
    }

    public void addData(List<OrderCompleteEntity> _data) {
        data.addAll(_data);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(mContext).inflate(R.layout.item_uncompleted, parent, false);
        return new MyViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The entity is captured at bind time, so a recycled row's click reports the entity it was
        // last bound to.
        final OrderCompleteEntity orderCompleteListBean = data.get(position);
        holder.proName.setText(orderCompleteListBean.getUserName() + "  " + orderCompleteListBean.getAddress());
        holder.proDate.setText(DateUtils.stampToDate(orderCompleteListBean.getDate(), DateUtils.YMD));
        holder.proStatus.setText(orderCompleteListBean.getStatusName());
        holder.tvTimeLabel.setText(getTimeLabel());
        holder.rlItem.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(orderCompleteListBean);
            }
        });
    }

    private String getTimeLabel() {
        if (mFlag == 2) {
            return "申请竣工";
        } else if (mFlag == 3) {
            return "审批通过";
        }
        return "实际开工";
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView proName;
        public TextView proDate;
        public TextView proStatus;
        public TextView tvTimeLabel;
        public RelativeLayout rlItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            proName = (TextView) itemView.findViewById(R.id.txt_uncompleted_project_name);
            proDate = (TextView) itemView.findViewById(R.id.txt_uncompleted_project_date);
            proStatus = (TextView) itemView.findViewById(R.id.txt_uncompleted_project_status);
            tvTimeLabel = (TextView) itemView.findViewById(R.id.tv_timeLabel);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(OrderCompleteEntity Entity);
    }

}
