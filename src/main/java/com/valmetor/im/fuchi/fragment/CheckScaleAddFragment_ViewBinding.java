/*
 * Connects CheckScaleAddFragment to its layout. The constructor finds each view by id in source,
 * stores it in the matching fragment field and puts debounced click listeners on the two camera
 * areas (to onCameraClicked) and the two buttons (to onViewClicked). The clickable views are also
 * kept here so unbind can detach their listeners. unbind works once: it clears the target, every
 * bound field and every listener, and a second call throws.
 */
package com.valmetor.im.fuchi.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckScaleAddFragment_ViewBinding implements Unbinder {
  private CheckScaleAddFragment target;

  /**
   * Kept only so unbind can remove the listeners that the constructor set.
   */
  private View rlCameraClick;
  private View rlLiveCameraClick;
  private View btnCancelClick;
  private View btnSubmitClick;

  public CheckScaleAddFragment_ViewBinding(CheckScaleAddFragment target, View source) {
    this.target = target;

    // Each required lookup fails, naming the quoted field, if its id is absent from source, so the
    // layout must contain all eight ids.
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.rlvScale = Utils.findRequiredViewAsType(source, R.id.rlv_scale, "field 'rlvScale'", RecyclerView.class);
    View view;
    // A view that both fills a field and takes a click is looked up once, then cast, and the same
    // View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onCameraClicked'");
    target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
    rlCameraClick = view;
    // Both camera areas call the same onCameraClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClicked(p0);
      }
    });
    target.rlvLive = Utils.findRequiredViewAsType(source, R.id.rlv_live, "field 'rlvLive'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_liveCamera, "field 'rlLiveCamera' and method 'onCameraClicked'");
    target.rlLiveCamera = Utils.castView(view, R.id.rl_liveCamera, "field 'rlLiveCamera'", RelativeLayout.class);
    rlLiveCameraClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClicked(p0);
      }
    });
    target.etExplain = Utils.findRequiredViewAsType(source, R.id.et_explain, "field 'etExplain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelClick = view;
    // Cancel and submit share onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckScaleAddFragment target = this.target;
    // target is set to null just below, so this check makes a second unbind fail instead of
    // running on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitleText = null;
    target.rlvScale = null;
    target.rlCamera = null;
    target.rlvLive = null;
    target.rlLiveCamera = null;
    target.etExplain = null;
    target.btnCancel = null;
    target.btnSubmit = null;

    // Removing the listeners stops these views from calling into the fragment after unbinding.
    rlCameraClick.setOnClickListener(null);
    rlCameraClick = null;
    rlLiveCameraClick.setOnClickListener(null);
    rlLiveCameraClick = null;
    btnCancelClick.setOnClickListener(null);
    btnCancelClick = null;
    btnSubmitClick.setOnClickListener(null);
    btnSubmitClick = null;
  }
}
