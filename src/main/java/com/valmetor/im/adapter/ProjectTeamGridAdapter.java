/*
 * Fills a grid with team members from a UserInfo list, one cell per user showing avatar, name and
 * role. Cells reuse convertView and keep their views in a holder stored in the tag. setData only
 * swaps the list reference.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.domain.UserInfo;

import java.util.List;

/**
 * 施工日志头部的项目团队：头像、姓名、岗位
 */
public class ProjectTeamGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This may be null, in which case getCount reports zero and the grid stays empty.
     */
    private List<UserInfo> mList;

    public ProjectTeamGridAdapter(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
    }

    /**
     * 只替换数据，调用方随后 notifyDataSetChanged
     */
    public void setData(List<UserInfo> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, there is no null check here; it is only reached for positions the count
        // allowed.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_project_team, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.role = (TextView) convertView.findViewById(R.id.tv_role);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name, role and avatar are all set on every bind, so a recycled cell never keeps another
        // user's data.
        UserInfo user = mList.get(position);
        holder.name.setText(user.userName);
        holder.role.setText(user.roleName);
        // Loads the avatar through EaseUserUtils with the size argument 360. The same default
        // avatar drawable is passed for both fallback slots.
        EaseUserUtils.setUserAvatar(mContext, user.imgUrl, holder.avatar, 360, R.drawable.em_default_avatar, R.drawable.em_default_avatar);
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView role;
    }
}
