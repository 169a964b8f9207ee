/*
 * Binds the title text and the sign-in button of TaskPackageSignInFragment and sends button clicks
 * through butterknife's DebouncingOnClickListener to signIn. unbind clears both fields and removes
 * the click listener.
 */
package com.valmetor.im.taskpackage.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class TaskPackageSignInFragment_ViewBinding implements Unbinder {
  private TaskPackageSignInFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewSignIn;

  public TaskPackageSignInFragment_ViewBinding(final TaskPackageSignInFragment target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'titleBar'", TextView.class);
    View view;
    // One lookup serves both the field and the click binding.
    view = Utils.findRequiredView(source, R.id.bt_signIn, "field 'bt_signIn' and method 'signIn'");
    target.bt_signIn = Utils.castView(view, R.id.bt_signIn, "field 'bt_signIn'", Button.class);
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
  }

  @Override
  public void unbind() {
    TaskPackageSignInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any further unbind call throw.
    this.target = null;

    target.titleBar = null;
    target.bt_signIn = null;

    // Removing the listener stops clicks after teardown from reaching the fragment.
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
  }
}
