/*
 * Butter Knife binding that finds the frame layout in the activity's window and stores it in fl,
 * then clears it on unbind.
 */
package com.valmetor.im.kuake.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckTaskActivity_ViewBinding implements Unbinder {
  private CheckTaskActivity target;

  @UiThread
  public CheckTaskActivity_ViewBinding(CheckTaskActivity target) {
    // Uses the decor view as the search root, so R.id.fl must be inside the content set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckTaskActivity_ViewBinding(CheckTaskActivity target, View source) {
    this.target = target;

    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckTaskActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fl = null;
  }
}
