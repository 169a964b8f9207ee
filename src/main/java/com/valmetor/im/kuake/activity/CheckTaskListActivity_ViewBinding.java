/*
 * Butter Knife binding that looks up the title, search field, search row, tab layout and pager of
 * CheckTaskListActivity and clears them again on unbind.
 */
package com.valmetor.im.kuake.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;
import com.valmetor.im.widget.CustomClearEditText;

public class CheckTaskListActivity_ViewBinding implements Unbinder {
  private CheckTaskListActivity target;

  @UiThread
  public CheckTaskListActivity_ViewBinding(CheckTaskListActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckTaskListActivity_ViewBinding(CheckTaskListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view has a
    // different type, naming the field in the message.
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.etSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search_edit, "field 'etSearchEdit'", CustomClearEditText.class);
    // The search row's id is search_rl while the field is rlSearch, so a rename in the layout must
    // update this id.
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.search_rl, "field 'rlSearch'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckTaskListActivity target = this.target;
    // Guards against unbinding twice: the first call nulls target, and the second then throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the views drops the activity's references to them once the binding is released.
    target.pageTitleText = null;
    target.etSearchEdit = null;
    target.rlSearch = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
