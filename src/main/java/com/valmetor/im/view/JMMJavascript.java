/*
 * Exposes JavaScript-callable methods to a WebView page and relays them either to a native survey
 * screen or to an SDK, then delivers a completion result back to the page. createNewHouse and
 * openHouse start the survey activity for a result, tagged with NEW_HOUSE or OPEN_HOUSE so the
 * host activity can tell the replies apart. changeHouseEditState and updateHouseLayout build a
 * request bean, turn it into a string and pass it to the SDK's Execute, only logging the result.
 * completeHouseCallback posts to the WebView, which then calls a page-side function of the same
 * name.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.jalreza.lib.MJSdk;

import com.example.jmmsdkdemo.MJReqBean;
import com.example.jmmsdkdemo.SurveyActivity;

public class JMMJavascript {
	/**
	 * Request codes for startActivityForResult; the host activity's result handler receives them
	 * back.
	 */
	public static final int NEW_HOUSE = 0;
	public static final int OPEN_HOUSE = 1;
	private static final String TAG = "JMMJavascript";
	private WebView mWebView;
	private Activity mContext;

	public JMMJavascript(Activity context, WebView webView) {
		mContext = context;
		mWebView = webView;
	}

	@JavascriptInterface
	public void createNewHouse(String village, String buildingNo,
							   String contractNo, String employeeNo) {
		Log.i(TAG, "createNewHouse village=" + village + " ,buildingNo="
			+ buildingNo + " ,contractNo=" + contractNo + " ,employeeNo="
			+ employeeNo);
		// The contract number travels under the extra key orderNo, and newhouse set to true marks
		// a new survey.
		Intent intent = new Intent(mContext, SurveyActivity.class);
		intent.putExtra("newhouse", true);
		intent.putExtra("village", village);
		intent.putExtra("buildingNo", buildingNo);
		intent.putExtra("orderNo", contractNo);
		intent.putExtra("employeeNo", employeeNo);
		mContext.startActivityForResult(intent, NEW_HOUSE);
	}

	@JavascriptInterface
	public void openHouse(String contractNo) {
		Log.i(TAG, "openHouse contractNo=" + contractNo);
		Intent intent = new Intent(mContext, SurveyActivity.class);
		intent.putExtra("newhouse", false);
		intent.putExtra("orderNo", contractNo);
		mContext.startActivityForResult(intent, OPEN_HOUSE);
	}

	@JavascriptInterface
	public void changeHouseEditState(String contractNo, boolean editState) {
		MJReqBean.SdkChangeHouseEditState reqInfo = new MJReqBean.SdkChangeHouseEditState();
		reqInfo.contractNo = contractNo;
		reqInfo.editState = editState;
		String reqStr = reqInfo.getString();
		Log.i(TAG, "changeHouseEditState reqInfo=" + reqInfo.getString());
		// Execute runs synchronously on whatever thread the bridge call arrives on, and its string
		// result is only logged, never returned to the page.
		String result = MJSdk.getInstance().Execute(reqStr);
		Log.i(TAG, "result=" + result);
	}

	@JavascriptInterface
	public void updateHouseLayout(String contractNo, String beddingRooms,
								  String livingRooms, String washingRooms) {
		MJReqBean.SdkUpdateHouseLayout reqInfo = new MJReqBean.SdkUpdateHouseLayout();
		reqInfo.contractNo = contractNo;
		reqInfo.beddingRooms = beddingRooms;
		reqInfo.livingRooms = livingRooms;
		reqInfo.washingRooms = washingRooms;
		String reqStr = reqInfo.getString();
		Log.i(TAG, "updateHouseLayout reqInfo=" + reqInfo.getString());
		String result = MJSdk.getInstance().Execute(reqStr);
		Log.i(TAG, "result=" + result);
	}

	public void completeHouseCallback(final int beddingRooms,
									  final int livingRooms, final int washingRooms,
									  final String contractNo) {
		// Bridge calls can arrive off the main thread, while WebView methods must run on the UI
		// thread, so the script load is posted to the view.
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "completeHouseCallback beddingRooms=" + beddingRooms
					+ " ,livingRooms=" + livingRooms + " ,washingRooms="
					+ washingRooms + " ,contractNo=" + contractNo);
				// escape the value so it cannot break out of the JS string literal
				String safeContractNo = contractNo == null ? null
					: contractNo.replace("\\", "\\\\").replace("'", "\\'");
				// The counts are inserted as quoted strings. For example, beddingRooms 3,
				// livingRooms 2, washingRooms 1 and contract A'7 give
				// javascript:completeHouseCallback('3','2','1','A\'7'). A null contract number is
				// concatenated as the text null.
				mWebView.loadUrl("javascript:completeHouseCallback('"
					+ beddingRooms + "','" + livingRooms + "','"
					+ washingRooms + "','" + safeContractNo + "')");
			}
		});
	}
}
