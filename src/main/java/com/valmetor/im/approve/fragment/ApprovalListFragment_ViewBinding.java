/*
 * Fills ApprovalListFragment's recyclerView and refreshLayout from the given view and clears them
 * on unbind. Each lookup fails if the id is missing or the view has the wrong type.
 */
package com.valmetor.im.approve.fragment;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;
import com.valmetor.im.widget.RefreshLayout;

public class ApprovalListFragment_ViewBinding implements Unbinder {
  private ApprovalListFragment target;

  public ApprovalListFragment_ViewBinding(ApprovalListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApprovalListFragment target = this.target;
    // Unbinding twice is an error. The nulled fields let the fragment's request callbacks tell
    // that the view is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
