/*
 * Shows one check task. It reads a check number and a name text from its arguments, requests the
 * task, and fills the header views and an item list from the result. Tapping the project row
 * expands or collapses an info panel and rotates an arrow to match. Tapping an item whose
 * checkState is not 3 opens ParentCheckDetailsFragment for that item. setUpView relies on the
 * adapter that initView creates. A CheckListEvent with isRefresh true runs the request again.
 */
package com.valmetor.im.kuake.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.CheckListEvent;
import com.valmetor.im.kuake.adapter.ParentCheckItemAdapter;
import com.valmetor.im.kuake.entity.ParentCheckTaskEntity;
import com.valmetor.im.widget.ExpandLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentCheckTaskFragment extends BaseFragment {
  // the fragment initialization parameters
  private static final String ARG_PARAM1 = "param1";
  /**
   * ARG_PARAM1 carries the check number sent to the server, and ARG_PARAM2 carries the text shown
   * in tvNameAddress.
   */
  private static final String ARG_PARAM2 = "param2";
  TextView pageTitleText;
  TextView tvStatus;
  TextView tvNameAddress;
  TextView tvCheckProject;
  TextView tvCheckStatus;
  ImageView ivArrow;
  RelativeLayout rlCheckProject;
  TextView tvManager;
  TextView tvDesigner;
  TextView tvRecommendDate;
  TextView tvLatestDate;
  RelativeLayout rlInfo;
  ExpandLayout expandInfo;

  RecyclerView rlvTask;
  private String mCheckNo;
  private ParentCheckItemAdapter mAdapter;
  private String mNameAdder;

  public ParentCheckTaskFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment ParentCheckTaskFragment.
   */
  public static ParentCheckTaskFragment newInstance(String param1, String param2) {
    ParentCheckTaskFragment fragment = new ParentCheckTaskFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getViewId() {
    return R.layout.ikj_fragment_parent_check;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The flag is set ahead of super.onCreate so it is already true when the base class runs its
    // own onCreate. onRefreshList only receives events if EventBus registration happens.
    isRegisterEventBus = true;
    super.onCreate(savedInstanceState);
    // If no arguments were set, mCheckNo and mNameAdder stay null, and the request is sent with a
    // null check number.
    if (getArguments() != null) {
      mCheckNo = getArguments().getString(ARG_PARAM1);
      mNameAdder = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  protected void initView() {
    pageTitleText.setText("检核任务详情");
    // The panel starts collapsed and hidden, matching the arrow's default rotation of 0.
    expandInfo.initExpand(false);
    rlInfo.setVisibility(View.GONE);
    rlCheckProject.setOnClickListener(v -> {
      expandInfo.toggleExpand();
      // This unconditional rotation is superseded at once by the branch below, which sets the
      // final angle: 0 when collapsed, 180 when expanded.
      ivArrow.animate().setDuration(500).rotation(180).start();
      // isExpand is read after toggleExpand, so it reports the new state, not the old one.
      if (!expandInfo.isExpand()) {
        rlInfo.setVisibility(View.GONE);
        ivArrow.animate().setDuration(500).rotation(0).start();
      } else {
        rlInfo.setVisibility(View.VISIBLE);
        ivArrow.animate().setDuration(500).rotation(180).start();
      }
    });

    // mAdapter is created here and is used later by setUpView and by every request callback.
    rlvTask.setLayoutManager(new LinearLayoutManager(mActivity));
    mAdapter = new ParentCheckItemAdapter();
    rlvTask.setAdapter(mAdapter);
    requestData();
  }

  private void requestData() {
    RequestService.parentCheckList(mActivity, mCheckNo, new HttpCallBack<ParentCheckTaskEntity>() {
      @Override
      public void onSuccess(ParentCheckTaskEntity result) {
        // A checkDocumentState of 1 means the check is complete: completed label, green text on a
        // pale green background. Any other value, including 0, gets the not-yet-completed label in
        // orange on a pale background.
        tvStatus.setText(result.checkDocumentState == 1 ? "已完成检核" : "尚未完成检核");
        tvStatus.setTextColor(
            mActivity.getResources().getColor(result.checkDocumentState == 1 ? R.color.color_00A955 : R.color.color_F08300));
        tvStatus.setBackgroundColor(mActivity.getResources()
            .getColor(result.checkDocumentState == 1 ? R.color.color_EBF8F2 : R.color.color_FEFBF7));
        // This value comes from the fragment's argument, not from the response.
        tvNameAddress.setText(mNameAdder);
        tvCheckProject.setText(result.checkTaskName);
        // The expired marker is visible only when isExpire is exactly 1.
        tvCheckStatus.setVisibility(result.isExpire == 1 ? View.VISIBLE : View.GONE);
        tvManager.setText(result.projectManagerName);
        tvDesigner.setText(result.designer);
        tvRecommendDate.setText(result.expectCheckTime);
        tvLatestDate.setText(result.lastCheckTime);
        mAdapter.setNewData(result.pkgDocumentInfoDTOs);
      }

      // A failed request leaves every view as it was, with no message shown.
      @Override
      public void onFail(String errorMsg) {

      }
    });
  }

  @Override
  protected void setUpView() {
    mAdapter.setOnItemClickListener((adapter, view, position) -> {
      ParentCheckTaskEntity.PkgItem item = (ParentCheckTaskEntity.PkgItem) adapter.getItem(position);
      // Items in checkState 3 do not open. For the others, the details fragment receives whether
      // checkState is 1, together with the constant 1.
      if (item.checkState != 3) {
        hideAndShowFragment(this,
            ParentCheckDetailsFragment.newInstance(item.pkgDetailNo, item.checkState == 1, 1));
      }
    });
  }

  /**
   * Delivered on the main thread, so the new request starts from the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshList(CheckListEvent event) {
    if (event.isRefresh) {
      requestData();
    }
  }

  @Override
  protected String getFragmentTitle() {
    // The fragment supplies no title of its own here; its visible title is set directly in
    // initView.
    return null;
  }
}
