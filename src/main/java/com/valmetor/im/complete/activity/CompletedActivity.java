/*
 * Hosts the order completion flow: its layout supplies a container with id fl, and findViews
 * places a CompletedFragment there with no back stack entry and no animation.
 */
package com.valmetor.im.complete.activity;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.complete.fragment.CompletedFragment;

/**
 * 订单完工
 */
public class CompletedActivity extends BaseActivity {
    
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_flayout);
    }

    @Override
    public void findViews() {
        replaceFragNoBackAndAnim(R.id.fl, new CompletedFragment());
    }

    @Override
    public void setListener() {

    }

    @Override
    public String getPageTitle() {
        return null;
    }
}
