/*
 * Shows another chat user's profile and lets the viewer call that user. onCreate reads the target
 * user name and order number from the intent and requests that user's profile. The response fills
 * the text views, clears any cached copy of the avatar before loading it, and stores the number to
 * dial in mCallMobile. The dial button reads that field later. For user names starting with "u" it
 * fetches the current user's own profile and opens a call dialog with both numbers and the order
 * number. Otherwise it asks for the call permission and opens the system dialer.
 */
package com.valmetor.im.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.entity.IMUserProfileInfoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class ImUserInfoActivity extends BaseActivity {
	/**
	 * Order number from the intent; it is only passed on to the call dialog.
	 */
	private String mOrderNo;
	private TextView mNickName, mSex, mMobile, mSignature;
	private Button mDialTelphoneBtn;
	/**
	 * mCallMobile holds the display number from the loaded profile and stays null until the
	 * profile response arrives, so the dial button does nothing before then.
	 */
	private String mImUserName, mCallMobile;
	private ImageView mUserHeadAvatar, mSexIcon;
	private LinearLayout mTypeLayout;
	/**
	 * Avatar URLs for the full-screen viewer; each successful profile response that carries an
	 * image URL adds one entry.
	 */
	private ArrayList<String> mAvatarUrl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImUserName = getIntent().getStringExtra("username");
		mOrderNo = getIntent().getStringExtra(Constance.ARG_KEY_ORDER_NO);
		// The request is asynchronous and its callback writes to the view fields, so those fields
		// must be bound by the time the response arrives.
		loadUserProfile(mImUserName);
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_activity_user_profile);
	}

	@Override
	public void findViews() {
		mUserHeadAvatar = (ImageView) findViewById(R.id.user_head_avatar);
		mNickName = (TextView) findViewById(R.id.user_nickname);
		mSex = (TextView) findViewById(R.id.sex);
		mSexIcon = (ImageView) findViewById(R.id.sex_icon);
		mMobile = (TextView) findViewById(R.id.mobile);
		mSignature = (TextView) findViewById(R.id.signature);
		mDialTelphoneBtn = (Button) findViewById(R.id.dial_telephone_btn);
		mTypeLayout = (LinearLayout) findViewById(R.id.type_layout);
	}

	@Override
	public void setListener() {
		mDialTelphoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap before the profile loads, or with an empty display number, is ignored.
				if (mCallMobile == null || mCallMobile.length() == 0) {
					return;
				}
				// This branch needs the caller's own number, so the current user's profile is
				// fetched first, and the dialog opens only if that response parses to a non-null
				// entity.
				if (mImUserName.startsWith("u")) {
					RequestService.getImUserProfileInfo(getApplicationContext(),
									EMClient.getInstance().getCurrentUser(),
									new Response.Listener<ResponseEntity>() {
										@Override
										public void onResponse(ResponseEntity response) {
											IMUserProfileInfoEntity userInfo = JSON.parseObject(
															JSON.toJSONString(response.modelData.get("imUserInfos")),
															IMUserProfileInfoEntity.class);
											if (userInfo != null) {
												CallPhoneDialogFragment
														.newInstance(userInfo.getMobile(), mCallMobile, mOrderNo)
														.show(getSupportFragmentManager());
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
										}
									});
				} else {
					requestRuntimePermissions(new String[] { Manifest.permission.CALL_PHONE },
									new OnRuntimePermissionListener() {
										@Override
										public void onGranted() {
											// ACTION_DIAL only fills the dialer with tel: plus the
											// number; the user still has to start the call.
											Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCallMobile));
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}

										@Override
										public void onDenied(List<String> deniedPermission) {
											Toast.makeText(ImUserInfoActivity.this, "缺少拨打电话的权限！", Toast.LENGTH_LONG).show();
										}
									});
				}
			}
		});
	}

	private void loadUserProfile(String username) {
		RequestService.getImUserProfileInfo(this, username, // 请求profile
						new Response.Listener<ResponseEntity>() {
							@Override
							public void onResponse(ResponseEntity response) {
								try {
									// The imUserInfos value is serialized back to JSON and parsed
									// into the entity; a null entity skips every update below.
									IMUserProfileInfoEntity userInfo = JSON.parseObject(
													JSON.toJSONString(response.modelData.get("imUserInfos")),
													IMUserProfileInfoEntity.class);
									if (userInfo != null) {
										String uri = userInfo.getImgUrl();
										if (uri != null) {
											// Removing the URL from both the memory cache and the
											// disk cache forces a fresh download, so a new picture
											// stored behind the same URL is shown.
											MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
											ImageLoader.getInstance().getDiskCache().remove(uri);
											mAvatarUrl.add(uri);
										}
										// The dialed number is the display number, but the mobile
										// field below decides whether the button is enabled. For
										// example, an empty mobile disables the button even when a
										// display number exists.
										mCallMobile = userInfo.getDisplayMobile();
										mNickName.setText(getValue(userInfo.getNickname()));
										String sex = getValue(userInfo.getSex());
										// Only this exact value switches the icon to the boy
										// drawable; any other value, including the empty string
										// from getValue, keeps the layout's icon.
										if ("男".equals(sex)) {
											mSexIcon.setImageResource(R.drawable.boy);
										}
										mSex.setText(sex);
										String mobile = getValue(userInfo.getMobile());
										if (mobile.length() == 0) {
											mDialTelphoneBtn.setEnabled(false);
										}
										mMobile.setText(mobile);
										mSignature.setText(getValue(userInfo.getSignature()));
										mUserHeadAvatar.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												// The viewer receives the accumulated URL list and
												// opens at index 0.
												Intent intent = new Intent(ImUserInfoActivity.this, SeeBigPictureActivity.class);
												intent.putExtra("type", 4);
												intent.putStringArrayListExtra("avatarUrl",mAvatarUrl);
												intent.putExtra("currentposition",0);
												startActivity(intent);
											}
										});
										// uri may be null here; it is handed to the avatar helper
										// unchanged.
										EaseUserUtils.setUserAvatar(ImUserInfoActivity.this, uri, mUserHeadAvatar, 
												4, R.drawable.ease_default_avatar, R.drawable.ease_default_avatar);
									}
								} catch (Exception e) {
									// Any parse or view error is logged and reported with a short
									// toast instead of escaping the response handler.
									e.printStackTrace();
									Toast.makeText(ImUserInfoActivity.this, "加载用户信息失败", Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
	}

	/**
	 * Maps null to an empty string, so setText and the mobile length check never receive null.
	 */
	private String getValue(String value) {
		return value == null ? "" : value;
	}

	@Override
	public String getPageTitle() {
		return "用户信息";
	}
}
