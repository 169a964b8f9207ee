/*
 * Lists broadcast entries, each showing a project name, working date, planned completion date and
 * an image-count badge. The class extends ArrayAdapter but keeps its own list reference for
 * counting and item lookup. setData and addData change that list without notifying the list view,
 * so callers must call notifyDataSetChanged afterwards.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.BroadcastListEntity;

import java.util.List;

public class BroadcastListAdapter extends ArrayAdapter<BroadcastListEntity> {

    private List<BroadcastListEntity> broadcastList;

    public BroadcastListAdapter(final Context context, int resourceId, List<BroadcastListEntity> broadcastList) {
        super(context, resourceId, broadcastList);
        this.broadcastList = broadcastList;
    }

    /**
     * Empties the current list in place before switching to the new one. A caller holding the old
     * list therefore sees it emptied, and passing the same list object leaves it empty.
     */
    public void setData(List<BroadcastListEntity> broadcastList) {
        if (this.broadcastList.size() > 0) {
            this.broadcastList.clear();
        }
        this.broadcastList = broadcastList;
    }

    /**
     * Appends to whichever list is current, which may be the caller's own list from the
     * constructor or from setData.
     */
    public void addData(List<BroadcastListEntity> broadcastList) {
        this.broadcastList.addAll(broadcastList);
    }

    @Override
    public int getCount() {
        return broadcastList.size();
    }

    @Override
    public BroadcastListEntity getItem(int i) {
        // Positions at or past the end return null instead of throwing.
        if (i < broadcastList.size()) {
            return broadcastList.get(i);
        }
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.ikj_adapter_broadcase_list_item, viewGroup, false);
        }

        // A holder is created whenever the view carries no tag, so a view that was inflated
        // elsewhere also gets one on its first bind.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.p_name = (TextView) view.findViewById(R.id.p_name);
            holder.start_time = (TextView) view.findViewById(R.id.start_time);
            holder.contract_period = (TextView) view.findViewById(R.id.contract_period);
            holder.p_status = (TextView) view.findViewById(R.id.p_status);
            holder.workerImgCount = (TextView) view.findViewById(R.id.workerImgCount);
            holder.workerImgCountLayout = (LinearLayout) view.findViewById(R.id.workerImgCount_layout);
            view.setTag(holder);
        }

        BroadcastListEntity broadcastListEntity = getItem(i);
        holder.p_name.setText(broadcastListEntity.projectName);
        holder.start_time.setText(broadcastListEntity.workingDate);
        holder.contract_period.setText(broadcastListEntity.delayPlanCompleteDate);
        // The badge shows only for a positive count. INVISIBLE rather than GONE keeps its space,
        // so the rows line up.
        if (broadcastListEntity.imgNum > 0) {
            holder.workerImgCount.setText(broadcastListEntity.imgNum + "");
            holder.workerImgCountLayout.setVisibility(View.VISIBLE);
        } else {
            holder.workerImgCountLayout.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        TextView p_name;
        TextView start_time;
        TextView contract_period;
        TextView p_status;
        TextView workerImgCount;
        LinearLayout workerImgCountLayout;
    }

}
