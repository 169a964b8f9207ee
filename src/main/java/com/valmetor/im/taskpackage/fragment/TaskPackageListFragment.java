/*
 * Shows a pull-to-refresh list of task packages in one of two modes, chosen by the type argument.
 * With "task_list" it loads the packages of one order number into a flat TaskPacListAdapter. Any
 * other type loads orders, each followed by its packages, into a sectioned
 * TaskPackageAgendaListAdapter. onCreate reads the newInstance arguments, initView picks the mode
 * and sends the first request, and the swipe listener and the BackEvent subscriber reload the same
 * mode. Item clicks open a detail page; operation clicks first request runtime permissions, then
 * run an acceptance check or pass the operation to StartJumpUtils.
 */
package com.valmetor.im.taskpackage.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.valmetor.im.R;
import com.valmetor.im.RemoteHost;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.event.BackEvent;
import com.valmetor.im.kuake.activity.CheckTaskActivity;
import com.valmetor.im.taskpackage.activity.TaskPkgOperationActivity;
import com.valmetor.im.taskpackage.adapter.TaskPacListAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPackageAgendaListAdapter;
import com.valmetor.im.taskpackage.entity.CheckAcceptanceEntity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.taskpackage.entity.TaskPackageAgendaEntity;
import com.valmetor.im.taskpackage.entity.TaskPkgAgendaSectionEntity;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.widget.CustomDialog;
import com.valmetor.im.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskPackageListFragment extends BaseFragment implements TaskPacListAdapter.OnRecyclerViewItemClickListener, TaskPackageAgendaListAdapter.OnRecyclerViewItemClickListener {


	/**
	 * Bundle keys for the newInstance arguments; ARG_PARAM4 stores the address, which newInstance
	 * takes as its second parameter.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	private static final String ARG_PARAM4 = "param4";
	private static final String ARG_PARAM5 = "param5";

	RecyclerView recyclerView;
	SwipeRefreshLayout mRefreshLayout;
	TextView titleBar;
	RelativeLayout rlEmpty;
	private String mUserName;
	private String mType;
	private String mOrderNo;
	private String mAddress;
	private List<TaskPacListEntity> entities = new ArrayList<>();
	private TaskPacListAdapter mTaskPacListAdapter;
	private CustomDialog mTipDialog;
	/**
	 * Passed unchanged to the agenda-list request; the task_list mode does not use it.
	 */
	private String mInspectOrUpdate;
	private TaskPackageAgendaListAdapter mAgendaListAdapter;

	public TaskPackageListFragment() {
		// Required empty public constructor
	}


	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1  user name
	 * @param address address
	 * @param param2  list type
	 * @param param3  order number
	 * @param param5  inspect or update flag
	 * @return A new instance of fragment TaskPackageListFragment.
	 */
	public static TaskPackageListFragment newInstance(String param1, String address,
													  String param2, String param3, String param5) {
		TaskPackageListFragment fragment = new TaskPackageListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		args.putString(ARG_PARAM3, param3);
		args.putString(ARG_PARAM4, address);
		args.putString(ARG_PARAM5, param5);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before calling super so the flag is already true when the base onCreate runs;
		// onRefreshList only receives events while the fragment is registered with EventBus.
		isRegisterEventBus = true;
		super.onCreate(savedInstanceState);
		// Without arguments all five fields stay null; newInstance always supplies a bundle.
		if (getArguments() != null) {
			mUserName = getArguments().getString(ARG_PARAM1);
			mType = getArguments().getString(ARG_PARAM2);
			mOrderNo = getArguments().getString(ARG_PARAM3);
			mAddress = getArguments().getString(ARG_PARAM4);
			mInspectOrUpdate = getArguments().getString(ARG_PARAM5);
		}
	}

	@Override
	protected void initView() {


		setRefreshLayout();
		// The empty view stays hidden until a response with no rows shows it.
		rlEmpty.setVisibility(View.GONE);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		recyclerView.setLayoutManager(layoutManager);
		//区分客户任务包列表, 非客户任务包列表
		if (mType.equals("task_list")) {
			titleBar.setText(mUserName + " " + mAddress);
			recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL,
					20, getResources().getColor(R.color.common_bg)));
			mTaskPacListAdapter = new TaskPacListAdapter();
			recyclerView.setAdapter(mTaskPacListAdapter);
			// task_list mode creates its one adapter here and later loads only replace its data
			// through setNewData.
			requestTaskPacData();
			mTaskPacListAdapter.setOnRecyclerViewItemClickListener(this);
		} else {
			titleBar.setText("任务包管理");
			// In agenda mode the RecyclerView gets its adapter only when the response arrives, so
			// it shows nothing until then.
			requestAgendaData();
		}
	}


	private void setRefreshLayout() {
		mRefreshLayout.setEnabled(true);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Measuring before setRefreshing(true) lets the spinner appear before the layout has been
		// laid out; each request callback switches it off again.
		mRefreshLayout.measure(0, 0);
		//设置刷新进度指示
		mRefreshLayout.setRefreshing(true);
		//设置下拉刷新监听
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads the same mode that initView chose.
				if (mType.equals("task_list")) {
					requestTaskPacData();
				} else {
					titleBar.setText("任务包管理");
					requestAgendaData();
				}
			}
		});
	}

	/**
	 * 获取排期列表
	 */
	private void requestAgendaData() {
		RequestService.getTaskPackageAgendaList(mActivity, mInspectOrUpdate, response -> {
			// The bindings unbind method sets these views to null, so a response that arrives
			// after the view is gone stops here.
			if (mRefreshLayout == null || rlEmpty == null) return;
			mRefreshLayout.setRefreshing(false);
			// The payload is the "redata" string inside the response JSON, which is parsed as an
			// array of orders.
			String resultData = com.alibaba.fastjson.JSON.parseObject(response).getString("redata");
			List<TaskPackageAgendaEntity> entities = JSONUtils.parseArray(resultData, TaskPackageAgendaEntity.class);
			List<TaskPkgAgendaSectionEntity> list = new ArrayList<>();
			// A null list and an empty list both show the empty view, but an adapter over the
			// empty row list is still installed below.
			if (entities == null || entities.isEmpty()) {
				if (rlEmpty != null) rlEmpty.setVisibility(View.VISIBLE);
			} else {
				if (rlEmpty != null) rlEmpty.setVisibility(View.GONE);
				// Flattens orders into rows: each order adds a header titled "userName-address",
				// then one row per package. For example, orders with 3 and 0 packages give 5 rows:
				// header, 3 packages, header.
				for (int i = 0; i < entities.size(); i++) {
					TaskPkgAgendaSectionEntity entity = new TaskPkgAgendaSectionEntity(entities.get(i).userName + "-" + entities.get(i).address);
					entity.userName = (entities.get(i).userName);
					entity.ordersNo = (entities.get(i).ordersNo);
					entity.delayPlanCompleteDate = (entities.get(i).delayPlanCompleteDate);
					entity.projectManager = (entities.get(i).projectManager);
					entity.workingDate = (entities.get(i).workingDate);
					entity.planCompleteDate = (entities.get(i).planCompleteDate);
					list.add(entity);
					if (!entities.get(i).pkgList.isEmpty()) {
						for (TaskPacListEntity pkgEntity : entities.get(i).pkgList) {
							// Each package row gets its own order's owner, so onClickCheck keeps
							// that name instead of this fragment's mUserName.
							pkgEntity.userName = entities.get(i).userName; // 行所属订单的业主
							list.add(new TaskPkgAgendaSectionEntity(pkgEntity));
						}
					}
				}
			}
			// Each load builds a fresh adapter that replaces the previous one, so the click
			// listener is attached again every time.
			mAgendaListAdapter = new TaskPackageAgendaListAdapter(list);
			if (recyclerView == null) return;
			recyclerView.setAdapter(mAgendaListAdapter);
			mAgendaListAdapter.setOnRecyclerViewItemClickListener(this);
		}, error -> {
			// A failure only stops the spinner and leaves the current rows on screen.
			if (mRefreshLayout == null) return;
			mRefreshLayout.setRefreshing(false);
		});
	}

	private void requestTaskPacData() {
		RequestService.getTaskPacList(mActivity, mOrderNo, response -> {
			String resultData = com.alibaba.fastjson.JSON.parseObject(response).getString("redata");
			List<TaskPacListEntity> entities = JSONUtils.parseArray(resultData, TaskPacListEntity.class);
			if (entities == null || entities.isEmpty()) {
				if (rlEmpty != null) rlEmpty.setVisibility(View.VISIBLE);
				// An empty result clears the old rows instead of leaving stale ones.
				mTaskPacListAdapter.setNewData(new ArrayList<TaskPacListEntity>());
			} else {
				if (rlEmpty != null) rlEmpty.setVisibility(View.GONE);
				mTaskPacListAdapter.setNewData(entities);
			}
			// The spinner stops after the data is set, and only if the view is still bound.
			if (mRefreshLayout == null) return;
			mRefreshLayout.setRefreshing(false);
		}, error -> {
			if (mRefreshLayout == null) return;
			mRefreshLayout.setRefreshing(false);
		});
	}

	@Override
	public void onItemClick(String pkgNo) {
		// Opens the package detail page under IAPPM_HOST, with the package number as the pkgNo
		// query parameter.
		StartJumpUtils.goNext(mActivity, RemoteHost.IAPPM_HOST + "pkgManage/pkgDetail?pkgNo=" + pkgNo, false);
	}

	@Override
	public void onOperationClick(String type, TaskPacListEntity entity, String orderNo, String title) {
		// A null type or entity is ignored before any permission prompt appears.
		if (type == null || entity == null) return;
		requestRuntimePermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"},
				new EaseBaseFragment.OnRuntimePermissionListener() {
			@Override
			public void onGranted() {
				// Type "0004" runs the acceptance check; any other type goes unchanged to
				// StartJumpUtils.startOperation.
				if (type.equals("0004")) {
					onClickCheck(entity);
				} else {
					StartJumpUtils.startOperation(mActivity, type, entity, orderNo, title);
				}
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				// Denying any permission closes the whole host activity, not just this fragment.
				mActivity.finish();
			}
		});
	}

	@Override
	public void onOperationClick(String type, TaskPacListEntity entity) {
		if (type == null || entity == null) return;
		requestRuntimePermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.READ_EXTERNAL_STORAGE"}, new EaseBaseFragment.OnRuntimePermissionListener() {
			@Override
			public void onGranted() {
				if (type.equals("0004")) {
					onClickCheck(entity);
				} else {
					StartJumpUtils.startOperation(mActivity, type, entity, entity.orderNo, mUserName + " [" + entity.pkgName + "]");
				}
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				mActivity.finish();
			}
		});
	}

	private void onClickCheck(TaskPacListEntity entity) {
		// The loading overlay shown here is dismissed in both the success and the failure
		// callback.
		showLoading("请稍等...");
		// Builds the request body from the entity's keys; pkgState is sent as a string, and Gson
		// serialises the map.
		Map<String, Object> map = new HashMap<>();
		map.put("orderNo", entity.orderNo);
		map.put("pkgNo", entity.pkgNo);
		map.put("storeNo", entity.storeNo);
		map.put("pkgTypeNo", entity.pkgTypeNo);
		map.put("pkgState", String.valueOf(entity.pkgState));
		// The entity is passed on to the next screen, so it is given this fragment's user name
		// first (to-do rows already carry their own order's).
		if (entity.userName == null) entity.userName = mUserName;
		RequestService.checkAcceptance(mActivity, new Gson().toJson(map), new HttpCallBack<CheckAcceptanceEntity>() {

			@Override
			public void onSuccess(CheckAcceptanceEntity result) {
				// pkgState 2 opens the sign-in check with result.sign. Otherwise the operation
				// screen opens, with "0006" when skipFlag is 1 and "0013" for any other value; for
				// example, pkgState 1 with skipFlag 0 gives "0013".
				if (result.pkgState == 2) {
					// The sign object is completed with the order number, the detail number and
					// commonFromType 2 before it is handed on.
					result.sign.orderNo = entity.orderNo;
					result.sign.pkgDetailNo = result.pkgDetailNo;
					result.sign.commonFromType = 2;
					CheckTaskActivity.startActivity(mActivity, Constance.CON_CHECK_SIGN_IN, result.sign, entity);
				} else {
					TaskPkgOperationActivity.startOperationActivity(mActivity,
							result.skipFlag == 1 ? "0006" :
									"0013",
							entity, entity.userName + " [" + entity.pkgName + "]");
				}
				dismissLoading();
			}

			@Override
			public void onFail(String error) {
				dismissLoading();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Clears the listeners so the adapters no longer hold a reference to this fragment.
		if (mTaskPacListAdapter != null)
			mTaskPacListAdapter.setOnRecyclerViewItemClickListener(null);
		if (mAgendaListAdapter != null)
			mAgendaListAdapter.setOnRecyclerViewItemClickListener(null);
		super.onDestroy();
	}

	//接受指定EventBus 主线程运行, 刷新列表
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshList(BackEvent backEvent) {
		// Events with isRefresh false are ignored.
		if (backEvent.isRefresh) {
			// The spinner is shown only while the view is still bound; the reload is sent either
			// way.
			if (mRefreshLayout != null) {
				mRefreshLayout.measure(0, 0);
				//设置刷新进度指示
				mRefreshLayout.setRefreshing(true);
			}
			//刷新任务包列表
			if (mType.equals("task_list")) {
				requestTaskPacData();
			} else {
				titleBar.setText("任务包管理");
				requestAgendaData();
			}
		}
	}

	@Override
	protected String getFragmentTitle() {
		// Returns no title; initView sets the title text itself.
		return null;
	}

	@Override
	protected int getViewId() {
		return R.layout.ikj_activity_task_package;
	}

	@Override
	protected void setUpView() {

	}
}
