/*
 * Assigns each of ParentCheckTaskFragment's fourteen view fields to the view with the matching id
 * in the source layout, and nulls them all again on unbind. No click listeners are attached here.
 * The fragment wires its own row and item clicks in initView and setUpView.
 */
package com.valmetor.im.kuake.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;
import com.valmetor.im.widget.ExpandLayout;

public class ParentCheckTaskFragment_ViewBinding implements Unbinder {
  private ParentCheckTaskFragment target;

  public ParentCheckTaskFragment_ViewBinding(ParentCheckTaskFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type. The quoted text
    // names the field in that error.
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_nameAddress, "field 'tvNameAddress'", TextView.class);
    target.tvCheckProject = Utils.findRequiredViewAsType(source, R.id.tv_checkProject, "field 'tvCheckProject'", TextView.class);
    target.tvCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_checkStatus, "field 'tvCheckStatus'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.rlCheckProject = Utils.findRequiredViewAsType(source, R.id.rl_checkProject, "field 'rlCheckProject'", RelativeLayout.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'tvManager'", TextView.class);
    target.tvDesigner = Utils.findRequiredViewAsType(source, R.id.tv_designer, "field 'tvDesigner'", TextView.class);
    target.tvRecommendDate = Utils.findRequiredViewAsType(source, R.id.tv_recommendDate, "field 'tvRecommendDate'", TextView.class);
    target.tvLatestDate = Utils.findRequiredViewAsType(source, R.id.tv_latestDate, "field 'tvLatestDate'", TextView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    // expandInfo is the custom ExpandLayout that the fragment collapses in initView and toggles on
    // each row tap.
    target.expandInfo = Utils.findRequiredViewAsType(source, R.id.expand_info, "field 'expandInfo'", ExpandLayout.class);
    target.rlvTask = Utils.findRequiredViewAsType(source, R.id.rlv_task, "field 'rlvTask'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ParentCheckTaskFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the fragment's view fields are null, so any code that runs after unbind, such
    // as a late request callback, finds them null.
    target.pageTitleText = null;
    target.tvStatus = null;
    target.tvNameAddress = null;
    target.tvCheckProject = null;
    target.tvCheckStatus = null;
    target.ivArrow = null;
    target.rlCheckProject = null;
    target.tvManager = null;
    target.tvDesigner = null;
    target.tvRecommendDate = null;
    target.tvLatestDate = null;
    target.rlInfo = null;
    target.expandInfo = null;
    target.rlvTask = null;
  }
}
