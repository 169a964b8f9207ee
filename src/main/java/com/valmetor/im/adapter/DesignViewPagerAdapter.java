/*
 * Serves fragments to a ViewPager from a list, in the order they were added.
 */
package com.valmetor.im.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 量房设计的两页（待量房、已量房），页面按 addFragment 的顺序排列
 */
public class DesignViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();

    public DesignViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        // Add every page before attaching the adapter to the ViewPager. Pages added later appear
        // only after notifyDataSetChanged.
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps fragments it has already created, so this is normally asked
        // once per position.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
