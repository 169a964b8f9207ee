/*
 * Lets the user search for workers by name, tick up to ten of them in the result list, and add
 * them to the group whose id arrives in the "groupId" intent extra. The search button sends the
 * query through RequestService.searchUser and refreshes the adapter from the reply. Item clicks
 * toggle checkboxes and keep the static checkedMembers list and the confirm button's state in
 * step. Confirm joins the selection with commas and sends it through RequestService.addMembers,
 * opening the group chat on success. One shared ProgressDialog field covers each request and is
 * dismissed in both the success and the error callbacks.
 */
package com.valmetor.im.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.adapter.AddMembersAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.entity.SearchUserEntity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddMembersActivity extends BaseActivity {

    private EditText mSearchEditText;
    private ImageButton clearSearch;
    private TextView mSearchBtn;
    private TextView mConfirmBtn;
    private ListView listView;
    private TextView searchResultMsg;
    private AddMembersAdapter addMembersAdapter;
    private List<SearchUserEntity> userList = new ArrayList<>();
    private ProgressDialog pd;
    /**
     * Holds the worker number of each ticked user, or the mobile number when there is none.
     * Because the list is static it outlives the activity instance, so it is cleared on every new
     * search and in onDestroy.
     */
    public static ArrayList<String> checkedMembers = new ArrayList<>();
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViews();
        setListener();
        // Read after the listeners are set; this is fine because the listeners only use groupId
        // when a request is sent.
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_add_members);
    }

    @Override
    public void findViews() {
        mSearchEditText = (EditText) findViewById(R.id.search_edit);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        mConfirmBtn = (TextView) findViewById(R.id.confirm);
        listView = (ListView) findViewById(R.id.member_list);
        searchResultMsg = (TextView) findViewById(R.id.search_result_msg);
        addMembersAdapter = new AddMembersAdapter(this, userList);
        listView.setAdapter(addMembersAdapter);
    }

    @Override
    public void setListener() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text shows the clear button and the active search style. INVISIBLE, rather
                // than GONE, keeps the clear button's space in the layout when the field is empty.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                    mSearchBtn.setBackgroundResource(R.drawable.btn_search_activate);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                    mSearchBtn.setBackgroundResource(R.drawable.btn_search_normal);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View userView, int position, long id) {
                // The row's tag must be the adapter's ViewHolder; the checkbox state lives there,
                // not in the entity.
                SearchUserEntity userEntity = (SearchUserEntity) parent.getAdapter().getItem(position);
                AddMembersAdapter.ViewHolder holder = (AddMembersAdapter.ViewHolder) userView.getTag();
                String member;
                // The same key rule is used for adding and removing, so a user without a worker
                // number is tracked by mobile number in both places.
                if (userEntity.getWorkerNo() != null) {
                    member = userEntity.getWorkerNo();
                } else {
                    member = userEntity.getMobile();
                }
                // Users already in the group, as reported by the open GroupDetailsActivity
                // instance, cannot be ticked at all.
                if (GroupDetailsActivity.instance.isMemberExisted(member)) {
                    return;
                }
                // The checkbox is toggled first, and the new state decides whether to add or
                // remove.
                holder.checkBox.toggle();
                if (holder.checkBox.isChecked()) {
                    // With 10 members already ticked, an 11th tick is reverted and a toast is
                    // shown, so the list never grows past 10.
                    if (checkedMembers.size() >= 10) {
                        holder.checkBox.setChecked(false);
                        DialogUtil.ToastMessage(AddMembersActivity.this, "每次添加群成员上限10人");
                        return;
                    }
                    checkedMembers.add(member);
                } else {
                    // remove(Object) drops the first equal string, which undoes the matching add
                    // for this user.
                    checkedMembers.remove(member);
                }
                // The confirm button is enabled, and shown in orange rather than grey, only while
                // at least one member is ticked.
                if (checkedMembers.size() == 0) {
                    mConfirmBtn.setTextColor(Color.parseColor("#b0b0b0"));
                    mConfirmBtn.setEnabled(false);
                } else {
                    mConfirmBtn.setTextColor(Color.parseColor("#ed6c00"));
                    mConfirmBtn.setEnabled(true);
                }
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.getText().clear();
            }
        });

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is emptied on every press, even when the query turns out empty and
                // no request is sent.
                checkedMembers.clear();
                String name = mSearchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) return;
                // The dialog is kept in pd so that whichever callback answers can dismiss it.
                pd = new ProgressDialog(AddMembersActivity.this);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage(getString(R.string.searching));
                pd.show();
                search(name);
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedMembers.size() == 0) {
                    DialogUtil.ToastMessage(AddMembersActivity.this, "请选择添加成员！");
                    return;
                }
                pd = new ProgressDialog(AddMembersActivity.this);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage(getString(R.string.adding));
                pd.show();
                addMembers(StringUtil.join(",", checkedMembers));
            }
        });
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.add_members_title);
    }

    /**
     * Sends the group id, the comma-joined members, the current user's nickname and the stored
     * worker number, which is an empty string if none is saved.
     */
    public void addMembers(final String members) {
        String myId = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        String nickname = DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo().getNickname();
        RequestService.addMembers(AddMembersActivity.this, groupId, members, nickname, myId,
                new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity entity) {
                        // A "state" of "200" counts as success and opens ChatActivity with
                        // chatType 2 on this group. Any other state shows the server's "result"
                        // text in a failure toast.
                        if ("200".equals(entity.modelData.get("state").toString())) {
                            Intent intent = new Intent(AddMembersActivity.this, ChatActivity.class);
                            intent.putExtra("chatType", 2);
                            intent.putExtra("userId", groupId);
                            startActivity(intent);
                        } else {
                            DialogUtil.ToastMessage(AddMembersActivity.this, "添加成员失败, " + entity.modelData.get("result").toString());
                        }
                        // The progress dialog is closed after either outcome; on the error path
                        // below, nothing else happens and no message is shown.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
        );
    }

    /**
     * Passes groupId along with the name; the reply's "workerList" array becomes the new result
     * list.
     */
    public void search(final String name) {
        RequestService.searchUser(IKJIMApplication.applicationContext, name, groupId,
                new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity entity) {
                        // A reply without "workerList" leaves the list and the adapter untouched;
                        // only the progress dialog is closed.
                        if (entity.modelData.containsKey("workerList")) {
                            userList.clear();
                            String imgDomain = (String) entity.modelData.get("dominName");
                            // parseArray returns a new list that replaces userList, so the adapter
                            // must be given it through setData below. The clear() above only
                            // empties the list the adapter held before.
                            userList = JSON.parseArray(entity.modelData.get("workerList").toString(), SearchUserEntity.class);
                            // An empty result shows the "no result" message in place of the list.
                            if (userList.size() == 0) {
                                searchResultMsg.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);

                            } else {
                                for (SearchUserEntity entity1 : userList) {
                                    // Each imgUrl is prefixed with the "dominName" string from the
                                    // same reply before the adapter displays it.
                                    entity1.setImgUrl(imgDomain + entity1.getImgUrl());
                                }
                                searchResultMsg.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            addMembersAdapter.setData(userList);
                            addMembersAdapter.notifyDataSetChanged();
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection so the next opening of this screen starts empty.
        checkedMembers.clear();
    }
}
