/*
 * Binds the four view fields of TaskPackageListFragment from its inflated layout and clears them
 * again. The constructor looks up each view by id and fails if it is missing or of the wrong type.
 * unbind sets the fields to null, which is why the fragment's network callbacks check its views
 * for null.
 */
package com.valmetor.im.taskpackage.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class TaskPackageListFragment_ViewBinding implements Unbinder {
  private TaskPackageListFragment target;

  public TaskPackageListFragment_ViewBinding(TaskPackageListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_taskPackage, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'titleBar'", TextView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TaskPackageListFragment target = this.target;
    // A second unbind throws because the target reference has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled views let responses that arrive after teardown detect that there is no view to
    // update.
    target.recyclerView = null;
    target.mRefreshLayout = null;
    target.titleBar = null;
    target.rlEmpty = null;
  }
}
