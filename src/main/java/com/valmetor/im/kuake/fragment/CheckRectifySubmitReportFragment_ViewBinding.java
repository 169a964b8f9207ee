/*
 * Connects the fragment's fields to views in its layout by id and wires click handlers: the camera
 * cell to onSelectPic, the date and responsible rows to onViewClicked, and the button to onSubmit.
 * Each clickable view is also kept in a field of its own, so unbind can detach its listener later.
 * unbind then clears the fragment's view fields and these references.
 */
package com.valmetor.im.kuake.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckRectifySubmitReportFragment_ViewBinding implements Unbinder {
  private CheckRectifySubmitReportFragment target;

  private View rlCameraView;

  private View rlReviewDateView;

  private View rlResponsibleView;

  private View btSubmitView;

  /**
   * Each lookup is required, so a layout without one of these ids fails here at bind time rather
   * than later with a null field.
   */
  public CheckRectifySubmitReportFragment_ViewBinding(final CheckRectifySubmitReportFragment target,
      View source) {
    this.target = target;

    View view;
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tvRectifyName = Utils.findRequiredViewAsType(source, R.id.tv_rectifyName, "field 'tvRectifyName'", TextView.class);
    target.etDescribe = Utils.findRequiredViewAsType(source, R.id.et_describe, "field 'etDescribe'", EditText.class);
    target.rcvPic = Utils.findRequiredViewAsType(source, R.id.rcv_pic, "field 'rcvPic'", RecyclerView.class);
    // The description string names both the field and the method, so a lookup failure reports
    // which binding needed the view.
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onSelectPic'");
    target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", FrameLayout.class);
    rlCameraView = view;
    // DebouncingOnClickListener discards a click that arrives while a previous click is still
    // being handled, which limits repeated onSelectPic calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPic();
      }
    });
    target.tvReviewDate = Utils.findRequiredViewAsType(source, R.id.tv_reviewDate, "field 'tvReviewDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_reviewDate, "field 'rlReviewDate' and method 'onViewClicked'");
    target.rlReviewDate = Utils.castView(view, R.id.rl_reviewDate, "field 'rlReviewDate'", RelativeLayout.class);
    rlReviewDateView = view;
    // The date row passes the clicked view, so onViewClicked can tell it apart from the
    // responsible row by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvResponsibleName = Utils.findRequiredViewAsType(source, R.id.tv_responsibleName, "field 'tvResponsibleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_responsible, "field 'rlResponsible' and method 'onViewClicked'");
    target.rlResponsible = Utils.castView(view, R.id.rl_responsible, "field 'rlResponsible'", RelativeLayout.class);
    rlResponsibleView = view;
    // Shares onViewClicked with the date row; that method dispatches on R.id.rl_responsible to
    // open the responsible picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onSubmit'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    CheckRectifySubmitReportFragment target = this.target;
    // A second unbind throws instead of running, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is what makes the null check in requestData's callback skip late
    // responses.
    target.pageTitleText = null;
    target.tvRectifyName = null;
    target.etDescribe = null;
    target.rcvPic = null;
    target.rlCamera = null;
    target.tvReviewDate = null;
    target.rlReviewDate = null;
    target.tvResponsibleName = null;
    target.rlResponsible = null;
    target.btSubmit = null;

    // Listeners are removed so the views no longer reference the anonymous classes that capture
    // the fragment.
    rlCameraView.setOnClickListener(null);
    rlCameraView = null;
    rlReviewDateView.setOnClickListener(null);
    rlReviewDateView = null;
    rlResponsibleView.setOnClickListener(null);
    rlResponsibleView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}
