/*
 * Connects CheckScaleDetailsFragment's @BindView fields and its @OnClick handler to views in an
 * inflated layout, and undoes this in unbind. The constructor looks up each required view by id
 * and casts it to the field's type. It then routes clicks on the add, reject and receive views
 * through DebouncingOnClickListener to onButtonClicked. References to those three views are kept
 * so that unbind can clear their listeners after nulling every bound field. A second unbind
 * throws.
 */
package com.valmetor.im.fuchi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckScaleDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private CheckScaleDetailsFragment target;

  /**
   * Kept only so that unbind can detach the click listeners; these views are reached through their
   * ids, not through the fragment's fields.
   */
  private View icAddClickView;
  private View btRejectClickView;
  private View btReceiveClickView;

  @UiThread
  public CheckScaleDetailsFragment_ViewBinding(final CheckScaleDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // If the view is missing or of the wrong type, the lookup fails with a message naming the
    // field.
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_nameAddress, "field 'tvNameAddress'", TextView.class);
    target.tvOrdersNo = Utils.findRequiredViewAsType(source, R.id.tv_ordersNo, "field 'tvOrdersNo'", TextView.class);
    target.tvCheckScaleStatus = Utils.findRequiredViewAsType(source, R.id.tv_checkScaleStatus, "field 'tvCheckScaleStatus'", TextView.class);
    target.tvHomeDesigner = Utils.findRequiredViewAsType(source, R.id.tv_homeDesigner, "field 'tvHomeDesigner'", TextView.class);
    target.ivCallPhoneHomeDesigner = Utils.findRequiredViewAsType(source, R.id.iv_callPhoneHomeDesigner, "field 'ivCallPhoneHomeDesigner'", ImageView.class);
    target.tvWoodWorkDesignerLabel = Utils.findRequiredViewAsType(source, R.id.tv_woodworkDesignerLabel, "field 'tvWoodWorkDesignerLabel'", TextView.class);
    target.tvWoodworkDesigner = Utils.findRequiredViewAsType(source, R.id.tv_woodworkDesigner, "field 'tvWoodworkDesigner'", TextView.class);
    target.ivCallPhoneWoodworkDesigner = Utils.findRequiredViewAsType(source, R.id.iv_callPhoneWoodworkDesigner, "field 'ivCallPhoneWoodworkDesigner'", ImageView.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'tvManager'", TextView.class);
    target.ivCallPhoneManager = Utils.findRequiredViewAsType(source, R.id.iv_callPhoneManager, "field 'ivCallPhoneManager'", ImageView.class);
    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_updateTime, "field 'tvUpdateTime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The lookup and the cast are separate steps because the same view also needs a click
    // listener. The description names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.ic_add, "field 'icAdd' and method 'onButtonClicked'");
    target.icAdd = Utils.castView(view, R.id.ic_add, "field 'icAdd'", ImageView.class);
    icAddClickView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a double tap on receive
    // does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    target.rlOneBt = Utils.findRequiredViewAsType(source, R.id.rl_oneBt, "field 'rlOneBt'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_reject, "field 'btReject' and method 'onButtonClicked'");
    target.btReject = Utils.castView(view, R.id.bt_reject, "field 'btReject'", Button.class);
    btRejectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_receive, "field 'btReceive' and method 'onButtonClicked'");
    target.btReceive = Utils.castView(view, R.id.bt_receive, "field 'btReceive'", Button.class);
    btReceiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    // Bound last. The fragment's response handlers check this field, together with rlOneBt, before
    // touching the bars.
    target.llTwoBt = Utils.findRequiredViewAsType(source, R.id.ll_twoBt, "field 'llTwoBt'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckScaleDetailsFragment target = this.target;
    // Unbinding twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's null checks skip network responses that arrive after
    // the view is destroyed.
    target.pageTitleText = null;
    target.tvNameAddress = null;
    target.tvOrdersNo = null;
    target.tvCheckScaleStatus = null;
    target.tvHomeDesigner = null;
    target.ivCallPhoneHomeDesigner = null;
    target.tvWoodWorkDesignerLabel = null;
    target.tvWoodworkDesigner = null;
    target.ivCallPhoneWoodworkDesigner = null;
    target.tvManager = null;
    target.ivCallPhoneManager = null;
    target.tvUpdateTime = null;
    target.recyclerView = null;
    target.icAdd = null;
    target.rlOneBt = null;
    target.btReject = null;
    target.btReceive = null;
    target.llTwoBt = null;

    // Listeners are removed so the views no longer reference the fragment through the click
    // handlers.
    icAddClickView.setOnClickListener(null);
    icAddClickView = null;
    btRejectClickView.setOnClickListener(null);
    btRejectClickView = null;
    btReceiveClickView.setOnClickListener(null);
    btReceiveClickView = null;
  }
}
