/*
 * Feeds a grid of menu tiles from a list of DesignHomeGridEntity, each tile showing the entry's
 * menu name and image resource.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.DesignHomeGridEntity;

import java.util.List;

public class DesignHomeAdapter extends ArrayAdapter {
	private int mResource;
	private List<DesignHomeGridEntity> mDatas;

	public DesignHomeAdapter(Context context, int resource, List<DesignHomeGridEntity> datas) {
		// The base ArrayAdapter gets no list, so its own storage stays empty and getCount and
		// getView read only mDatas.
		super(context, resource);
		mResource = resource;
		mDatas = datas;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself rather than the entity at that position.
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so each bind costs a
		// full inflate.
		convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		ViewHolder viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(viewHolder);

        viewHolder.name.setText(mDatas.get(position).menuName);
        viewHolder.image.setImageResource(mDatas.get(position).imgId);
		return convertView;
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}
	
	private class ViewHolder {
		ImageView image;
		TextView name;
    }
}
