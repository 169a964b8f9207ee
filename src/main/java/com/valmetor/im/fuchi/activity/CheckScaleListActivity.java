/*
 * Shows check-scale lists as tabs over a ViewPager, one CheckScaleListFragment per tab, with a red
 * point on each tab driven by counts from the server. The worker type stored in shared preferences
 * picks the tab set: type 3 gets two tabs and the manager count request, every other value gets
 * three tabs and the designer count request. setListener builds the adapter, starts the count
 * request, draws the tabs once with no counts, then links tab clicks to pages. Each count
 * response, and each CheckScaleEvent received through EventBus, rebuilds the tabs so the red
 * points reflect the newest counts.
 */
package com.valmetor.im.fuchi.activity;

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

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.event.CheckScaleEvent;
import com.valmetor.im.fuchi.entity.CheckScaleListCountEntity;
import com.valmetor.im.fuchi.fragment.CheckScaleListFragment;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.SharedPreferenceUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckScaleListActivity extends BaseActivity {
    /**
     * Order must match getItem: confirm, waitUpload, done for positions 0, 1, 2.
     */
    private String[] mTitles = { "待确认","待上传", "已处理"};
    /**
     * Order must match getItem for type 3: reCheck at 0, done at 1.
     */
    private String[] mTitlesManager = { "待复尺", "已复尺"};

    @BindView(R.id.page_title_text)
    TextView pageTitleText;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Read once in findViews, defaulting to -1; only 3 selects the manager layout.
     */
    private int mWorkerType;

    /**
     * Only the entity matching mWorkerType is ever filled, and it stays null until the first
     * response arrives.
     */
    private CheckScaleListCountEntity mDesignerCountEntity;
    private CheckScaleListCountEntity mManagerCountEntity;

    /**
     * Kept so repeated onTabLayout calls attach the page listener only once.
     */
    private TabLayout.TabLayoutOnPageChangeListener mPageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already true while the base class creates the
        // activity; onRefreshUi only receives events if the activity is registered with EventBus.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_common_tablayout);
    }

    @Override
    public void findViews() {
        mWorkerType = SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        pageTitleText.setText("复尺列表");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void setListener() {
        // The adapter goes in first, so the pager has pages before tabs are built and linked to
        // it.
        setViewPagerAdapter();
        if (mWorkerType == 3) {
            requestManagerData();
        } else {
            requestDesignerData();
        }

        // First draw happens before any response, so the red points keep their layout state until
        // counts arrive.
        onTabLayout();

        addTabLayoutSelectedListener();
    }

    private void requestManagerData() {
        // Takes the redata field of the JSON response, parses it into the count entity, then
        // redraws the tabs.
        RequestService.getManagerCheckScaleCount(CheckScaleListActivity.this, response -> {
            JSONObject jsonObject = JSON.parseObject(response);
            String redata = jsonObject.getString("redata");
            mManagerCountEntity =  JSONUtils.parseObject(redata, CheckScaleListCountEntity.class);
            onTabLayout();
        });
    }

    private void requestDesignerData() {
        RequestService.getDesignerCheckScaleCount(CheckScaleListActivity.this, response -> {
            JSONObject jsonObject = JSON.parseObject(response);
            String redata = jsonObject.getString("redata");
            mDesignerCountEntity =  JSONUtils.parseObject(redata, CheckScaleListCountEntity.class);
            onTabLayout();
        });
    }

    private void onTabLayout() {
        // 初始化顶部选项卡
        initTabLayout();
        if (viewPager == null) return;
        // A limit of 2 keeps up to two pages on each side alive, so all three designer pages stay
        // created.
        viewPager.setOffscreenPageLimit(2);
        if (mPageChangeListener == null) {
            mPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
            viewPager.addOnPageChangeListener(mPageChangeListener);
        }
    }

    private void setViewPagerAdapter() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // For example, type 3 at position 1 gives "done"; a designer at position 1 gives
                // "waitUpload".
                if (mWorkerType == 3) {
                    if (position == 1) {
                        return CheckScaleListFragment.newInstance("done");
                    } else {
                        return CheckScaleListFragment.newInstance("reCheck");
                    }
                } else {
                    if (position == 1) {
                        return CheckScaleListFragment.newInstance("waitUpload");
                    } else if (position == 2) {
                        return CheckScaleListFragment.newInstance("done");
                    } else {
                        return CheckScaleListFragment.newInstance("confirm");
                    }
                }
            }

            @Override
            public int getCount() {
                // Uses the same condition as getPageTitle, so titles are only indexed inside the
                // matching array.
                return mWorkerType == 3 ? mTitlesManager.length : mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mWorkerType == 3 ? mTitlesManager[position] : mTitles[position];
            }
        });
    }

    /**
     * 初始化顶部选项卡
     */
    private void initTabLayout() {
        if (tabLayout == null) return;
        // Clearing first stops each redraw from appending a second set of tabs.
        tabLayout.removeAllTabs();
       for (int i = 0; i < (mWorkerType == 3 ? mTitlesManager.length : mTitles.length); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View customView = LayoutInflater.from(this).inflate(R.layout.item_rectify_list_tab, null);
            tab.setCustomView(customView);
            TextView tvTabName = customView.findViewById(R.id.tv_tabName);
            ImageView ivRedPoint = customView.findViewById(R.id.iv_redPoint);

            tvTabName.setText(mWorkerType == 3 ? mTitlesManager[i] : mTitles[i]);
            // Tab 0 is added selected and styled large and bold; the rest get the normal style.
            if (i == 0) {
                tabLayout.addTab(tab, true);
                updateTabTitle(tab, true);
            } else {
                tabLayout.addTab(tab);
                updateTabTitle(tab, false);
            }

           // Tab index picks the flag; only the non-null entity changes red points.
           if (mManagerCountEntity != null) {
               switch (i) {
                   case 0:
                       ivRedPoint.setVisibility(mManagerCountEntity.isReCheck ? View.VISIBLE : View.GONE);
                       break;
                   case 1:
                       ivRedPoint.setVisibility(mManagerCountEntity.isDone ? View.VISIBLE : View.GONE); // 已处理---进度节点红点
                       break;
               }
           }
           if (mDesignerCountEntity != null) {
               switch (i) {
                   case 0:
                       ivRedPoint.setVisibility(mDesignerCountEntity.isConfirm ? View.VISIBLE : View.GONE);
                       break;
                   case 1:
                       ivRedPoint.setVisibility(mDesignerCountEntity.isWaitUpload ? View.VISIBLE : View.GONE);
                       break;
                   case 2:
                       ivRedPoint.setVisibility(mDesignerCountEntity.isDone ? View.VISIBLE : View.GONE); // 已处理---进度节点红点
                       break;
               }
           }

        }
    }

    /**
     * Selected tabs use 16 sp fake-bold text, unselected tabs 14 sp normal text.
     */
    private void updateTabTitle(TabLayout.Tab tab, boolean selected) {
        TextView tvTabView = tab.getCustomView().findViewById(R.id.tv_tabName);
        TextPaint paint = tvTabView.getPaint();
        if (selected) {
            tvTabView.setTextSize(16);
            paint.setFakeBoldText(true);
        } else {
            tvTabView.setTextSize(14);
            paint.setFakeBoldText(false);
        }
    }

    private void addTabLayoutSelectedListener() {
        // 既是顶部选项卡的内容管理
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    /**
     * 刷新UI
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(CheckScaleEvent event) {
        // Re-requests only the counts; the adapter and fragments are kept, and the event's
        // isRefresh is not read.
        if (mWorkerType == 3) {
            requestManagerData();
        } else {
            requestDesignerData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageTitle() {
        // The visible title is set on pageTitleText in findViews.
        return null;
    }
}
