/*
 * Assigns CheckScaleListFragment's list and refresh-layout fields from the inflated view and
 * clears them in unbind; a second unbind throws IllegalStateException. Once the fields are
 * cleared, the fragment's null checks let late responses skip view updates.
 */
package com.valmetor.im.fuchi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckScaleListFragment_ViewBinding implements Unbinder {
  private CheckScaleListFragment target;

  @UiThread
  public CheckScaleListFragment_ViewBinding(CheckScaleListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Must be bound before initView, which sets the colors and listener on it.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckScaleListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
  }
}
