/*
 * Supplies four tabbed pages of MyGroupFragment, each built with its tab index, along with the
 * matching titles. FragmentPagerAdapter calls getItem only for pages its FragmentManager does not
 * yet hold.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmetor.im.view.MyGroupFragment;

public class MyGroupFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * 常量，显示的页数
     */
    final int PAGE_COUNT = 4;
    /**
     * Title order must match the index that getItem passes to MyGroupFragment.newInstance, and the
     * array length must equal PAGE_COUNT.
     */
    private String tabTitles[] = new String[] {"全部", "施工中", "未开工", "已竣工"};
    private Context mContext;
    public MyGroupFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return MyGroupFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position outside 0 to 3 would throw an ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
