/*
 * Fills the three view fields of CheckScaleListActivity: the one-argument constructor searches the
 * window's decor view, and the two-argument constructor assigns each field through
 * Utils.findRequiredViewAsType, which throws if a view is missing or of the wrong type. unbind
 * sets them back to null.
 */
package com.valmetor.im.fuchi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckScaleListActivity_ViewBinding implements Unbinder {
  private CheckScaleListActivity target;

  @UiThread
  public CheckScaleListActivity_ViewBinding(CheckScaleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckScaleListActivity_ViewBinding(CheckScaleListActivity target, View source) {
    this.target = target;

    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckScaleListActivity target = this.target;
    // The first unbind clears target, so a second call fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitleText = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
