/*
 * Shows the group-chat screen: a tab strip bound to a ViewPager of group fragments, plus a search
 * bar that opens QueryGroupsActivity. Page time is reported to Umeng between onResume and onPause.
 * The activity stores itself in the static activityInstance on create and clears it on destroy, so
 * other code can reach the live screen only while it exists.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.valmetor.im.R;
import com.valmetor.im.adapter.MyGroupFragmentPagerAdapter;
import com.valmetor.im.easemob.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 群聊
 */
public class MyGroupActivity extends BaseActivity implements MyGroupFragment.OnFragmentInteractionListener {
    private RelativeLayout mSearchView;

    /**
     * Holds the current instance from onCreate until onDestroy, then null; callers must check for
     * null.
     */
    public static MyGroupActivity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.ikj_activity_my_group_tab);
        mSearchView = findViewById(R.id.search_layout);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyGroupActivity.this, QueryGroupsActivity.class));
            }
        });
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyGroupFragmentPagerAdapter(getSupportFragmentManager(),this));//给ViewPager设置适配器
        viewPager.setOffscreenPageLimit(3);//设置该参数使得三个页面左右来回滑动时不重新刷新Fragment
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page timing under the group_chat string; onPause ends the same page name so
        // each visit is measured as one pair.
        MobclickAgent.onPageStart(getString(R.string.group_chat));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.group_chat));
    }

    /**
     * Fragments report interactions here, but no action is taken.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    public void back(View view) {
        finish();
    }
}
