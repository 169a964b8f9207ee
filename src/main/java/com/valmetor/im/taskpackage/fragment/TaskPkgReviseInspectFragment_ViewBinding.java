/*
 * Looks up each view of the inspection fragment's layout by resource id under the given root,
 * stores it in the matching fragment field, and attaches click handlers to four views. The
 * constructor must run after the layout is inflated, because every lookup is required and fails
 * when an id is absent or the view has a different type. unbind reverses this once: it nulls the
 * fragment's view fields, detaches the four listeners and drops its own references, and a second
 * call throws.
 */
package com.valmetor.im.taskpackage.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;
import com.valmetor.im.widget.ExpandLayout;

public class TaskPkgReviseInspectFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as already cleared.
   */
  private TaskPkgReviseInspectFragment target;

  /**
   * Clickable views are kept here as well as in the fragment because tv_true has no fragment
   * field, and unbind needs each view to detach its listener after the fragment's fields are
   * nulled.
   */
  private View rlCameraView;
  private View rlProjectInventoryView;
  private View rlMaterialInventoryView;
  private View tvTrueView;

  /**
   * source is the root view the ids are searched under; target must declare every field assigned
   * here with a compatible type.
   */
  public TaskPkgReviseInspectFragment_ViewBinding(final TaskPkgReviseInspectFragment target, View source) {
    this.target = target;
    // The required lookup throws when the id is missing or the view is not a TextView, and the
    // quoted text names the field in that error.
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.rlvProInventory = Utils.findRequiredViewAsType(source, R.id.rcv_proInventory, "field 'rlvProInventory'", RecyclerView.class);
    target.tvSettleMoney = Utils.findRequiredViewAsType(source, R.id.tv_settleMoney, "field 'tvSettleMoney'", TextView.class);
    target.tvSubsidyMoney = Utils.findRequiredViewAsType(source, R.id.tv_subsidyMoney, "field 'tvSubsidyMoney'", TextView.class);
    target.rlvEmolumentAllot = Utils.findRequiredViewAsType(source, R.id.rcv_emolumentAllot, "field 'rlvEmolumentAllot'", RecyclerView.class);
    target.rlvPic = Utils.findRequiredViewAsType(source, R.id.rcv_pic, "field 'rlvPic'", RecyclerView.class);
    View view;
    // The view is fetched untyped first and cast separately, because the same View object is
    // needed for the field, for the stored reference and for the listener.
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
    target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
    rlCameraView = view;
    // The debouncing listener drops a second click that arrives before it resets, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same onViewClicked handles both rl_camera and tv_true, so the fragment tells them
        // apart by the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    target.rlvCompletePic = Utils.findRequiredViewAsType(source, R.id.rlv_completePic, "field 'rlvCompletePic'", RecyclerView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.tvQuality = Utils.findRequiredViewAsType(source, R.id.tv_quality, "field 'tvQuality'", TextView.class);
    target.rcvQualityEvaluate = Utils.findRequiredViewAsType(source, R.id.rcv_qualityEvaluate, "field 'rcvQualityEvaluate'", RecyclerView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.rcvServiceEvaluate = Utils.findRequiredViewAsType(source, R.id.rcv_serviceEvaluate, "field 'rcvServiceEvaluate'", RecyclerView.class);
    target.tvProjectMoney = Utils.findRequiredViewAsType(source, R.id.tv_projectMoney, "field 'tvProjectMoney'", TextView.class);
    target.ivProArrow = Utils.findRequiredViewAsType(source, R.id.iv_proArrow, "field 'ivProArrow'", ImageView.class);
    // Both inventory rows route to onClickInventory; the view passed in decides whether the
    // project or the material section reacts.
    view = Utils.findRequiredView(source, R.id.rl_projectInventory, "field 'rlProjectInventory' and method 'onClickInventory'");
    target.rlProjectInventory = Utils.castView(view, R.id.rl_projectInventory, "field 'rlProjectInventory'", RelativeLayout.class);
    rlProjectInventoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInventory(p0);
      }
    });
    target.expandPro = Utils.findRequiredViewAsType(source, R.id.expand_pro, "field 'expandPro'", ExpandLayout.class);
    target.tvMaterMoney = Utils.findRequiredViewAsType(source, R.id.tv_materMoney, "field 'tvMaterMoney'", TextView.class);
    target.ivMaterArrow = Utils.findRequiredViewAsType(source, R.id.iv_materArrow, "field 'ivMaterArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_materialInventory, "field 'rlMaterialInventory' and method 'onClickInventory'");
    target.rlMaterialInventory = Utils.castView(view, R.id.rl_materialInventory, "field 'rlMaterialInventory'", RelativeLayout.class);
    rlMaterialInventoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInventory(p0);
      }
    });
    target.rcvMaterInventory = Utils.findRequiredViewAsType(source, R.id.rcv_materInventory, "field 'rcvMaterInventory'", RecyclerView.class);
    target.expandMaterial = Utils.findRequiredViewAsType(source, R.id.expand_material, "field 'expandMaterial'", ExpandLayout.class);
    target.tvColProLabel = Utils.findRequiredViewAsType(source, R.id.tv_colProLabel, "field 'tvColProLabel'", TextView.class);
    target.tvColMaterLabel = Utils.findRequiredViewAsType(source, R.id.tv_colMaterLabel, "field 'tvColMaterLabel'", TextView.class);
    target.clEvaluate = Utils.findRequiredViewAsType(source, R.id.cl_evaluate, "field 'clEvaluate'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRejectStatus = Utils.findRequiredViewAsType(source, R.id.tv_rejectStatus, "field 'tvRejectStatus'", TextView.class);
    target.tvCause = Utils.findRequiredViewAsType(source, R.id.tv_cause, "field 'tvCause'", TextView.class);
    target.rlRejectCause = Utils.findRequiredViewAsType(source, R.id.rl_rejectCause, "field 'rlRejectCause'", RelativeLayout.class);
    target.tvRejectDate = Utils.findRequiredViewAsType(source, R.id.tv_rejectDate, "field 'tvRejectDate'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.ns_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RelativeLayout.class);
    // The empty-state message is found under the plain id msg, not a tv_ prefixed one.
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'tvEmptyMsg'", TextView.class);
    // tv_true only gets a click handler; the fragment holds no field for it.
    view = Utils.findRequiredView(source, R.id.tv_true, "method 'onViewClicked'");
    tvTrueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TaskPkgReviseInspectFragment target = this.target;
    // Calling unbind twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    // Nulling the view fields lets the fragment outlive its view hierarchy without keeping those
    // views reachable.
    target.pageTitleText = null;
    target.rlvProInventory = null;
    target.tvSettleMoney = null;
    target.tvSubsidyMoney = null;
    target.rlvEmolumentAllot = null;
    target.rlvPic = null;
    target.rlCamera = null;
    target.rlvCompletePic = null;
    target.tvComplete = null;
    target.tvQuality = null;
    target.rcvQualityEvaluate = null;
    target.tvService = null;
    target.rcvServiceEvaluate = null;
    target.tvProjectMoney = null;
    target.ivProArrow = null;
    target.rlProjectInventory = null;
    target.expandPro = null;
    target.tvMaterMoney = null;
    target.ivMaterArrow = null;
    target.rlMaterialInventory = null;
    target.rcvMaterInventory = null;
    target.expandMaterial = null;
    target.tvColProLabel = null;
    target.tvColMaterLabel = null;
    target.clEvaluate = null;
    target.tvName = null;
    target.tvRejectStatus = null;
    target.tvCause = null;
    target.rlRejectCause = null;
    target.tvRejectDate = null;
    target.nestedScrollView = null;
    target.emptyView = null;
    target.tvEmptyMsg = null;

    // Each anonymous listener captures the fragment, so removing the listeners stops the views
    // from holding it after unbind.
    rlCameraView.setOnClickListener(null);
    rlCameraView = null;
    rlProjectInventoryView.setOnClickListener(null);
    rlProjectInventoryView = null;
    rlMaterialInventoryView.setOnClickListener(null);
    rlMaterialInventoryView = null;
    tvTrueView.setOnClickListener(null);
    tvTrueView = null;
  }
}
