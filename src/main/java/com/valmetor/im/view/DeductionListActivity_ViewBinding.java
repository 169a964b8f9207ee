/*
 * Binds DeductionListActivity's three view fields by id from a root view and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as that root.
 * findRequiredViewAsType throws if an id is absent or has another view type. unbind may run once;
 * a second call throws because target is already null.
 */
package com.valmetor.im.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class DeductionListActivity_ViewBinding implements Unbinder {
  private DeductionListActivity target;

  @UiThread
  public DeductionListActivity_ViewBinding(DeductionListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeductionListActivity_ViewBinding(DeductionListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeductionListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is what lets the activity's request callbacks see that the views are
    // gone, through their refreshLayout == null check.
    target.recyclerView = null;
    target.refreshLayout = null;
    target.pageTitleText = null;
  }
}
