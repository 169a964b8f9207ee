/*
 * Shows one chat group's details. It opens with the group's name, then fills a grid of members
 * fetched from the server, and the grid's last cell opens the add-member screen. It also offers
 * broadcast, broadcast history, chat history, renaming and leaving the group. onCreate resolves
 * the group from the "groupId" extra and then starts getGroupDetail. That response fills
 * userEntityList, which the adapter shares, and also sets orderNo, userNo, state, msg and
 * memberNames, which later clicks read. Leaving goes through a confirm dialog, then OnConfirm and
 * deleteGroupUser, and on success finishes this screen and the related chat and group-list
 * screens.
 */
package com.valmetor.im.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.stetho.common.LogUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.hyphenate.easeui.http.UserEntity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情
 */
public class GroupDetailsActivity extends BaseActivity implements AbsDialogFragment.DialogFragmentOperatingListener {

    private final static String TAG = "GroupDetailsActivity";
    private GridAdapter adapter;
    private Button removeExitGroupBtn;
    private ProgressDialog progressDialog;
    /**
     * Request code for the rename screen; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int UP_GROUP_NAME_REQUEST_CODE = 1;
    private ExpandGridView userGridview;
    String longClickUsername = null;
    private String groupId;
    private EMGroup group;
    /**
     * Set in onCreate only once the group is known, and cleared in onDestroy, so holders must
     * null-check it; it exposes isMemberExisted to other code.
     */
    public static GroupDetailsActivity instance;
    private TextView checkBroadcastHistory;
    private TextView chatHistory;       //聊天记录
    /**
     * The grid adapter is built over this same list, so getGroupDetail adds members here and then
     * calls notifyDataSetChanged.
     */
    private List<UserEntity> userEntityList = new ArrayList<>();
    private Integer userNo;
    private String orderNo;
    private TextView toBroadcast;
    private TextView editGroupName;

    @Override
    protected void onCreate(Bundle arg0) {
        // The group is looked up before super.onCreate; an unknown id finishes the screen before
        // any views are filled.
        groupId = getIntent().getStringExtra("groupId");
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        super.onCreate(arg0);
        if (group == null) {
            finish();
            return;
        }
        instance = this;
        // The views used here are read only after super.onCreate, which is where they must already
        // be bound.
        editGroupName.setText(group.getGroupName());
        List<String> groupEaseUsername = new ArrayList<String>();
        groupEaseUsername.addAll(group.getMembers());
        adapter = new GridAdapter(GroupDetailsActivity.this, R.layout.item_group_details_grida, userEntityList);
        userGridview.setAdapter(adapter);
        getGroupDetail();
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_group_details);
    }

    @Override
    public void findViews() {
        userGridview = (ExpandGridView) findViewById(R.id.gridview);
        toBroadcast = (TextView) findViewById(R.id.to_broadcast);
        checkBroadcastHistory = (TextView) findViewById(R.id.check_broadcast_history);
        chatHistory = (TextView) findViewById(R.id.activity_groupdetails_chat_history);
        removeExitGroupBtn = (Button) findViewById(R.id.remove_exit_group_btn);
        editGroupName = (TextView) findViewById(R.id.edit_group_name);
    }

    @Override
    public void setListener() {
        userGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reports one more cell than there are members, so the last position
                // is the add tile; with 3 members getCount is 4 and position 3 opens
                // AddMembersActivity.
                if (position == parent.getCount() - 1) {  //添加成员
                    Intent intent = new Intent(GroupDetailsActivity.this, AddMembersActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                } else { //进入成员详情
                    UserEntity user = (UserEntity) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(GroupDetailsActivity.this, ImUserInfoActivity.class);
                    intent.putExtra("username", user.getUserName());
                    intent.putExtra(Constance.ARG_KEY_ORDER_NO, orderNo);
                    startActivity(intent);
                }

            }

        });


        //发起广播
        toBroadcast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // state and msg are only set once getGroupDetail's response arrives; until then
                // state is null and the else branch shows msg instead of opening the broadcast
                // screen.
                if (state != null && state) {
                    Intent intentt = new Intent(GroupDetailsActivity.this, BroadcastActivity.class);
                    // The name is read again from the SDK, so a rename done through
                    // onActivityResult is also seen here.
                    intentt.putExtra("name", EMClient.getInstance().groupManager().getGroup(groupId).getGroupName());
                    intentt.putExtra("userNo", String.valueOf(userNo));
                    intentt.putExtra("groupId", groupId);
                    intentt.putExtra("orderNo", orderNo);
                    intentt.putExtra("sign", "group_detail");
                    GroupDetailsActivity.this.startActivity(intentt);
                } else {
                    DialogUtil.ToastMessage(GroupDetailsActivity.this, msg);
                }

            }
        });

        //查看广播历史
        checkBroadcastHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetailsActivity.this, DecorationLogActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });

        //聊天记录
        chatHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(groupId)) {
                    Intent intent = new Intent(GroupDetailsActivity.this, ChatHistoryActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                } else {
                    DialogUtil.ToastMessage(GroupDetailsActivity.this, getResources().getString(R.string.gorup_not_found));
                }
            }
        });

        // 退出群按钮
        removeExitGroupBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog reports back through OnConfirm or OnCancel on this activity,
                // registered just below.
                AbsDialogFragment m = AbsDialogFragment.newInstance("温馨提示", "您确定要退出此群吗?", 0);
                m.setDialogFragmentOperatingListener(GroupDetailsActivity.this);
                FragmentManager fm = getFragmentManager();//（1）得到FragmentManager
                FragmentTransaction ft = fm.beginTransaction();//（2）调用beginTransaction方法来开始事务
                ft.add(m, "dialogFragment");     //调用add方法
                ft.commitAllowingStateLoss();  //这个方法在activity保存其状态之后可以安全地执行提交操作
            }
        });

        //点击编辑群名称
        editGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(groupId)) {
                    Intent intent = new Intent(GroupDetailsActivity.this, EditGroupNameActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivityForResult(intent, UP_GROUP_NAME_REQUEST_CODE);
                } else {
                    DialogUtil.ToastMessage(GroupDetailsActivity.this, getResources().getString(R.string.gorup_not_found));
                }
            }
        });
    }

    /**
     * 重新刷新标题
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful rename carries the "groupName" extra; the new name is shown here and
        // pushed to an open chat screen's title.
        if (requestCode == UP_GROUP_NAME_REQUEST_CODE && resultCode == RESULT_OK) {
            String newGroupName = data.getStringExtra("groupName");
            editGroupName.setText(newGroupName);
            if (ChatActivity.activityInstance != null)
                ChatActivity.activityInstance.refreshTitle(newGroupName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /****
     * 退出群组
     *
     * @throws HyphenateException
     */
    private void deleteGroupUser() throws HyphenateException {
        // Sends the leave request to the app server for the current user; the local SDK leave
        // happens only after the server replies with state 200.
        RequestService.deleteGroupUser(getApplicationContext(), groupId, EMClient.getInstance().getCurrentUser(), new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity responseEntity) {
                // With no progress dialog the response is ignored entirely, including the leave.
                if (progressDialog == null) {
                    return;
                }
                progressDialog.dismiss();
                // The unboxed comparison below requires the response to contain an integer
                // "state".
                Integer state = (Integer) responseEntity.modelData.get("state");
                if (state == 200) {//退群成功
                    // leaveGroup is a blocking SDK call, so it runs on a worker thread; UI cleanup
                    // is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMClient.getInstance().groupManager().leaveGroup(groupId);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                            // This runs even if leaveGroup threw, so local history is cleared and
                            // the screens close either way.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    clearGroupHistory();
                                    GroupDetailsActivity.this.finish();
                                    // Closes the chat screen and the group list through their
                                    // static instances, so the user does not land back in a group
                                    // they left.
                                    if (ChatActivity.activityInstance != null)
                                        ChatActivity.activityInstance.finish();
                                    if (MyGroupActivity.activityInstance != null)
                                        MyGroupActivity.activityInstance.finish();
                                }
                            });
                        }
                    }).start();
                } else {
                    //显示退出错误原因
                    DialogUtil.ToastMessage(GroupDetailsActivity.this, "state:" + state + " ," + (String) responseEntity.modelData.get("result"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                LogUtil.e(volleyError.getMessage());
            }
        });
    }

    /***
     * 退出群组，清空聊天记录
     */
    private void clearGroupHistory() {
        // Looks up the group's conversation by group id; when there is none, the toast is still
        // shown.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId(), EMConversation.EMConversationType.GroupChat);
        if (conversation != null) {
            conversation.clearAllMessages();
        }
        Toast.makeText(this, R.string.messages_are_empty, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取群成员成员信息
     */
    private void getGroupDetail() {
        showProgressDialog("正在加载群详情...");
        RequestService.getGroupUserList(getApplicationContext(), groupId, EMClient.getInstance().getCurrentUser(), new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity responseEntity) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The user list is re-serialised to JSON and parsed as UserEntity objects, because
                // modelData holds it as an untyped value.
                List<UserEntity> userList = JSONArray.parseArray(JSON.toJSONString(responseEntity.modelData.get("userList")), UserEntity.class);
                orderNo = (String) responseEntity.modelData.get("orderNo");
                userNo = (Integer) responseEntity.modelData.get("userNo");
                state = (Boolean) responseEntity.modelData.get("state");
                msg = (String) responseEntity.modelData.get("msg");
                if (userList != null && userList.size() > 0) {
                    for (UserEntity user : userList) {
                        // The first two characters of each user name are dropped before it is
                        // stored for isMemberExisted; "ab123" is stored as "123", so every name
                        // must be at least two characters long.
                        String username = user.getUserName().substring(2);
                        memberNames.add(username);
                    }
                    userEntityList.addAll(userList);
                    // The list has already grown at this point, so an adapter created later will
                    // still show these members.
                    if (adapter == null) {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Filled by getGroupDetail: state gates the broadcast button, msg is the toast shown when it
     * is refused, and memberNames backs isMemberExisted.
     */
    private Boolean state;
    private String msg;
    private ArrayList<String> memberNames = new ArrayList<>();

    /**
     * Matches against the trimmed names stored in getGroupDetail, not the full user names.
     */
    public boolean isMemberExisted(String username) {
        return memberNames.contains(username);
    }

    /**
     * Grid of member avatars plus one trailing add tile, drawn over the activity's shared member
     * list.
     */
    private class GridAdapter extends ArrayAdapter<UserEntity> {

        private int res;
        public boolean isInDeleteMode;
        private List<UserEntity> objects;

        public GridAdapter(Context context, int textViewResourceId, List<UserEntity> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            res = textViewResourceId;
            isInDeleteMode = false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(res, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.avatarLayout = (LinearLayout) convertView.findViewById(R.id.avatar_layout);
                holder.addLayout = (LinearLayout) convertView.findViewById(R.id.add_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == getCount() - 1) {
                holder.avatarLayout.setVisibility(View.GONE);
                holder.addLayout.setVisibility(View.VISIBLE);
            } else {
                holder.addLayout.setVisibility(View.GONE);
                holder.avatarLayout.setVisibility(View.VISIBLE);
                // The nickName value is shown as the cell's caption, and headerImg drives the
                // avatar, with a default drawable as fallback.
                String imageUrl = objects.get(position).nickName;
                holder.textView.setText(imageUrl);
                EaseUserUtils.setUserAvatar(GroupDetailsActivity.this, objects.get(position).headerImg, holder.imageView, 20, R.drawable.em_default_avatar, R.drawable.em_default_avatar);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Adds one cell beyond the members for the add tile, so an empty group still shows a
            // single add cell.
            return objects.size() + 1;
        }

    }


    /**
     * Caches a grid cell's child views so getView avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout addLayout;
        LinearLayout avatarLayout;
    }

    //退出群Fragment点击事件
    @Override
    public void OnConfirm() {
        // The dialog shown here is the one deleteGroupUser's callbacks dismiss, and its presence
        // is what lets the success path run.
        showProgressDialog(getResources().getString(R.string.is_quit_the_group_chat));
        new Thread(new Runnable() {
            public void run() {
                try {
                    // deleteGroupUser only queues the request; only a HyphenateException raised
                    // while queueing reaches this catch, which dismisses the dialog on the UI
                    // thread.
                    deleteGroupUser();
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(GroupDetailsActivity.this, "退出失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void OnCancel() {

    }

    /**
     * Replaces the shared progressDialog each time, so callbacks always dismiss the most recent
     * dialog.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void back(View view) {
        // Both exit paths report RESULT_OK to the caller, whatever happened on this screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public String getPageTitle() {
        return "群组详细";
    }
}
