/*
 * Hosts three tabs in a ViewPager. Each page is a CompletedListFragment whose flag is its position
 * plus one, and the tab labels come from mTabTitle in the same order.
 */
package com.valmetor.im.complete.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;

public class CompletedFragment extends BaseFragment{
    //TabLayout tab
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView pageTitleText;
    //tab数据
    private String[] mTabTitle = {"待申请", "审批中", "已竣工"};

    @Override
    protected int getViewId() {
        return R.layout.fragment_complete_tab;
    }

    @Override
    protected void initView() {
        pageTitleText.setText("竣工列表");
        // The adapter is set before setupWithViewPager so that the TabLayout builds its tabs from
        // the adapter's page count and titles.
        setViewPagerAdapter();
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setUpView() {

    }

    private void setViewPagerAdapter() {
        // The pages use the child fragment manager because they live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Example: the first tab, i = 0, gets flag 1, and the third tab gets flag 3.
                return CompletedListFragment.newInstance(i+1);
            }

            @Override
            public int getCount() {
                return mTabTitle.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabTitle[position];
            }
        });

    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }


}
