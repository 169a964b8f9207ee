/*
 * Shows a manager's settlement lists as four swipeable pages under a custom tab strip. The adapter
 * builds a fragment for each position from the `mTitles` order. `setListener` builds the tabs once
 * with no red dot, then rebuilds them when the `isShowWaitConfirm` response arrives so the first
 * tab can show one. Selecting a tab moves the pager, and swiping the pager selects the tab.
 * `updateTabTitle` keeps the selected tab's label larger and bold. The view fields must already be
 * bound by `ManagerSettlementActivity_ViewBinding` before `findViews` and `setListener` run.
 */
package com.valmetor.im.settlement.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.settlement.fragment.ManagerPaidInListFragment;
import com.valmetor.im.settlement.fragment.ManagerSettlementFragment;

/**
 * 经理结算列表Title+VP
 */
public class ManagerSettlementActivity extends BaseActivity {

    TextView pageTitleText;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Array order fixes each tab's position and the page count; `getItem` maps these positions to
     * fragment flags, so reordering titles changes which list each tab shows.
     */
    private String[] mTitles = {"待确认", "已确认", "待付款", "已付款"};

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_kuake_rectify_list);
    }

    @Override
    public void findViews() {
        // Title is set here directly; `getPageTitle` returns null.
        pageTitleText.setText("结算列表");
    }

    @Override
    public void setListener() {
        // The adapter and tabs are set up before the listeners, so the first tab is already
        // selected when selection callbacks start to fire.
        setViewPagerAdapter();
        initTabLayout(null);
        // Keeps up to two pages on each side of the current one alive, so all four fragments
        // usually stay loaded.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        addTabLayoutSelectedListener();

        // The callback parses the response, takes the "redata" string and rebuilds every tab; only
        // the exact text "true" lights the first tab's dot. The selected listener is already
        // registered, so this rebuild selects tab 0 again and moves the pager to the first page.
        RequestService.isShowWaitConfirm(ManagerSettlementActivity.this, beans -> {
            JSONObject jsonObject = JSON.parseObject(beans);
            String beanStr = jsonObject.getString("redata");
            initTabLayout(beanStr);
        });
    }

    private void setViewPagerAdapter() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Position 3 gets the paid-in list with flag 4; positions 0–2 get flags 1–3
                // (position + 1).
                if (position == 3)
                    return ManagerPaidInListFragment.newInstance(4);
                else {
                    return ManagerSettlementFragment.newInstance(position + 1);
                }
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
    }

    /**
     * `isNew` only affects the first tab: null, empty or anything but "true" hides its dot. Every
     * other tab's dot is always hidden.
     */
    private void initTabLayout(String isNew) {
        if (tabLayout == null) {
            return;
        }

        // Clears existing tabs so the second call, from the request callback, does not append a
        // duplicate set.
        tabLayout.removeAllTabs();

        for (int i = 0; i < mTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View customTab = LayoutInflater.from(this).inflate(R.layout.item_rectify_list_tab, null);
            tab.setCustomView(customTab);

            TextView tv_tabName = customTab.findViewById(R.id.tv_tabName);
            ImageView iv_redPoint = customTab.findViewById(R.id.iv_redPoint);
            tv_tabName.setText(mTitles[i]);
            if (i == 0) {
                // Adding the first tab as selected makes it the current tab without needing a
                // separate select call.
                tabLayout.addTab(tab, true);
                updateTabTitle(tab, true);
                if (!TextUtils.isEmpty(isNew) && isNew.equals("true")) {
                    iv_redPoint.setVisibility(View.VISIBLE);
                } else {
                    iv_redPoint.setVisibility(View.GONE);
                }
            } else {
                tabLayout.addTab(tab);
                updateTabTitle(tab, false);
                iv_redPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs a tab whose custom view holds `tv_tabName`; only tabs built by `initTabLayout` have
     * one, and other tabs would fail here. Selected tabs use 16 with fake bold, others 14 without
     * it.
     */
    private void updateTabTitle(TabLayout.Tab tab, boolean isSelected) {
        View customTab = tab.getCustomView();
        TextView tv_tabName = customTab.findViewById(R.id.tv_tabName);
        TextPaint paint = tv_tabName.getPaint();
        if (isSelected) {
            tv_tabName.setTextSize(16);
            paint.setFakeBoldText(true);
        } else {
            tv_tabName.setTextSize(14);
            paint.setFakeBoldText(false);
        }
    }

    private void addTabLayoutSelectedListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Scrolls the pager with animation; the page-change listener then syncs the tab
                // strip back to the same position.
                viewPager.setCurrentItem(tab.getPosition(), true);
                updateTabTitle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTitle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
