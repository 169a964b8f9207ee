/*
 * Binds and clears the four view fields of CheckRectifyListFragment. The constructor looks up each
 * view by id in the inflated layout and casts it, failing with a message that names the field if
 * the view is missing or of another type. unbind sets the fields back to null and may be called
 * only once.
 */
package com.valmetor.im.kuake.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckRectifyListFragment_ViewBinding implements Unbinder {
  private CheckRectifyListFragment target;

  @UiThread
  public CheckRectifyListFragment_ViewBinding(CheckRectifyListFragment target, View source) {
    this.target = target;

    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_nameAddress, "field 'tvNameAddress'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CheckRectifyListFragment target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitleText = null;
    target.tvNameAddress = null;
    target.recyclerView = null;
    target.srlRefresh = null;
  }
}
