/*
 * Attaches debounced click listeners to CustomDialog: tv_cancel calls close() and rl_out calls
 * outsideCancel(). Both views are looked up in the dialog window's decor view. unbind removes the
 * listeners and drops every reference, and calling it a second time throws.
 */
package com.valmetor.im.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CustomDialog_ViewBinding implements Unbinder {
  private CustomDialog target;

  private View cancelView;
  private View outView;

  public CustomDialog_ViewBinding(CustomDialog target) {
    // The decor view holds the content the Builder added, so the ids are searched there.
    this(target, target.getWindow().getDecorView());
  }

  public CustomDialog_ViewBinding(final CustomDialog target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, naming the method in its message.
    cancelView=Utils.findRequiredView(source, R.id.tv_cancel, "method 'close'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    outView=Utils.findRequiredView(source, R.id.rl_out, "method 'outsideCancel'");
    outView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.outsideCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // target becomes null on the first unbind, so this guard rejects any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    outView.setOnClickListener(null);
    outView = null;
  }
}
