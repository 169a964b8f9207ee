/*
 * Shows the user's groups in a list, one row per MyGroupEntity with the group name and a logo
 * avatar. It reuses recycled rows through a tagged ViewHolder and reads entities through the
 * ArrayAdapter that holds the same list.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.entity.MyGroupEntity;

import java.util.List;

public class MyGroupAdapter extends ArrayAdapter<MyGroupEntity> {

    private LayoutInflater inflater;
    private long currentTimeMillis;
    List<MyGroupEntity> groups;

    public MyGroupAdapter(Context context, int resource, List<MyGroupEntity> objects) {
        // The base class and groups share the same list object, so getItem and getCount look at
        // the same entries.
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        groups = objects;
        currentTimeMillis = System.currentTimeMillis();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their holder in the tag; new rows are inflated without a parent and
        // their views looked up once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ikj_adapter_my_group, null);
            holder.name = ((TextView) convertView.findViewById(R.id.name));
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.itemContentLayout = (RelativeLayout) convertView.findViewById(R.id.item_content_layout);
            convertView.setTag(holder);
        }

        MyGroupEntity myGroupEntity = getItem(position);
        holder.name.setText(myGroupEntity.groupName);
        // EaseUserUtils.setUserAvatar loads the entity's logo image into the avatar with 20 as an
        // argument, and group_list_img is passed for both of its drawable arguments.
        EaseUserUtils.setUserAvatar(getContext(), myGroupEntity.getLogoImg(), holder.avatar, 20, R.drawable.group_list_img, R.drawable.group_list_img);
        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from groups rather than the base adapter, so the two lists must stay the
        // same object.
        return groups.size();
    }

    private class ViewHolder {
        TextView name;
        ImageView avatar;
        RelativeLayout itemContentLayout;
    }
}
