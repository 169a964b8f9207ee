/*
 * Butter Knife binding that looks up the title, tab layout and pager of RectificationListActivity,
 * assigns them to its fields and sets them to null on unbind.
 */
package com.valmetor.im.kuake.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class RectificationListActivity_ViewBinding implements Unbinder {
  private RectificationListActivity target;

  @UiThread
  public RectificationListActivity_ViewBinding(RectificationListActivity target) {
    // The decor view is the search root, so the content layout must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RectificationListActivity_ViewBinding(RectificationListActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes findRequiredViewAsType throw, naming the field.
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RectificationListActivity target = this.target;
    // Only one unbind is allowed; target is nulled on the first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind viewPager is null, which the count callbacks in the activity check before
    // building tabs.
    target.pageTitleText = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
