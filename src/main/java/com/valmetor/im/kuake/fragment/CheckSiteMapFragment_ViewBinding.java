/*
 * Connects CheckSiteMapFragment to its inflated layout. The constructor finds each view by id in
 * source, stores it in the fragment's fields, and attaches click listeners that call onNavigation,
 * onViewClicked or onLocation. The clickable views are also kept here so that unbind can detach
 * their listeners. unbind nulls every field and listener, and it may run only once.
 */
package com.valmetor.im.kuake.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.valmetor.im.R;

public class CheckSiteMapFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private CheckSiteMapFragment target;

  /**
   * Clickable views, kept only so that unbind can remove their listeners.
   */
  private View btNavigationView;
  private View tvGaoDeMapView;
  private View tvBaiduMapView;
  private View tvCancelView;
  private View ivLocationView;

  @UiThread
  public CheckSiteMapFragment_ViewBinding(CheckSiteMapFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when source lacks the id, so
    // the binding fails if the layout is missing any of these views.
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.ivSiteLabel = Utils.findRequiredViewAsType(source, R.id.iv_siteLabel, "field 'ivSiteLabel'", ImageView.class);
    target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_nameAddress, "field 'tvNameAddress'", TextView.class);
    // For clickable views the view is found once, then cast into the field, so the same view
    // serves the field and the listener.
    view = Utils.findRequiredView(source, R.id.bt_navigation, "field 'btNavigation' and method 'onNavigation'");
    target.btNavigation = Utils.castView(view, R.id.bt_navigation, "field 'btNavigation'", Button.class);
    btNavigationView = view;
    // The debouncing listener ignores a click that arrives right after another, so rapid taps call
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigation();
      }
    });
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'tvManager'", TextView.class);
    target.tvUnCheckList = Utils.findRequiredViewAsType(source, R.id.tv_unCheckList, "field 'tvUnCheckList'", TextView.class);
    target.tvCheckProject = Utils.findRequiredViewAsType(source, R.id.tv_checkProject, "field 'tvCheckProject'", TextView.class);
    target.tvExceedTimeType = Utils.findRequiredViewAsType(source, R.id.tv_exceedTimeType, "field 'tvExceedTimeType'", TextView.class);
    target.tvHaveRectifyType = Utils.findRequiredViewAsType(source, R.id.tv_haveRectifyType, "field 'tvHaveRectifyType'", TextView.class);
    target.llCheck1 = Utils.findRequiredViewAsType(source, R.id.ll_check1, "field 'llCheck1'", LinearLayout.class);
    target.tvCheckProject2 = Utils.findRequiredViewAsType(source, R.id.tv_checkProject2, "field 'tvCheckProject2'", TextView.class);
    target.tvExceedTimeType2 = Utils.findRequiredViewAsType(source, R.id.tv_exceedTimeType2, "field 'tvExceedTimeType2'", TextView.class);
    target.tvHaveRectifyType2 = Utils.findRequiredViewAsType(source, R.id.tv_haveRectifyType2, "field 'tvHaveRectifyType2'", TextView.class);
    target.llCheck2 = Utils.findRequiredViewAsType(source, R.id.ll_check2, "field 'llCheck2'", LinearLayout.class);
    target.tvEllipsis = Utils.findRequiredViewAsType(source, R.id.tv_ellipsis, "field 'tvEllipsis'", TextView.class);
    target.rlUnCheckList = Utils.findRequiredViewAsType(source, R.id.rl_unCheckList, "field 'rlUnCheckList'", RelativeLayout.class);
    target.clInfo = Utils.findRequiredViewAsType(source, R.id.cl_info, "field 'clInfo'", ConstraintLayout.class);
    // tv_gaoDeMap, tv_baiduMap and tv_cancel share onViewClicked, which tells them apart by the id
    // of the clicked view passed as p0.
    view = Utils.findRequiredView(source, R.id.tv_gaoDeMap, "field 'tvGaoDeMap' and method 'onViewClicked'");
    target.tvGaoDeMap = Utils.castView(view, R.id.tv_gaoDeMap, "field 'tvGaoDeMap'", TextView.class);
    tvGaoDeMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baiduMap, "field 'tvBaiduMap' and method 'onViewClicked'");
    target.tvBaiduMap = Utils.castView(view, R.id.tv_baiduMap, "field 'tvBaiduMap'", TextView.class);
    tvBaiduMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clNavigation = Utils.findRequiredViewAsType(source, R.id.cl_navigation, "field 'clNavigation'", ConstraintLayout.class);
    // iv_location has no field on the fragment; it is only wired to onLocation.
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'onLocation'");
    ivLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckSiteMapFragment target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no views after unbinding.
    target.pageTitleText = null;
    target.mapView = null;
    target.ivSiteLabel = null;
    target.tvNameAddress = null;
    target.btNavigation = null;
    target.tvManager = null;
    target.tvUnCheckList = null;
    target.tvCheckProject = null;
    target.tvExceedTimeType = null;
    target.tvHaveRectifyType = null;
    target.llCheck1 = null;
    target.tvCheckProject2 = null;
    target.tvExceedTimeType2 = null;
    target.tvHaveRectifyType2 = null;
    target.llCheck2 = null;
    target.tvEllipsis = null;
    target.rlUnCheckList = null;
    target.clInfo = null;
    target.tvGaoDeMap = null;
    target.tvBaiduMap = null;
    target.tvCancel = null;
    target.clNavigation = null;

    // Each listener is removed before its view is dropped, so the views no longer refer back to
    // the fragment through the listeners.
    btNavigationView.setOnClickListener(null);
    btNavigationView = null;
    tvGaoDeMapView.setOnClickListener(null);
    tvGaoDeMapView = null;
    tvBaiduMapView.setOnClickListener(null);
    tvBaiduMapView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
  }
}
