/*
 * Fills the activity's three view fields by looking up their ids in a source view, which defaults
 * to the window's decor view. A view that is missing or of the wrong type makes the lookup fail
 * and names the field. `unbind` nulls the fields and the stored target, so it can succeed only
 * once.
 */
package com.valmetor.im.settlement.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class ManagerSettlementActivity_ViewBinding implements Unbinder {
  private ManagerSettlementActivity target;

  @UiThread
  public ManagerSettlementActivity_ViewBinding(ManagerSettlementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagerSettlementActivity_ViewBinding(ManagerSettlementActivity target, View source) {
    this.target = target;

    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ManagerSettlementActivity target = this.target;
    // A second `unbind` call finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitleText = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
