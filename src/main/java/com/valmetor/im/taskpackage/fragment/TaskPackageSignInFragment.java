/*
 * Sign-in screen for one task package. The title, package number, package type number and order
 * number arrive as arguments. The bound button calls signIn, which drops fast repeated taps and
 * sends the sign-in request. The response's skipFlag picks the next fragment: 2 opens the
 * evaluation page with a location entity, 3 opens the confirm-money page, and any other value
 * leaves this screen showing. If the response data does not parse, the server's "remsg" text is
 * shown as a toast.
 */
package com.valmetor.im.taskpackage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.taskpackage.entity.TaskPackageSignInEntity;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.ToastUtils;

@Deprecated
public class TaskPackageSignInFragment extends BaseFragment {


	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	private static final String ARG_PARAM4 = "param4";
	private static final String ARG_PARAM5 = "param5";
	TextView titleBar;
	Button bt_signIn;
	private String mTitle;
	private String mPkgNo;
	private String mPkgTypeNo;
	private String mOrderNo;
	/**
	 * These location values are copied into the entity handed to the evaluation page.
	 */
	private double mLatitude;
	private double mLongitude;
	private String mLocatAddr;
	private TaskPackageSignInEntity mSignInEntity;

	public TaskPackageSignInFragment() {
		// Required empty public constructor
	}


	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 title
	 * @param param2 pkgNo
	 * @param param3 PkgTypeNo
	 * @param param4 orderNo
	 * @return A new instance of fragment TaskPackageSignInFragment.
	 */

	public static TaskPackageSignInFragment newInstance(String param1, String param2, String param3, String param4) {
		TaskPackageSignInFragment fragment = new TaskPackageSignInFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		args.putString(ARG_PARAM3, param3);
		args.putString(ARG_PARAM4, param4);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mTitle = getArguments().getString(ARG_PARAM1);
			mPkgNo = getArguments().getString(ARG_PARAM2);
			mPkgTypeNo = getArguments().getString(ARG_PARAM3);
			mOrderNo = getArguments().getString(ARG_PARAM4);
		}
	}

	@Override
	protected void initView() {
		titleBar.setText("签到");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void signIn() {
		// Taps on the same button id within ButtonUtils' interval are dropped, on top of the
		// binding's own debouncing.
		if (ButtonUtils.isFastDoubleClick(R.id.bt_signIn)) return;
		requestData();
	}

	/**
	 * 请求签到接口
	 */
	private void requestData() {
		RequestService.taskPackageSignIn(mActivity, mPkgNo, mOrderNo, response -> {
			String resultData = com.alibaba.fastjson.JSON.parseObject(response).getString("redata");
			// A null result means "redata" did not parse into an entity, so the message field is
			// shown instead.
			mSignInEntity = JSONUtils.parseObject(resultData, TaskPackageSignInEntity.class);
			if (mSignInEntity == null) {
				ToastUtils.show(com.alibaba.fastjson.JSON.parseObject(response).getString("remsg"));
			} else {
				TaskPackageSignInEntity dataEntity = new TaskPackageSignInEntity();
				// An empty address also resets the coordinates, so the evaluation page then
				// receives "", "0.0" and "0.0".
				if (TextUtils.isEmpty(mLocatAddr)) {
					mLocatAddr = "";
					mLatitude = 0;
					mLongitude = 0;
				}
				dataEntity.address = mLocatAddr;
				dataEntity.lat = String.valueOf(mLatitude);
				dataEntity.lon = String.valueOf(mLongitude);
				switch (mSignInEntity.skipFlag) {
					case 2://去评价
						// Navigation happens only when all three values are non-null; otherwise
						// the screen stays put.
						if (mPkgNo != null && mPkgTypeNo != null && mTitle != null)
							hideAndShowFragmentNoBack(this, TaskPacProEvaluationFragment.newInstance(
									mPkgNo, mPkgTypeNo, mTitle, dataEntity));//跳转评价页面
						break;
					case 3://确认收款
						// mTitle must be non-null here too, although the confirm-money page does
						// not receive it.
						if (mPkgNo != null && mPkgTypeNo != null && mTitle != null)
							hideAndShowFragmentNoBack(this, TaskPkgConfirmMoneyFragment.newInstance(mPkgNo, mPkgTypeNo));
						break;
				}
			}
		}, error -> {

		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void back() {
		super.back();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getFragmentTitle() {
		return null;
	}

	@Override
	protected int getViewId() {
		return R.layout.ikj_fragment_task_package_sign;
	}

	@Override
	protected void setUpView() {

	}
}
