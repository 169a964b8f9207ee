/*
 * Binds RectificationFragment's list and its swipe-refresh container from the source view, and
 * nulls both on unbind. A second unbind throws IllegalStateException.
 */
package com.valmetor.im.kuake.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class RectificationFragment_ViewBinding implements Unbinder {
  private RectificationFragment target;

  public RectificationFragment_ViewBinding(RectificationFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The layout must contain srl_refresh as a SwipeRefreshLayout. If it is missing or of another
    // type, binding throws, and the message names mRefreshLayout.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RectificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
  }
}
