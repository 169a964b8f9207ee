/*
 * Binds a ParentCheckDetailsFragment's view fields to views found by id in a source view, and
 * sends clicks on the camera frame and the tv_bt text view to the fragment's onViewClicked. The
 * constructor does every lookup and attaches both listeners at once. unbind reverses this by
 * nulling the fragment's fields and detaching both listeners. It works only once per binding.
 */
package com.valmetor.im.kuake.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class ParentCheckDetailsFragment_ViewBinding implements Unbinder {
  private ParentCheckDetailsFragment target;

  /**
   * Holds the camera view apart from the fragment's own field, so unbind can still reach it to
   * remove its listener after that field is nulled.
   */
  private View rlCameraViewBound;

  private View tvBtViewBound;

  public ParentCheckDetailsFragment_ViewBinding(final ParentCheckDetailsFragment target,
      View source) {
    this.target = target;

    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tvBarPractice = Utils.findRequiredViewAsType(source, R.id.tv_barPractice, "field 'tvBarPractice'", TextView.class);
    target.ivBarSearch = Utils.findRequiredViewAsType(source, R.id.iv_barSearch, "field 'ivBarSearch'", ImageView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectName, "field 'tvProjectName'", TextView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.rclNetPic = Utils.findRequiredViewAsType(source, R.id.rcl_net_pic, "field 'rclNetPic'", RecyclerView.class);
    target.rclDetails = Utils.findRequiredViewAsType(source, R.id.rcl_details, "field 'rclDetails'", RecyclerView.class);
    target.etDescribe = Utils.findRequiredViewAsType(source, R.id.et_describe, "field 'etDescribe'", EditText.class);
    target.rcvPic = Utils.findRequiredViewAsType(source, R.id.rcv_pic, "field 'rcvPic'", RecyclerView.class);
    View view;
    // findRequiredView throws if the id is absent from the source layout. The quoted text names
    // both the field and the handler so that error says which binding failed.
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
    target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", FrameLayout.class);
    rlCameraViewBound = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clickable views call this same handler, so onViewClicked has to tell them apart
        // from the view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bt, "field 'tvBt' and method 'onViewClicked'");
    target.tvBt = Utils.castView(view, R.id.tv_bt, "field 'tvBt'", TextView.class);
    tvBtViewBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tipLabel, "field 'tvTip'", TextView.class);
    target.tvGradeLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvGradeLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ParentCheckDetailsFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the rest of the teardown means any later unbind hits the check above.
    this.target = null;

    target.pageTitleText = null;
    target.tvBarPractice = null;
    target.ivBarSearch = null;
    target.tvProjectName = null;
    target.llHeader = null;
    target.rclNetPic = null;
    target.rclDetails = null;
    target.etDescribe = null;
    target.rcvPic = null;
    target.rlCamera = null;
    target.tvBt = null;
    target.tvResult = null;
    target.tvTip = null;
    target.tvGradeLabel = null;

    // The anonymous listeners capture the fragment. Clearing them stops the views from keeping it
    // reachable.
    rlCameraViewBound.setOnClickListener(null);
    rlCameraViewBound = null;
    tvBtViewBound.setOnClickListener(null);
    tvBtViewBound = null;
  }
}
