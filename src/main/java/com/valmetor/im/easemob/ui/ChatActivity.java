/*
 * onCreate reads the group id and order number from the intent, shows the locally known group name
 * or the id, opens the group conversation, wires the buttons and asks the server for group
 * details. refreshMessages reloads the whole conversation into MessageAdapter; it runs on resume,
 * after each send and on each received message while the page is in the foreground. The @ picker
 * and the common-words page report back through onActivityResult. Rows show text or images, and
 * images without a local thumbnail get one downloaded on a background thread before the row is
 * redrawn.
 */
package com.valmetor.im.easemob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.hyphenate.easeui.http.UserEntity;
import com.valmetor.im.R;
import com.valmetor.im.task.LoadImageTask;
import com.valmetor.im.view.EnterGroupBroadcastActivity;
import com.valmetor.im.view.GroupDetailsActivity;
import com.valmetor.im.view.SelectPeopleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群聊天：显示群里的消息、发文字；标题栏进群详情；@ 群成员（SelectPeopleActivity）；
 * 常用语播报（EnterGroupBroadcastActivity）；点图片消息看大图（LoadImageTask → ChatBigPictureActivity）。
 * 打开时带 chatType（调用方都传 2，群聊）、userId（群号）、orderNo（订单号，可没有）。
 * 群名和成员从服务器取来后登记到 IM（群详情、改群名页按群号找群）。
 */
public class ChatActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell the two pickers' results apart.
     */
    private static final int REQUEST_CODE_SELECT_AT_USER = 1;
    private static final int REQUEST_CODE_COMMON_WORDS = 2;

    /** 正在显示的聊天页（群详情改名后刷新标题、退群后关闭它），销毁时置空 */
    public static ChatActivity activityInstance;

    /**
     * Taken from the EXTRA_USER_ID extra.
     */
    private String groupId;
    /**
     * May be absent from the intent; loadGroup then fills it from the server, so the common-words
     * button passes no order number if tapped before that answer.
     */
    private String orderNo;
    /**
     * Created in onCreate if it doesn't exist yet, so it is never null when refreshMessages runs.
     */
    private EMConversation conversation;
    private TextView titleView;
    private EditText inputText;
    private ListView messageListView;
    private MessageAdapter adapter;
    /** 群成员 IM 用户名 → 昵称 */
    private Map<String, String> nickNames = new HashMap<>();
    /** 已去下载过缩略图的消息（每条只下载一次） */
    private Set<String> thumbnailFetched = new HashSet<>();
    /** 页面在前台时收到的消息立即显示 */
    private EMMessageListener messageListener = new EMMessageListener() {
        // Any received message, from this group or any other conversation, triggers a full reload
        // of this group's messages; the redraw goes to the UI thread because views may only be
        // touched there.
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.ikj_activity_chat);
        groupId = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);
        orderNo = getIntent().getStringExtra("orderNo");

        titleView = (TextView) findViewById(R.id.chat_title);
        inputText = (EditText) findViewById(R.id.chat_input);
        messageListView = (ListView) findViewById(R.id.chat_message_list);
        adapter = new MessageAdapter();
        messageListView.setAdapter(adapter);

        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // Until loadGroup answers, the title is the locally held group name, or the group id when
        // the group isn't known yet.
        refreshTitle(group != null ? group.getGroupName() : groupId);
        conversation = EMClient.getInstance().chatManager()
                .getConversation(groupId, EMConversation.EMConversationType.GroupChat, true);

        //群详情
        findViewById(R.id.chat_group_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, GroupDetailsActivity.class).putExtra("groupId", groupId));
            }
        });
        //@群成员
        findViewById(R.id.chat_at).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatActivity.this, SelectPeopleActivity.class)
                        .putExtra("groupId", groupId), REQUEST_CODE_SELECT_AT_USER);
            }
        });
        //常用语播报
        findViewById(R.id.chat_common_words).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatActivity.this, EnterGroupBroadcastActivity.class)
                        .putExtra("orderNo", orderNo), REQUEST_CODE_COMMON_WORDS);
            }
        });
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is not sent, and the field is cleared only after a message
                // goes out.
                String content = inputText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendTextMessage(content);
                    inputText.setText("");
                }
            }
        });
        // Called last, after titleView and adapter exist, because its response uses both.
        loadGroup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading before the listener is added picks up messages that arrived while the page was
        // paused.
        refreshMessages();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the listener removed while paused, messages are not marked read while the page
        // isn't shown.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one returning no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_AT_USER) {
            // 以 "@IM用户名 " 提醒该成员
            inputText.getText().insert(inputText.getSelectionStart(), "@" + data.getStringExtra("userName") + " ");
        } else if (requestCode == REQUEST_CODE_COMMON_WORDS) {
            // The chosen phrase is sent at once instead of going into the input field.
            sendTextMessage(data.getStringExtra("broadcastContent"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer chat page may already have replaced the reference, so only this page's own entry
        // is cleared.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * 标题显示群名
     */
    public void refreshTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 取群名、成员和订单号，登记到 IM
     */
    private void loadGroup() {
        RequestService.getGroupInfoByGroupId(this, groupId, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity entity) {
                String groupName = (String) entity.modelData.get("groupName");
                // Converting userList to a JSON string and parsing it again turns the generic
                // value from modelData into UserEntity objects.
                List<UserEntity> users = JSON.parseArray(JSON.toJSONString(entity.modelData.get("userList")), UserEntity.class);
                List<String> members = new ArrayList<>();
                if (users != null) {
                    for (UserEntity user : users) {
                        members.add(user.getUserName());
                        // A user name listed twice keeps the nickname of its last entry.
                        nickNames.put(user.getUserName(), user.nickName);
                    }
                }
                // Replaces the locally held name and member list of the group with the server's.
                EMClient.getInstance().groupManager().putGroup(groupId, groupName, members);
                // An order number from the intent wins over the server's.
                if (TextUtils.isEmpty(orderNo)) {
                    orderNo = (String) entity.modelData.get("orderNo");
                }
                refreshTitle(groupName);
                // Redraw so rows already shown switch from user names to nicknames.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, groupId);
        // Without this the message would go out as a one-to-one chat, which is the default chat
        // type.
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        // Shown right away after sendMessage; the adapter does not track whether sending succeeds.
        refreshMessages();
    }

    /**
     * 重新读出会话里的消息，都记为已读，滚到最后一条
     */
    private void refreshMessages() {
        // Each reload marks every message read, so a message counts as read once the page has
        // shown it in the foreground.
        conversation.markAllMessagesAsRead();
        adapter.messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        messageListView.setSelection(adapter.getCount() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        List<EMMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every property that varies per message is set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.ikj_row_chat_message, parent, false);
            }
            final EMMessage message = getItem(position);
            boolean send = message.direct() == EMMessage.Direct.SEND;
            ((LinearLayout) convertView).setGravity(send ? Gravity.END : Gravity.START);
            // Own messages show 我; others show the nickname from loadGroup, or the raw IM user
            // name until that is known.
            String from = send ? "我" : nickNames.containsKey(message.getFrom()) ? nickNames.get(message.getFrom()) : message.getFrom();
            ((TextView) convertView.findViewById(R.id.chat_row_from)).setText(
                    from + "  " + DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
            TextView text = (TextView) convertView.findViewById(R.id.chat_row_text);
            ImageView image = (ImageView) convertView.findViewById(R.id.chat_row_image);
            // Every other message type is drawn as text, so its body must be an EMTextMessageBody.
            if (message.getType() == EMMessage.Type.IMAGE) {
                text.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                showImage(message, image);
            } else {
                image.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(((EMTextMessageBody) message.getBody()).getMessage());
            }
            return convertView;
        }

        /**
         * 有缩略图时由 LoadImageTask 显示（点开看大图）；收到的图片先下载缩略图，下完再刷新
         */
        private void showImage(final EMMessage message, ImageView image) {
            // A recycled row may still hold another message's picture and click handler, so both
            // are reset first.
            image.setImageResource(R.drawable.ikj_toolbox_grid_default);
            image.setOnClickListener(null);
            image.setClickable(false);
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            String thumbnail = body.thumbnailLocalPath();
            // && binds tighter than ||, so this reads (thumbnail file exists) or (message was sent
            // by this user); a sent message with a missing thumbnail still goes to LoadImageTask.
            if (!TextUtils.isEmpty(thumbnail) && new File(thumbnail).exists()
                    || message.direct() == EMMessage.Direct.SEND) {
                // A null thumbnail path is passed as an empty string.
                new LoadImageTask().execute(thumbnail == null ? "" : thumbnail, body.getLocalUrl(), body.getRemoteUrl(),
                        message.getChatType(), image, ChatActivity.this, message);
            } else if (thumbnailFetched.add(message.getMsgId())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EMClient.getInstance().chatManager().downloadThumbnail(message);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Redrawing runs getView again; if the thumbnail now exists, the
                                // first branch shows it.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
            }
        }
    }
}
