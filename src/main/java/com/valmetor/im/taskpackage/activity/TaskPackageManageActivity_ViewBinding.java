/*
 * Binds the four view fields of TaskPackageManageActivity by ID from a source view using
 * ButterKnife's Utils.findRequiredViewAsType, and clears them again in unbind.
 */
package com.valmetor.im.taskpackage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class TaskPackageManageActivity_ViewBinding implements Unbinder {
  private TaskPackageManageActivity target;

  @UiThread
  public TaskPackageManageActivity_ViewBinding(TaskPackageManageActivity target) {
    // The one-argument constructor searches the window's decor view, so setContentView must have
    // run first; otherwise a required ID is not found and binding fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskPackageManageActivity_ViewBinding(TaskPackageManageActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_taskPackage, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'titleBar'", TextView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskPackageManageActivity target = this.target;
    // unbind works once: a second call throws IllegalStateException. Afterwards the activity's
    // view fields are null, which is why its response callbacks check them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
    target.titleBar = null;
    target.rlEmpty = null;
  }
}
