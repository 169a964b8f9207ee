/*
 * Shows user search results for adding people to a group, with name, job, mobile, avatar and a
 * check box on each row. A row's id is the worker number when present, otherwise the mobile
 * number. That id is looked up in the static checkedMembers collection of AddMembersActivity to
 * set the check box. It is also checked against GroupDetailsActivity.instance so that rows for
 * users already in the group are disabled. The list can be swapped with or without a redraw.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.entity.SearchUserEntity;
import com.valmetor.im.view.AddMembersActivity;
import com.valmetor.im.view.GroupDetailsActivity;

import java.util.List;

public class AddMembersAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchUserEntity> data;
    private LayoutInflater mInflater;
    private long currentTimeMillis;

    public AddMembersAdapter(Context mContext, List<SearchUserEntity> data) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.data = data;
        this.currentTimeMillis = System.currentTimeMillis();
    }

    public void updateListView(List<SearchUserEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged before the
     * rows show the new data.
     */
    public void setData(List<SearchUserEntity> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ikj_adapter_search_user_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checked);
            holder.headAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.type_layout);
            convertView.setTag(holder);
        }

        final SearchUserEntity searchUserEntity = this.data.get(position);
        String userId;
        // A worker number marks a staff user, so the job row is shown and the worker number
        // becomes the id. Otherwise the job row is hidden and the mobile number is the id, so the
        // checked and member lookups must use the same id rule.
        if (searchUserEntity.getWorkerNo() != null) {
            holder.typeLayout.setVisibility(View.VISIBLE);
            userId = searchUserEntity.getWorkerNo();
        } else {
            holder.typeLayout.setVisibility(View.GONE);
            userId = searchUserEntity.getMobile();
        }
        // Check state comes from the shared selection set rather than from the row, so a recycled
        // row does not keep the previous user's tick.
        holder.checkBox.setChecked(AddMembersActivity.checkedMembers.contains(userId));
        holder.name.setText(searchUserEntity.getName());
        holder.type.setText(searchUserEntity.getJob());
        EaseUserUtils.setUserAvatar(mContext,
                searchUserEntity.getImgUrl(),
                holder.headAvatar, 20,
                R.drawable.em_default_avatar,
                R.drawable.em_default_avatar);
        holder.mobile.setText(searchUserEntity.getMobile());

        // Requires GroupDetailsActivity.instance to be set while this list is shown. Existing
        // members are greyed out and cannot be ticked, and the else branch re-enables rows that
        // were recycled from a member.
        if (GroupDetailsActivity.instance.isMemberExisted(userId)) {
            convertView.setEnabled(false);
            holder.checkBox.setEnabled(false);
        } else {
            convertView.setEnabled(true);
            holder.checkBox.setEnabled(true);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public TextView type;
        public TextView mobile;
        public LinearLayout typeLayout;
        public CheckBox checkBox;
        private ImageView headAvatar;
    }
}
