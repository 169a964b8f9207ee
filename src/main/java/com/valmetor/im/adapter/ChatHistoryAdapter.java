/*
 * Binds a list of chat history messages to reusable list rows that all share one row layout.
 * getView fills each row from the ChatHistoryEntity at its position. It shows the send time, picks
 * which of the text, image and voice views are visible from the message type, and asks the server
 * for the sender's user info so the nickname is filled in later. setData and addData change the
 * backing list without calling notifyDataSetChanged, so callers refresh the list themselves.
 * Tapping an image opens a full-size picture screen with the whole list, and tapping a voice
 * message hands its URL and file name to a download-and-play helper.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.hyphenate.easeui.http.UserEntity;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.valmetor.im.R;
import com.valmetor.im.entity.ChatHistoryEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ImageLoadingConfig;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.view.SeeBigPictureActivity;

import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ChatHistoryEntity> chatHistoryData;
    private Context mContext;
    /**
     * Overwritten by each user info response whose row still shows that sender, so it holds
     * whichever matching response arrived last, from any row.
     */
    public UserEntity userEntity;

    public ChatHistoryAdapter(Context context, List<ChatHistoryEntity> chatHistoryData) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.chatHistoryData = chatHistoryData;
    }

    /**
     * The current list object is emptied in place before the new one is kept by reference, so
     * whoever passed in the previous list sees it become empty.
     */
    public void setData(List<ChatHistoryEntity> chatHistoryData) {
        if (this.chatHistoryData.size() > 0) {
            this.chatHistoryData.clear();
        }
        this.chatHistoryData = chatHistoryData;
    }

    /**
     * Appends to whichever list is held at the time, which after setData is the caller's own list
     * object.
     */
    public void addData(List<ChatHistoryEntity> chatHistoryData) {
        this.chatHistoryData.addAll(chatHistoryData);
    }

    @Override
    public int getCount() {
        return chatHistoryData.size();
    }

    @Override
    public Object getItem(int position) {
        return chatHistoryData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already carries its Holder as its tag, so the view lookups run only once
        // per inflated row.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.ikj_chat_history_list_txt_item, null);

            holder.nickname = (TextView) convertView.findViewById(R.id.chat_history_list_txt_item_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.chat_history_list_txt_item_time);
            holder.messagecontent = (TextView) convertView.findViewById(R.id.chat_history_list_txt_item_messagecontent);
            holder.image = (ImageView) convertView.findViewById(R.id.chat_history_list_img_item_image);
            holder.voiceItemLayout = (LinearLayout) convertView.findViewById(R.id.chat_history_list_voice_item_layout);
            holder.voice = (LinearLayout) convertView.findViewById(R.id.chat_history_list_voice_item_iv_voice);
            holder.tvLength = (TextView) convertView.findViewById(R.id.chat_history_list_voice_item_tv_length);
            convertView.setTag(holder);
        }

        // The anonymous listeners below need a final reference to this row's views.
        final Holder finalHolder = holder;

        SharedPreferenceUtil.getStringSPAttrs(mContext, SharedPreferenceUtil.AttrInfo.USER_LOGINNAME_IM, "");
        final String targetUsername = chatHistoryData.get(position).getMsgFrom();
        // A user info request is sent on every bind. The nickname is filled in only when the
        // response arrives, and only if the row still shows this sender's message (rows are reused).
        finalHolder.nickname.setTag(targetUsername);
        RequestService.getUserInfoByUserName(mContext, targetUsername, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if (!targetUsername.equals(finalHolder.nickname.getTag())) {
                    return;
                }
                // The response's "imUser" entry is written to JSON and parsed back to map it onto
                // UserEntity; a null entity or a missing nickName falls back to showing the raw
                // username.
                userEntity = JSON.parseObject(JSON.toJSONString(response.modelData.get("imUser")), UserEntity.class);
                if (userEntity == null || userEntity.nickName == null) {
                    // 好友user nickname
                    finalHolder.nickname.setText(targetUsername);
                } else {
                    // 好友user nickname
                    finalHolder.nickname.setText(userEntity.nickName);
                }
            }
        });


        // 时间
        finalHolder.time.setText(chatHistoryData.get(position).getSendMessageTime());

        // Each branch sets the visibility of all three content views, so a reused row shows only
        // the current kind; a type that matches no branch keeps whatever the reused row showed
        // before.
        String type = chatHistoryData.get(position).getType();
        // 文字消息
        if (type.equals("txt")) {
            Spannable span = EaseSmileUtils.getSmiledText(mContext, chatHistoryData.get(position).getSendMsg());
            finalHolder.messagecontent.setText(span, TextView.BufferType.SPANNABLE);
            finalHolder.messagecontent.setVisibility(View.VISIBLE);
            finalHolder.image.setVisibility(View.GONE);
            finalHolder.voiceItemLayout.setVisibility(View.GONE);
        }
        // 图片
        else if (type.equals("img")) {
            finalHolder.messagecontent.setVisibility(View.GONE);
            finalHolder.voiceItemLayout.setVisibility(View.GONE);
            finalHolder.image.setVisibility(View.VISIBLE);
            ImageLoadingConfig.displayImage(chatHistoryData.get(position).getUrl(), finalHolder.image, R.drawable.caselist_default_img, R.drawable.caselist_default_img);
        }
        // 地址消息
        else if (type.equals("loc")) {
            finalHolder.messagecontent.setText("[位置]" + chatHistoryData.get(position).getAddr());
            finalHolder.messagecontent.setVisibility(View.VISIBLE);
            finalHolder.image.setVisibility(View.GONE);
            finalHolder.voiceItemLayout.setVisibility(View.GONE);
        }
        // 语音消息
        else if (type.equals("audio")) {
            finalHolder.messagecontent.setVisibility(View.GONE);
            finalHolder.image.setVisibility(View.GONE);
            // The length gets a trailing double quote, so a length of 5 reads as 5".
            finalHolder.tvLength.setText(chatHistoryData.get(position).getLength() + "\"");
            finalHolder.voiceItemLayout.setVisibility(View.VISIBLE);
        }
        // 视频消息
        else if (type.equals("video")) {
            finalHolder.messagecontent.setText("[视频]" + chatHistoryData.get(position).getFileName());
            finalHolder.messagecontent.setVisibility(View.VISIBLE);
            finalHolder.image.setVisibility(View.GONE);
            finalHolder.voiceItemLayout.setVisibility(View.GONE);
        }
        // 文件消息
        else if (type.equals("file")) {
            finalHolder.messagecontent.setText("[文件]" + chatHistoryData.get(position).getFileName());
            finalHolder.messagecontent.setVisibility(View.VISIBLE);
            finalHolder.image.setVisibility(View.GONE);
            finalHolder.voiceItemLayout.setVisibility(View.GONE);
        }

        // The listener is attached on every bind, whatever the type; for non-image rows the image
        // view is GONE and cannot be tapped.
        finalHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SeeBigPictureActivity.class);
                intent.putExtra("type", 1);
                // The viewer receives the whole history as JSON together with this row's URL, so
                // it can start at the tapped picture.
                intent.putExtra("bigpicturejson", JSON.toJSONString(chatHistoryData));
                intent.putExtra("currentimgurl", chatHistoryData.get(position).getUrl());
                mContext.startActivity(intent);
            }
        });

        finalHolder.voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first child of the voice layout is cast to ImageView, so the layout must
                // keep an ImageView in that slot.
                CommonUtils.downloadplayVoice(mContext, (ImageView) finalHolder.voice.getChildAt(0), chatHistoryData.get(position).getUrl(), chatHistoryData.get(position).getFileName(), new ChatHistoryAdapter(mContext, chatHistoryData));
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views, found once when the row is inflated and reused on every later bind.
     */
    static class Holder {
        public TextView time;
        private TextView nickname;
        public TextView messagecontent;
        public ImageView image;
        private LinearLayout voice;
        private LinearLayout voiceItemLayout;
        private TextView tvLength;
    }
}
