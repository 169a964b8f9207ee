package com.valmetor.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.SysMsgEntity;

import java.util.List;

public class SystemMsgListAdapter extends ArrayAdapter<SysMsgEntity> {

    private static final int UNREAD = 1;
    private List<SysMsgEntity> broadcastList;

    /**
     * The same list goes to ArrayAdapter and is kept here. getCount and getItem read only
     * broadcastList.
     */
    public SystemMsgListAdapter(Context context, int resource, List<SysMsgEntity> list) {
        super(context, resource, list);
        this.broadcastList = list;
    }

    /**
     * Empties the list currently held, which may be the caller's list, and then switches to the
     * new one. There is no notifyDataSetChanged, so the caller must refresh.
     */
    public void setData(List<SysMsgEntity> list) {
        if (broadcastList.size() > 0) {
            broadcastList.clear();
        }
        this.broadcastList = list;
    }

    /**
     * Appends in place without notifying the list.
     */
    public void addData(List<SysMsgEntity> list) {
        broadcastList.addAll(list);
    }

    @Override
    public int getCount() {
        return broadcastList.size();
    }

    @Override
    public SysMsgEntity getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < broadcastList.size()) {
            return broadcastList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.ikj_adapter_sys_msg_list_item, parent, false);
        }
        // The holder is checked separately from the view, so a recycled view without a tag still
        // gets one attached.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.type = (TextView) view.findViewById(R.id.type);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.unreadText = (TextView) view.findViewById(R.id.unread_text);
            view.setTag(holder);
        }
        SysMsgEntity msg = getItem(position);
        // The type label is set only for known codes 1 to 4.
        MsgType msgType = MsgType.getMsgType(msg.getType());
        if (msgType!=null){
            holder.type.setTextColor(Color.parseColor(msgType.getColor()));
            holder.type.setText(msgType.getName());
        }
        holder.title.setText(msg.getTitle());
        holder.time.setText(msg.getApplyDate());
        // A read state of 1 shows the unread badge; any other value hides it.
        if (msg.getReadState() == UNREAD) {
            holder.unreadText.setVisibility(View.VISIBLE);
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        TextView type;
        TextView title;
        TextView time;
        TextView unreadText;
    }

    /**
     * Each constant holds the server type code, a two-line label and a hex color for
     * Color.parseColor.
     */
    public enum MsgType {
        important(1, "重要\n通知", "#ed6c00"), urgent(2, "紧急\n通知", "#ed6c00"),
        daily(3, "日常\n通知", "#90be20"), fine(4, "判责\n罚款", "#e6081f");
        private MsgType(int type, String name, String color) {
            this.type = type;
            this.name = name;
            this.color = color;
        }

        private int type;
        private String name;
        private String color;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * A linear lookup by code that returns null for unmatched codes.
         */
        public static MsgType getMsgType(int type) {
            for (MsgType p : MsgType.values()) {
                if (p.getType() == type) {
                    return p;
                }
            }
            return null;
        }
    }
}
