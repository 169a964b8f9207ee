/*
 * Binds the views of the check-submit report layout into a CheckSubmitReportFragment's fields and
 * sends clicks on four of them to its onViewClicked method. The constructor looks up every view by
 * id in the source view and fails at once if one is missing or of the wrong type. It keeps the
 * four clickable views in its own fields so their listeners can be removed later. unbind then
 * clears the fragment's view fields and those listeners, and it can run only once.
 */
package com.valmetor.im.kuake.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;
import com.valmetor.im.widget.ExpandLayout;

public class CheckSubmitReportFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, and that is how a second unbind
   * is detected.
   */
  private CheckSubmitReportFragment target;

  /**
   * Holds the rl_checkProject view so unbind can remove its listener; the next three fields do the
   * same for rl_camera, bt_submit and rl_rectifyNum.
   */
  private View view2131297167;

  private View view2131297164;

  private View view2131296365;

  private View view2131297203;

  /**
   * Each Utils lookup throws if source lacks the id or the view is not of the requested class, so
   * the layout must contain all twenty-five views.
   */
  public CheckSubmitReportFragment_ViewBinding(final CheckSubmitReportFragment target, View source) {
    this.target = target;

    View view;
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_nameAddress, "field 'tvNameAddress'", TextView.class);
    target.tvCheckProject = Utils.findRequiredViewAsType(source, R.id.tv_checkProject, "field 'tvCheckProject'", TextView.class);
    target.tvCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_checkStatus, "field 'tvCheckStatus'", TextView.class);
    target.tvHaveRectifyType = Utils.findRequiredViewAsType(source, R.id.tv_haveRectifyType, "field 'tvHaveRectifyType'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    // A clickable view is fetched once as a plain View and then cast, so the same object goes into
    // the fragment's field and into the local field used by unbind.
    view = Utils.findRequiredView(source, R.id.rl_checkProject, "field 'rlCheckProject' and method 'onViewClicked'");
    target.rlCheckProject = Utils.castView(view, R.id.rl_checkProject, "field 'rlCheckProject'", RelativeLayout.class);
    view2131297167 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks; all four listeners call the
    // same onViewClicked, so the fragment must tell them apart by the passed view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'tvManager'", TextView.class);
    target.tvDesigner = Utils.findRequiredViewAsType(source, R.id.tv_designer, "field 'tvDesigner'", TextView.class);
    target.tvRecommendDate = Utils.findRequiredViewAsType(source, R.id.tv_recommendDate, "field 'tvRecommendDate'", TextView.class);
    target.tvLatestDate = Utils.findRequiredViewAsType(source, R.id.tv_latestDate, "field 'tvLatestDate'", TextView.class);
    target.expandInfo = Utils.findRequiredViewAsType(source, R.id.expand_info, "field 'expandInfo'", ExpandLayout.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    target.rlvCheckDetails = Utils.findRequiredViewAsType(source, R.id.rlv_checkDetails, "field 'rlvCheckDetails'", RecyclerView.class);
    target.etResult = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'etResult'", EditText.class);
    target.rcvPic = Utils.findRequiredViewAsType(source, R.id.rcv_pic, "field 'rcvPic'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
    target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", FrameLayout.class);
    view2131297164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    view2131296365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRectifyTitle = Utils.findRequiredViewAsType(source, R.id.tv_rectifyTitle, "field 'tvRectifyTitle'", TextView.class);
    // Bound as a plain View, with no class check, unlike the typed lookups around it.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    view = Utils.findRequiredView(source, R.id.rl_rectifyNum, "field 'rlRectifyNum' and method 'onViewClicked'");
    target.rlRectifyNum = Utils.castView(view, R.id.rl_rectifyNum, "field 'rlRectifyNum'", RelativeLayout.class);
    view2131297203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.resultLine = Utils.findRequiredView(source, R.id.result_line, "field 'resultLine'");
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.llRectifyNumList = Utils.findRequiredViewAsType(source, R.id.ll_rectifyNumList, "field 'llRectifyNumList'", LinearLayout.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
  }

  @Override
  public void unbind() {
    // The target is read into a local and cleared first, so a second call finds null and throws
    // IllegalStateException.
    CheckSubmitReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field leaves the fragment holding no reference to the old views.
    target.pageTitleText = null;
    target.tvNameAddress = null;
    target.tvCheckProject = null;
    target.tvCheckStatus = null;
    target.tvHaveRectifyType = null;
    target.ivArrow = null;
    target.rlCheckProject = null;
    target.tvManager = null;
    target.tvDesigner = null;
    target.tvRecommendDate = null;
    target.tvLatestDate = null;
    target.expandInfo = null;
    target.rlInfo = null;
    target.rlvCheckDetails = null;
    target.etResult = null;
    target.rcvPic = null;
    target.rlCamera = null;
    target.btSubmit = null;
    target.tvRectifyTitle = null;
    target.line1 = null;
    target.rlRectifyNum = null;
    target.resultLine = null;
    target.tvResult = null;
    target.llRectifyNumList = null;
    target.bottomLine = null;

    // The anonymous listeners capture target, so removing them stops the views from referring back
    // to the fragment.
    view2131297167.setOnClickListener(null);
    view2131297167 = null;
    view2131297164.setOnClickListener(null);
    view2131297164 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
    view2131297203.setOnClickListener(null);
    view2131297203 = null;
  }
}
