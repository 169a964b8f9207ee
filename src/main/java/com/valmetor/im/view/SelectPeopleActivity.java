/*
 * Lists the members of a group fetched by groupId, sorted by the first letter of each nickname's
 * pinyin, and returns the tapped member to the caller. loadUserList fetches the members
 * asynchronously, gives each user a section letter, sorts with PinyinComparator and hands the list
 * to the adapter. The side bar jumps to a letter's first row, and the search box narrows the list
 * through filterData. A tap puts nickName and userName on the launching intent and finishes with
 * RESULT_OK.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.SelectPeopleAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.UserEntity;
import com.valmetor.im.util.CharacterParser;
import com.valmetor.im.util.PinyinComparator;
import com.valmetor.im.widget.CustomClearEditText;
import com.valmetor.im.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择群聊成员
 */
public class SelectPeopleActivity extends BaseActivity {

    private CustomClearEditText mClearEditText;
    private SideBar sideBar;
    private TextView dialog;
    private ListView listView;
    private SelectPeopleAdapter selectPeopleAdapter;
    private CharacterParser characterParser;
    /**
     * Full sorted member list; it is replaced wholesale when the server answers, and it is the
     * source that filterData searches.
     */
    private List<UserEntity> userList = new ArrayList<>();
    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        loadUserList();
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_select_people);
    }

    @Override
    public void findViews() {
        mClearEditText = (CustomClearEditText) findViewById(R.id.filter_edit);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        listView = (ListView) findViewById(R.id.select_people_list);
        // The adapter starts with the empty list; loadUserList later builds a new list object
        // instead of filling this one, so it must pass that list in through setData.
        selectPeopleAdapter = new SelectPeopleAdapter(SelectPeopleActivity.this, userList);
        listView.setAdapter(selectPeopleAdapter);
    }

    @Override
    public void setListener() {
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 for a letter with no members, and then the list
                // stays where it is.
                int position = selectPeopleAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        //点击列表项返回所选人员
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = getIntent();
                // The chosen member's nickName and userName are returned on the launching intent.
                // The row is read from the adapter, which holds the filtered list while searching.
                UserEntity user = (UserEntity) selectPeopleAdapter.getItem(position);
                intent.putExtra("nickName", user.nickName);
                intent.putExtra("userName", user.userName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //根据输入框输入值的改变来过滤搜索
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
        });
    }

    public String getPageTitle() {
        return getResources().getString(R.string.select_people_title);
    }

    public void loadUserList() {
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("groupId");
        // The request is asynchronous, so the list stays empty until the response arrives; a
        // response without "userList" leaves it unchanged.
        RequestService.getGroupUserByGroupId(getApplicationContext(), groupId, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if (response.modelData.containsKey("userList")) {
                    userList.clear();
                    userList = JSON.parseArray(response.modelData.get("userList").toString(), UserEntity.class);
                    for (UserEntity user : userList) {
                        // 汉字转换成拼音
                        String pinyin = characterParser.getSelling(user.getNickname());
                        // The section letter is the upper-cased first pinyin character. For
                        // example, "zhang" gives "Z", and anything outside A–Z goes under "#".
                        // Empty pinyin also goes under "#".
                        String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            user.setSortLetters(sortString.toUpperCase());
                        } else {
                            user.setSortLetters("#");
                        }
                    }

                    // 根据a-z进行排序源数据
                    Collections.sort(userList, pinyinComparator);

                    // setData switches the adapter to the freshly parsed list, and
                    // notifyDataSetChanged redraws the rows.
                    selectPeopleAdapter.setData(userList);
                    selectPeopleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void filterData(String nickName) {
        List<UserEntity> filterDateList = new ArrayList<>();
        // An empty query shows the whole member list again; this branch reuses the userList object
        // itself, so the sort below also reorders it.
        if (TextUtils.isEmpty(nickName)) {
            filterDateList = userList;
        } else {
            filterDateList.clear();
            for (UserEntity user : userList) {
                String name = user.getNickname();
                // A user matches when the query appears anywhere in the nickname or when the
                // nickname's pinyin starts with it; for example "zh" matches a nickname whose
                // pinyin is "zhangsan". The pinyin test uses String.startsWith, so it is
                // case-sensitive.
                if (name.indexOf(nickName.toString()) != -1 || characterParser.getSelling(name).startsWith(nickName.toString())) {
                    filterDateList.add(user);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        selectPeopleAdapter.updateListView(filterDateList);
    }
}
