/*
 * Binds the settlement fragment's RecyclerView and SwipeRefreshLayout fields to views found by id
 * in its layout, and clears them on unbind.
 */
package com.valmetor.im.settlement.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class ManagerSettlementFragment_ViewBinding implements Unbinder {
  private ManagerSettlementFragment target;

  @UiThread
  public ManagerSettlementFragment_ViewBinding(ManagerSettlementFragment target, View source) {
    this.target = target;

    // A required lookup: a missing id or a wrong view type fails here rather than later as a null
    // field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerSettlementFragment target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes the fragment's srlRefresh null checks skip UI updates once the view
    // is gone.
    target.recyclerView = null;
    target.srlRefresh = null;
  }
}
