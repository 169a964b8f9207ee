/*
 * Shows one category of rectification records in a pull-to-refresh list. The flag given to
 * newInstance is sent as the request parameter and is also mapped to an adapter type. initData
 * turns the spinner on and sends the first request. Each successful response parses its "redata"
 * field into entities that replace the list. A pull-down, or a RectifyEvent with isRefresh true,
 * repeats the request.
 */
package com.valmetor.im.kuake.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.event.RectifyEvent;
import com.valmetor.im.kuake.adapter.RectificationListAdapter;
import com.valmetor.im.kuake.entity.RectifyListEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.widget.RecycleViewDivider;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RectificationFragment extends BaseLazyFragment {
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  RecyclerView recyclerView;
  SwipeRefreshLayout mRefreshLayout;
  private RectificationListAdapter mAdapter;
  /**
   * mFlag comes from the arguments and defaults to 0 if none were set. mType is derived from it in
   * initView.
   */
  private int mFlag;
  private int mType;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment RectificationFragment.
   */
  public static RectificationFragment newInstance(int flag) {
    RectificationFragment fragment = new RectificationFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_PARAM1, flag);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getViewId() {
    return R.layout.ikj_common_no_bar_list;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The flag is set before super.onCreate so it is already true when the base class runs its own
    // onCreate. onRefreshUi depends on EventBus registration.
    isRegisterEventBus=true;
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mFlag = getArguments().getInt(ARG_PARAM1);
    }
  }

  @Override
  protected boolean setFragmentTarget() {
    return true;
  }

  @Override
  protected void initView() {
    WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(mActivity);
    recyclerView.setLayoutManager(manager);
    recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL,
        20, getContext().getResources().getColor(R.color.gray_line)));

    // For example, flag 2 gives adapter type 6 and flag 4 gives type 5. Any flag outside 1 to 4
    // leaves mType at 0.
    switch (mFlag) {
      case 1:
        mType = 7;
        break;
      case 2:
        mType = 6;
        break;
      case 3:
        mType = 8;
        break;
      case 4:
        mType = 5;
        break;
      default:
        break;
    }
    mAdapter = new RectificationListAdapter(mType);
    recyclerView.setAdapter(mAdapter);
  }

  @Override
  protected void initData() {
    onRefreshLayout();
    requestData();
  }

  private void onRefreshLayout() {
    mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
        android.R.color.holo_green_light, android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
    mRefreshLayout.measure(0, 0);
    // The spinner stays on while the first request is pending. Both the success and error
    // callbacks turn it off.
    mRefreshLayout.setRefreshing(true);
    //下拉刷新
    mRefreshLayout.setOnRefreshListener(() -> {
      requestData();
    });
  }

  private void requestData() {
    // The server receives the flag itself as a string, not the mapped mType.
    RequestService.getRectifyList(mActivity, String.valueOf(mFlag), response -> {
      // The null check covers a response that arrives after the view fields have been cleared.
      if (mRefreshLayout != null) {
        mRefreshLayout.setRefreshing(false);
      }
      JSONObject object = JSON.parseObject(response);
      String resData = object.getString("redata");
      List<RectifyListEntity> entities = JSONUtils.parseArray(resData, RectifyListEntity.class);
      // Each response replaces the whole list rather than appending to it.
      mAdapter.setNewData(entities);
      // The empty view is installed on each success so it is in place whenever the parsed list is
      // empty.
      mAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
    }, error -> {
      if (mRefreshLayout != null) {
        mRefreshLayout.setRefreshing(false);
      }
      // On error, rows already shown stay in place. Only the spinner stops and the empty view is
      // set.
      mAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshUi(RectifyEvent event) {
    if (event.isRefresh) {
      requestData();
    }
  }

  @Override
  public void onDestroy() {
    // Adds nothing beyond the base class's teardown.
    super.onDestroy();
  }
}
