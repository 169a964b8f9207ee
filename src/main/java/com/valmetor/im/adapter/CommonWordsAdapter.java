/*
 * Shows CommonWordEntity items in a list, each row giving the title and the common-language text;
 * rows are reused through a Holder kept as the view tag, and setData swaps the backing list.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.CommonWordEntity;

import java.util.List;

public class CommonWordsAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CommonWordEntity> common_word_list;

    public CommonWordsAdapter(Context mContext, List<CommonWordEntity> list) {
        this.mContext = mContext;
        this.mInflater= LayoutInflater.from(mContext);
        common_word_list = list;
    }

    /**
     * Only replaces the reference; nothing here calls notifyDataSetChanged, so the list redraws
     * only once that is called.
     */
    public void  setData( List<CommonWordEntity> list){
        this.common_word_list = list;
    }
    @Override
    public int getCount() {
        return common_word_list.size();
    }

    @Override
    public Object getItem(int position) {
        return common_word_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        // A reused view already carries its Holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();

        } else {
            holder = new Holder();
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied.
            convertView = mInflater.inflate(R.layout.ikj_activity_common_words_list_item, null);

            holder.common_word_text = (TextView) convertView.findViewById(R.id.common_word_text);
            holder.common_word_title = (TextView) convertView.findViewById(R.id.common_word_title);

            convertView.setTag(holder);
        }
        // Both texts are set on every call because a reused view still shows the previous row's
        // values.
        holder.common_word_text.setText(common_word_list.get(position).commonLanguage);
        holder.common_word_title.setText(common_word_list.get(position).title);

        return convertView;
    }

    static class Holder{
        public TextView common_word_text;
        public TextView common_word_title;
    }
}
