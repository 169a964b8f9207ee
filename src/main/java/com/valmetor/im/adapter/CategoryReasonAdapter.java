/*
 * Shows an array of TypeItem in list rows whose layout the caller chooses, writing each item's
 * name into that layout's R.id.name view.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.domain.TypeItem;

/**
 * 分类/原因选择列表：每行显示 TypeItem 的名称。行布局（如 R.layout.ikj_category_reason_item）须含 R.id.name。
 */
public class CategoryReasonAdapter extends ArrayAdapter<TypeItem> {

    private int resourceId;

    public CategoryReasonAdapter(Context context, int resourceId, TypeItem[] items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows skip inflation but are still rebound. findViewById runs on every call
        // because no holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // The row layout must contain a TextView with id name, and getItem must not return null;
        // otherwise this throws.
        name.setText(getItem(position).getName());
        return convertView;
    }
}
