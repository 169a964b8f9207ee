/*
 * Shows rectification items in tabs whose count depends on the stored worker type: type 3 gets
 * four tabs, every other value gets three. requestData fetches per-status counts through
 * RequestService; on success it parses the "redata" field into mCountEntity, then builds the
 * adapter and custom tab views, showing a red point on a tab whose count is at least 1. On failure
 * it builds the same tabs once without red points. A RectifyEvent on the main thread calls
 * requestData again, which rebuilds the adapter and tabs. Tab selection drives the pager, and the
 * page-change listener drives tab selection back.
 */
package com.valmetor.im.kuake.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.event.RectifyEvent;
import com.valmetor.im.kuake.entity.RectifyListCountEntity;
import com.valmetor.im.kuake.fragment.RectificationFragment;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.SharedPreferenceUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 整改列表
 */
public class RectificationListActivity extends BaseActivity {

    /**
     * mTitles is used when the worker type is 3 and mTitles1 otherwise; mTitles1 is mTitles
     * without its first entry, so three-tab position i matches four-tab position i+1.
     */
    private String[] mTitles = {"待我整改", "待工人整改", "待我复检", "已处理"};
    private String[] mTitles1 = {"待工人整改", "待我复检", "已处理"};
    private int mWorkerType;//工人身份
    /**
     * Stays null until a count response has been parsed; initTabLayout leaves red points untouched
     * while it is null.
     */
    private RectifyListCountEntity mCountEntity;
    TextView pageTitleText;
    TabLayout tabLayout;
    ViewPager viewPager;


    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_kuake_rectify_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds when the base class's onCreate runs;
        // onRefreshUi depends on EventBus delivery.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        pageTitleText.setText(R.string.rectify_list_title_bar);
        // Read here, before setListener, because the tab mode, adapter and tabs all branch on it;
        // -1 when unset selects the three-tab layout.
        mWorkerType = SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
    }

    @Override
    public void setListener() {
        //查询 数量
        requestData();

        // Four tabs scroll sideways, while three are laid out in fixed mode across the width.
        tabLayout.setTabMode(mWorkerType == 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // The tab listener is added once here, while adapter and tabs are rebuilt on every
        // successful count request.
        addTabLayoutSelectedListener();
    }

    /**
     * 查询 数量
     */
    private void requestData() {
        RequestService.getRectifyListCount(this, response -> {
            // The response may arrive after the views were unbound and viewPager set to null;
            // nothing is built then.
            if (viewPager == null) {
                return;
            }
            // The count object is read from the string under "redata" in the response body.
            JSONObject jsonObject = JSON.parseObject(response);
            String data = jsonObject.getString("redata");
            mCountEntity = JSONUtils.parseObject(data, RectifyListCountEntity.class);

            setViewPagerAdapter();
            initTabLayout();

            // Keeps up to two pages on each side of the current one alive, e.g. from tab 0 pages 1
            // and 2 stay loaded.
            viewPager.setOffscreenPageLimit(2);
            // Tabs are built by hand with custom views instead of setupWithViewPager, so swipes
            // reach the tab layout only through this listener.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        }, error -> {
            // Without counts, the tabs are still built once, with no red points.
            if (viewPager == null || viewPager.getAdapter() != null) {
                // An adapter already present means an earlier load succeeded; a failed refresh
                // then keeps those tabs and red points as they are.
                return;
            }
            setViewPagerAdapter();
            initTabLayout();
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        });

    }

    /**
     * 适配器
     */
    private void setViewPagerAdapter() {
        // Page-to-status mapping: for type 3, positions 0 to 3 give 1, 2, 3 and 4; for other
        // types, positions 0 to 2 give 2, 3 and 4, matching the status codes listed in
        // initTabLayout.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // getCount, getItem, getPageTitle and initTabLayout all branch on the same
                // mWorkerType == 3 test and must stay in step.
                return mWorkerType == 3 ? mTitles.length : mTitles1.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (mWorkerType == 3) {
                    if (position == 1) {
                        return RectificationFragment.newInstance(2);
                    } else if (position == 2) {
                        return RectificationFragment.newInstance(3);
                    } else if (position == 3) {
                        return RectificationFragment.newInstance(4);
                    } else {
                        return RectificationFragment.newInstance(1);
                    }
                } else {
                    if (position == 1) {
                        return RectificationFragment.newInstance(3);
                    } else if (position == 2) {
                        return RectificationFragment.newInstance(4);
                    }
                    return RectificationFragment.newInstance(2);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mWorkerType == 3 ? mTitles[position] : mTitles1[position];
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initTabLayout() {
        if (tabLayout == null) {
            return;
        }
        // Clearing first stops a refresh from appending a second set of tabs.
        tabLayout.removeAllTabs();

        for (int i = 0; i < (mWorkerType == 3 ? mTitles.length : mTitles1.length); i++) {

            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(this).inflate(R.layout.item_rectify_list_tab, null);
            tab.setCustomView(view);
            TextView tvTabName = view.findViewById(R.id.tv_tabName);
            ImageView ivRedPoint = view.findViewById(R.id.iv_redPoint);
            tvTabName.setText(mWorkerType == 3 ? mTitles[i] : mTitles1[i]);

            // The first tab is added selected and styled bold at 16, so after each rebuild the
            // selection returns to the first tab.
            if (i == 0) {
                tabLayout.addTab(tab, true);
                updateTabTitle(tab, true);
            } else {
                tabLayout.addTab(tab);
                updateTabTitle(tab, false);
            }

            // Red points are set only when counts exist; otherwise each point keeps the visibility
            // from the inflated tab layout.
            if (mCountEntity != null) {
                //Tab红点  1=待我整改 2=待工人整改 3=待我复检 4=已处理 othChangeCount待工人整改数量 reviewCount待我复检数量
                if (mWorkerType == 3) {
                    switch (i) {
                        case 0://待我整改
                            // A count of 0 hides the point and any count of 1 or more shows it,
                            // e.g. myChangeCount 3 gives VISIBLE.
                            ivRedPoint.setVisibility(mCountEntity.myChangeCount >= 1 ? View.VISIBLE : View.GONE);
                            break;
                        case 1://待工人整改
                            ivRedPoint.setVisibility(mCountEntity.othChangeCount >= 1 ? View.VISIBLE : View.GONE);
                            break;
                        case 2://待我复检
                            ivRedPoint.setVisibility(mCountEntity.reviewCount >= 1 ? View.VISIBLE : View.GONE);
                            break;
                        case 3://已处理
                            ivRedPoint.setVisibility(View.GONE);
                            break;
                    }
                } else {//其他角色--》待工人整改、待我复检、已处理
                    // Other roles lack the "待我整改" tab, so every index is shifted down by one
                    // compared with the type 3 branch.
                    switch (i) {
                        case 0://待工人整改
                            ivRedPoint.setVisibility(mCountEntity.othChangeCount >= 1 ? View.VISIBLE : View.GONE);
                            break;
                        case 1://待我复检
                            ivRedPoint.setVisibility(mCountEntity.reviewCount >= 1 ? View.VISIBLE : View.GONE);
                            break;
                        case 2://已处理
                            ivRedPoint.setVisibility(View.GONE);
                            break;
                    }

                }
            }
        }
    }


    /**
     * 更新标题的字体大小和加粗
     */
    private void updateTabTitle(TabLayout.Tab tab, boolean selected) {
        // Relies on the custom view set in initTabLayout; a tab without one would make
        // getCustomView return null.
        TextView title = tab.getCustomView().findViewById(R.id.tv_tabName);
        TextPaint paint = title.getPaint();
        if (selected) {
            // Selected titles are 16 and fake-bold, unselected 14 and normal, so the two calls for
            // the old and new tab swap the styles.
            title.setTextSize(16);
            paint.setFakeBoldText(true);
        } else {
            title.setTextSize(14);
            paint.setFakeBoldText(false);
        }
    }

    /**
     * 添加tab改变监听
     */
    private void addTabLayoutSelectedListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When a swipe selects the tab through the page-change listener, this asks for the
                // page already shown.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(RectifyEvent event) {
        requestData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
