/*
 * Shows a fixed string array as list rows. Each row is the TextView inflated from
 * ikj_list_dialog_item, with its line count capped at maxLines.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * 列表对话框的文字项（布局 ikj_list_dialog_item），每项最多显示 maxLines 行。
 */
public class AbsListDialogAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int maxLines;
    private final String[] items;

    public AbsListDialogAdapter(Context context, int maxLines, String[] items) {
        this.inflater = LayoutInflater.from(context);
        this.maxLines = maxLines;
        // A null array becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new String[0] : items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The cast needs the root of the item layout to be a
        // TextView.
        TextView textView = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.ikj_list_dialog_item, parent, false));
        // Line cap and text are set on every call, so a recycled row shows the current position's
        // text.
        textView.setMaxLines(maxLines);
        textView.setText(items[position]);
        return textView;
    }
}
