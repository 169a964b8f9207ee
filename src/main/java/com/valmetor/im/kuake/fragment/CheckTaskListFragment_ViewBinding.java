/*
 * Binds CheckTaskListFragment's RecyclerView and SwipeRefreshLayout by id from the layout and
 * clears them in unbind. A second unbind throws IllegalStateException.
 */
package com.valmetor.im.kuake.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckTaskListFragment_ViewBinding implements Unbinder {
  private CheckTaskListFragment target;

  public CheckTaskListFragment_ViewBinding(CheckTaskListFragment target, View source) {
    this.target = target;

    // Throws if source lacks R.id.recyclerView or R.id.srl_refresh, or if either view has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CheckTaskListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
  }
}
