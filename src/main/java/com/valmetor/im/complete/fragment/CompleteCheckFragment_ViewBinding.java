/*
 * Connects a CompleteCheckFragment to its layout through ButterKnife. The constructor finds the
 * title text, the name-address text, two RecyclerViews and the confirm button in the source view
 * and stores them in the fragment's fields. It also routes confirm clicks to onViewClicked. unbind
 * reverses this and may run only once per binding.
 */
package com.valmetor.im.complete.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CompleteCheckFragment_ViewBinding implements Unbinder {
  private CompleteCheckFragment target;

  /**
   * Kept apart from target.btConfirm so that unbind can still detach the click listener after the
   * fragment's fields are cleared.
   */
  private View btConfirmView;

  public CompleteCheckFragment_ViewBinding(CompleteCheckFragment target, View source) {
    this.target = target;

      target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
      target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_nameAddress, "field 'tvNameAddress'", TextView.class);
      target.rclItem = Utils.findRequiredViewAsType(source, R.id.rcl_item, "field 'rclItem'", RecyclerView.class);
      target.rclLog = Utils.findRequiredViewAsType(source, R.id.rcl_log, "field 'rclLog'", RecyclerView.class);
    View view;
    // The view is looked up untyped first because the same view serves both the field and the
    // click listener; castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onViewClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    btConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CompleteCheckFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      target.pageTitleText = null;
      target.tvNameAddress = null;
      target.rclItem = null;
      target.rclLog = null;
    target.btConfirm = null;

    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
  }
}
