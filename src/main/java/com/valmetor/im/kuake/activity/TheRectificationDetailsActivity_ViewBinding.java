/*
 * Connects the activity's annotated fields to views in its layout and wires the clicks: the camera
 * area calls onSelectPic, and the rectify and submit buttons call onViewClicked. Each view is
 * looked up by id and cast to the field's type, and the quoted field description is used to report
 * a view that is missing or of the wrong type. Clicks go through DebouncingOnClickListener, which
 * drops rapid repeat clicks. unbind clears the fields and listeners and works only once.
 */
package com.valmetor.im.kuake.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class TheRectificationDetailsActivity_ViewBinding implements Unbinder {
  private TheRectificationDetailsActivity target;

  /**
   * Clickable views are kept so that unbind can remove their listeners.
   */
  private View rlCameraView;

  private View btRectifyView;

  private View btSubmitView;

  @UiThread
  public TheRectificationDetailsActivity_ViewBinding(TheRectificationDetailsActivity target) {
    // The window's decor view is the lookup root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TheRectificationDetailsActivity_ViewBinding(final TheRectificationDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_nameAddress, "field 'tvNameAddress'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.etDescribe = Utils.findRequiredViewAsType(source, R.id.et_describe, "field 'etDescribe'", EditText.class);
    target.rcvPic = Utils.findRequiredViewAsType(source, R.id.rcv_pic, "field 'rcvPic'", RecyclerView.class);
    // The lookup and the cast are separate steps so the same View reference can take the listener
    // and be stored for unbind.
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onSelectPic'");
    target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", FrameLayout.class);
    rlCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPic();
      }
    });
    target.rlRectifyCase = Utils.findRequiredViewAsType(source, R.id.rl_rectifyCase, "field 'rlRectifyCase'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_rectify, "field 'btRectify' and method 'onViewClicked'");
    target.btRectify = Utils.castView(view, R.id.bt_rectify, "field 'btRectify'", Button.class);
    btRectifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBt = Utils.findRequiredViewAsType(source, R.id.ll_bt, "field 'llBt'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TheRectificationDetailsActivity target = this.target;
    // target is nulled first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitleText = null;
    target.tvNameAddress = null;
    target.recyclerView = null;
    target.etDescribe = null;
    target.rcvPic = null;
    target.rlCamera = null;
    target.rlRectifyCase = null;
    target.btRectify = null;
    target.btSubmit = null;
    target.llBt = null;

    // Clearing the listeners drops the anonymous classes that hold references to the activity.
    rlCameraView.setOnClickListener(null);
    rlCameraView = null;
    btRectifyView.setOnClickListener(null);
    btRectifyView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}
