/*
 * Shows check tasks in two tabs, unchecked and checked, each backed by a CheckTaskListFragment,
 * above a search box. findViews reads the user's worker type from shared preferences to choose the
 * search hint. setListener then sets the pager adapter, links the tab layout to it and wires the
 * search listeners. Every text change in the search box is posted on the default EventBus as a
 * CheckListSearchEvent, so typing reaches the lists only through that bus rather than through
 * direct calls.
 */
package com.valmetor.im.kuake.activity;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.event.CheckListSearchEvent;
import com.valmetor.im.kuake.fragment.CheckTaskListFragment;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.CustomClearEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 检核任务列表
 */
public class CheckTaskListActivity extends BaseActivity {


    /**
     * Its length sets the tab count and its order gives the tab labels; getItem must map the same
     * positions.
     */
    private String[] mTitles = {"未检核", "已检核"};
    private int mWorkerType;
    TextView pageTitleText;
    CustomClearEditText etSearchEdit;
    RelativeLayout rlSearch;
    TabLayout tabLayout;
    ViewPager viewPager;


    @Override
    public String getPageTitle() {
        return "检核任务";
    }


    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_kuake_check_task);
    }

    @Override
    public void findViews() {
        // -1 is returned when no worker type was stored, which selects the generic hint in the
        // default branch.
        mWorkerType = SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        // 按工人角色设置搜索提示
        switch (mWorkerType) {
            case 3:
                etSearchEdit.setHint("请输入客户姓名/设计师姓名/小区名称搜索");
                break;
            case 15:
                etSearchEdit.setHint("请输入管家姓名/客户姓名/小区名称搜索");
                break;
            case 16:
                etSearchEdit.setHint("请输入工人姓名/管家姓名/小区名称搜索");
                break;
            default:
                etSearchEdit.setHint("请输入搜索内容");
        }
    }

    @Override
    public void setListener() {
        pageTitleText.setText("检核任务列表");
        setViewPagerAdapter();
        // setupWithViewPager builds tabs from the adapter's page titles, so it has to run after
        // setViewPagerAdapter.
        tabLayout.setupWithViewPager(viewPager);

        onSearch();
    }

    private void setViewPagerAdapter() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Position is not passed through: tab 0 ("未检核") gets newInstance(2) and tab 1
                // ("已检核") gets newInstance(1).
                if (position == 1) {
                    return CheckTaskListFragment.newInstance(1);
                }
                return CheckTaskListFragment.newInstance(2);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
    }

    /**
     * 搜索
     */
    private void onSearch() {
        //点击搜索区域时获取焦点并弹出键盘
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focusability is switched on first, because requestFocus has no effect on a view
                // that cannot take focus.
                etSearchEdit.setFocusable(true);
                etSearchEdit.setFocusableInTouchMode(true);
                etSearchEdit.requestFocus();
                showInputMethod();
            }
        });

        //输入框焦点变化时调整搜索框对齐方式
        etSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused: the search row drops centring so the field lines up at its start;
                // unfocused: content is centred again.
                if (hasFocus) {
                    rlSearch.setGravity(Gravity.NO_GRAVITY);
                } else {
                    rlSearch.setGravity(Gravity.CENTER);
                }
            }
        });

        etSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including clearing the field, in which case an event with
                // an empty string is posted.
                String searchStr = s.toString();
                EventBus.getDefault().post(new CheckListSearchEvent(searchStr));
            }
        });
    }

    /**
     * 弹出键盘
     */
    private void showInputMethod() {
        // Flag 0 passes no extra options to showSoftInput.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the search field, so a tap while it is already shown keeps it
        // open.
        imm.showSoftInput(etSearchEdit, 0);
    }


}
