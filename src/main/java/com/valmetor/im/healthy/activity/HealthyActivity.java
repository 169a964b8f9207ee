/*
 * Hosts the health-management screen: it sets a layout with a single container and places a
 * HealthyDateListFragment in it.
 */
package com.valmetor.im.healthy.activity;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.healthy.fragment.HealthyDateListFragment;

/**
 * 员工健康管理
 */
public class HealthyActivity extends BaseActivity {

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_flayout);
    }

    @Override
    public void findViews() {
        // The fragment goes into container R.id.fl from activity_flayout when views are found.
        replaceFragNoBackAndAnim(R.id.fl, new HealthyDateListFragment());
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void setListener() {

    }
}
