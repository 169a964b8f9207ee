/*
 * Backs an ExpandableListView in which each entity in groupData is both a group and its single
 * child. The group row shows the project summary and an arrow that reflects expansion. The child
 * row shows the broadcast text and a button that opens the group chat. Rows reuse convertView,
 * with their views cached in a holder stored in the view tag. setData and addData change the list
 * without notifying, so callers must call notifyDataSetChanged.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.entity.BroadcastManagerEntity;
import com.valmetor.im.R;
import com.valmetor.im.easemob.ui.ChatActivity;

import java.util.List;

/**
 * 项目状态展开列表：组行显示项目、户型、订单状态和两个日期标签，子行显示播报详情和进群按钮。
 */
public class BroadcastManagerAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The list is held by reference, not copied, so addData appends to the caller's own list. It
     * must be non-null and accept additions.
     */
    private List<BroadcastManagerEntity> groupData;

    public BroadcastManagerAdapter(Context context, List<BroadcastManagerEntity> data) {
        this.mContext = context;
        this.groupData = data;
    }

    public void setData(List<BroadcastManagerEntity> data) {
        // Replaces the reference only; nothing redraws until the caller notifies.
        this.groupData = data;
    }

    /**
     * 追加到当前列表，调用方负责 notifyDataSetChanged。
     */
    public void addData(List<BroadcastManagerEntity> data) {
        // This throws if groupData is null or the list rejects additions, such as a list from
        // Arrays.asList.
        groupData.addAll(data);
    }

    @Override
    public int getGroupCount() {
        // There is no null check, so the constructor and setData must receive a list.
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child: the same entity, shown in detail form.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because the only child is the group's own entity.
        return groupData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when setData or addData alters the list, so they
        // are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ikj_adapter_broadcast_manager_group, parent, false);
            holder = new GroupViewHolder();
            holder.projectName = (TextView) convertView.findViewById(R.id.project_name);
            holder.houseTypeName = (TextView) convertView.findViewById(R.id.house_type_name);
            holder.orderStates = (TextView) convertView.findViewById(R.id.order_states);
            holder.labelLeft = (TextView) convertView.findViewById(R.id.label_left);
            holder.labelRight = (TextView) convertView.findViewById(R.id.label_right);
            holder.delayPlanCompleteDate = (TextView) convertView.findViewById(R.id.delay_plan_complete_date);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.item_arrow_image);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow is set on every bind because a recycled view may come from a group in the
        // other expansion state.
        holder.arrowImage.setImageResource(isExpanded ? R.drawable.status_list_item_slide_arrow
                : R.drawable.status_list_item_default_arrow);

        BroadcastManagerEntity data = groupData.get(groupPosition);
        holder.projectName.setText(data.projectName);
        holder.houseTypeName.setText(data.houseTypeName);
        holder.orderStates.setText(data.orderStates);
        holder.labelLeft.setText(label(data.labelLeft, data.labelLeftDate));
        holder.labelRight.setText(label(data.labelRight, data.labelRightDate));
        // An empty or null date clears the text instead of showing the prefix alone. Without this,
        // a recycled row would keep an earlier project's date.
        holder.delayPlanCompleteDate.setText(TextUtils.isEmpty(data.delayPlanCompleteDate) ? ""
                : "预计竣工：" + data.delayPlanCompleteDate);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ikj_adapter_broadcast_manager_child, parent, false);
            holder = new ChildViewHolder();
            holder.broadLog = (TextView) convertView.findViewById(R.id.broad_log);
            holder.enterGroup = (Button) convertView.findViewById(R.id.enter_group);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The entity is final so the click listener below can capture it for this row.
        final BroadcastManagerEntity data = groupData.get(groupPosition);
        holder.broadLog.setText(TextUtils.isEmpty(data.broadLog) ? "暂无播报" : data.broadLog);
        // 有群组才显示进群按钮
        holder.enterGroup.setVisibility(TextUtils.isEmpty(data.groupLinke) ? View.GONE : View.VISIBLE);
        // A fresh listener is set on every bind so a recycled button opens the chat for the
        // current entity, not the one it was first built for.
        holder.enterGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                // ChatActivity receives chatType 2, the group link under the userId key, and the
                // order number.
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", data.groupLinke);
                intent.putExtra("orderNo", data.orderNo);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows themselves are not selectable; only the enter-group button reacts to taps.
        return false;
    }

    /** "开工" + "2024-03-01" → "开工：2024-03-01"；名称为空时为空串 */
    private static String label(String name, String date) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // When a name is present but the date is empty, only the name shows, e.g. "开工".
        return TextUtils.isEmpty(date) ? name : name + "：" + date;
    }

    /**
     * Caches the group row's views so findViewById runs only when a row is first inflated.
     */
    private static class GroupViewHolder {
        TextView projectName;
        TextView houseTypeName;
        TextView orderStates;
        TextView labelLeft;
        TextView labelRight;
        TextView delayPlanCompleteDate;
        ImageView arrowImage;
    }

    /**
     * Caches the child row's text and button for the same reason.
     */
    private static class ChildViewHolder {
        TextView broadLog;
        Button enterGroup;
    }
}
