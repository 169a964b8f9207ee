/*
 * Hosts the approval screen: a tab strip over a swipeable pager whose pages are
 * ApprovalListFragment lists, one for each title in the approval_tab_title string array. findViews
 * loads the titles, installs the pager adapter and links the tabs to the pager. It then gives each
 * tab a TextView styled as selected (17sp, black) or unselected (14sp, gray). Last, it registers
 * the tab listener that keeps that styling in step with the current page.
 */
package com.valmetor.im.approve.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.approve.fragment.ApprovalListFragment;
import com.valmetor.im.base.BaseActivity;

/**
 * @Describe 审批
 */
public class ApprovalActivity extends BaseActivity {


    /**
     * Package-private so that ApprovalActivity_ViewBinding can assign this field and the two view
     * fields below from the layout.
     */
    TextView pageTitleText;

    TabLayout tabLayout;

    ViewPager viewPager;
    private String[] mTitles;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_approval);
    }

    @Override
    public void findViews() {

        // The titles must be loaded first: the adapter's getCount and getPageTitle read mTitles,
        // and setupWithViewPager below calls them to build the tabs.
        mTitles = getResources().getStringArray(R.array.approval_tab_title);

        pageTitleText.setText("变更审批");
        setViewPagerAdapter();

        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager made one tab per adapter page, so getTabAt(i) finds a tab for each
        // index. Tab 0 starts styled as selected because the pager opens on page 0.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TabLayout.Tab tab1 = tabLayout.getTabAt(i);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.approval_tab_top_text));
            textView.setTextSize(14);
            textView.setLayoutParams(mLayoutParams);
            // The custom view replaces the default tab label, so the title is set on it again just
            // after. The listeners below cast this view back to TextView.
            tab1.setCustomView(textView);
            ((TextView) tab1.getCustomView()).setText(mTitles[i]);

            if (i == 0) {
                //选中时的大小和颜色
                ((TextView) tab1.getCustomView()).setTextSize(17);
                ((TextView) tab1.getCustomView()).setTextColor(getResources().getColor(R.color.black));

            } else {
                //未选中时的大小和颜色
                ((TextView) tab1.getCustomView()).setTextSize(14);
                ((TextView) tab1.getCustomView()).setTextColor(getResources().getColor(R.color.text_gray_label));
            }
        }

        // Pages up to two positions from the current one stay attached, so nearby lists are not
        // torn down when moving to an adjacent tab.
        viewPager.setOffscreenPageLimit(2);

        // Swipes on the pager move the tab selection, which in turn runs the selected and
        // unselected styling in initClickTabLayout.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // This is registered after the loop because its callbacks cast each tab's custom view,
        // which exists only once the loop has run.
        initClickTabLayout();

    }

    private void setViewPagerAdapter() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                // Maps page position to the list type given to the fragment: 0→1, 1→2, 2→3, 3→4.
                // Any other position also falls back to type 1.
                if (position == 1) {
                    return ApprovalListFragment.newInstance(2);
                } else if (position == 2) {
                    return ApprovalListFragment.newInstance(3);
                } else if (position == 3) {
                    return ApprovalListFragment.newInstance(4);
                }
                return ApprovalListFragment.newInstance(1);
            }

            @Override
            public int getCount() {
                // The page count follows the string array, not the four cases in getItem.
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
    }

    private void initClickTabLayout() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Fires for taps and for selections forwarded from pager swipes. Either way the pager
            // is moved to the tab's page and the tab is restyled as selected.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中时的大小和颜色
                viewPager.setCurrentItem(tab.getPosition(), true);
                ((TextView) tab.getCustomView()).setTextSize(17);
                ((TextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选中时的大小和颜色
                ((TextView) tab.getCustomView()).setTextSize(14);
                ((TextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.text_gray_label));

            }

            // Reselecting the current tab changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void setListener() {

    }




}
