/*
 * Backs a contact-picker list whose rows are grouped under letter headers. For each row, getView
 * calls getSectionForPosition to get the row's first sort character. It then calls
 * getPositionForSection to find the first row sharing that character, and shows the header only on
 * that row, so each letter appears once only if the list is already sorted by sort letters.
 * updateListView swaps the list and refreshes it, while setData swaps it without notifying.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.entity.UserEntity;

import java.util.List;

public class SelectPeopleAdapter extends BaseAdapter implements SectionIndexer {

	private List<UserEntity> data;
	private LayoutInflater mInflater;
	private Context mContext;

	public SelectPeopleAdapter(Context mContext, List<UserEntity> data) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.data = data;
	}

	/**
	 * Replaces the backing list and redraws; use this instead of setData when the list is already
	 * on screen.
	 */
	public void updateListView(List<UserEntity> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	public void setData(List<UserEntity> data){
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
		// Rows are recycled: a non-null convertView already carries its holder in its tag, so only
		// fresh views are inflated and looked up.
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ikj_activity_select_people_item, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.headAvatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		UserEntity mHeroBean = data.get(position);
		int section = getSectionForPosition(position);
		// With rows sorted as A, B, B, C, position 1 is the first match for 'B' and shows the
		// header; position 2 also finds position 1 and so hides it.
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mHeroBean.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		EaseUserUtils.setUserAvatar(mContext, mHeroBean.getHeaderImg(), holder.headAvatar,20,R.drawable.em_default_avatar,R.drawable.em_default_avatar);
		holder.name.setText(mHeroBean.getNickname());
		return convertView;
	}

	class ViewHolder {
		private TextView tvLetter;
		private ImageView headAvatar;
		private TextView name;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the character code of the first sort character, not an index, and
		// is compared with uppercased characters in getPositionForSection.
		return data.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the earliest matching row wins; -1 means no row starts with
		// that character.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
