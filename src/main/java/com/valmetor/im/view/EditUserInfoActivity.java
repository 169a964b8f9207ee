/*
 * Shows the signed-in user's nickname, sex and phone, loaded from the server, and lets the user
 * change each one. Nickname and phone are edited in separate activities started for a result, and
 * onActivityResult writes their returned text back into the matching views. Sex is picked in a
 * bottom dialog that holds the activity only weakly. The dialog skips the request when the pick
 * equals mSexValue; otherwise it shows a progress dialog, sends the value, and on a "200" state
 * updates both mSexValue and the label. loadUserInfo runs at the end of findViews, and setSexValue
 * then syncs mSexValue with the loaded label.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.IMUserProfileInfoEntity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;

import java.lang.ref.WeakReference;

public class EditUserInfoActivity extends BaseActivity {

	private RelativeLayout mNickNameLayout;
	private RelativeLayout mSexLayout;
	private RelativeLayout mMobileLayout;
	/**
	 * The two request codes must differ, because onActivityResult tells the child screens apart
	 * only by them.
	 */
	private static final int EDIT_NICKNAME_REQUEST_CODE = 2;
	private static final int EDIT_PHONE_REQUEST_CODE = 1;
	private TextView mNickName;
	private TextView mPhone;
	private TextView mSex;
	private SexDialog sexDialog;
	/**
	 * Holds the SexType value of the shown sex (BOY 1, GIRL 0). It starts at -1 (no sex on
	 * record), and changes only when setSexValue matches a label or a sex save succeeds.
	 */
	private int mSexValue = -1;
	/**
	 * These labels are matched against the text in mSex, both to set mSexValue and to highlight
	 * the current option in the dialog; a sex loaded in any other form matches neither.
	 */
	private final static String BOY_STR = "男";
	private final static String GIRL_STR = "女";

	/** 男or女的标记值 */
	enum SexType {

		/** 男 */
		BOY(BOY_STR, 1),
		/** 女 */
		GIRL(GIRL_STR, 0);

		/**
		 * The label that is written into mSex after a successful save.
		 */
		private String name;
		private int value;

		private SexType(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** 给mSexValue赋值 */
	public void setSexValue(String value) {
		// Any other text, such as the placeholder shown when no sex was loaded, leaves mSexValue
		// unchanged, so it stays -1 and either pick is then sent to the server.
		if (BOY_STR.equals(value)) {
			mSexValue = SexType.BOY.getValue();

		} else if (GIRL_STR.equals(value)) {
			mSexValue = SexType.GIRL.getValue();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_activity_user_info_edit);
	}

	@Override
	public void findViews() {
		mNickNameLayout = (RelativeLayout) this.findViewById(R.id.name_layout);
		mSexLayout = (RelativeLayout) this.findViewById(R.id.sex_layout);
		mMobileLayout = (RelativeLayout) this.findViewById(R.id.mobile_layout);

		getIntent().getExtras();

		// The text views are looked up before loadUserInfo runs, because its response writes into
		// them.
		mNickName = (TextView) findViewById(R.id.nickName);
		mSex = (TextView) findViewById(R.id.sex);
		mPhone = (TextView) findViewById(R.id.phone);
		
		/** 重新加载用户信息 */
		loadUserInfo(this);
	}

	@Override
	public void setListener() {

		mNickNameLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				// The shown text, placeholder included, is passed so the editor can start from it.
				intent.putExtra("nickname", mNickName.getText().toString());
				intent.setClass(EditUserInfoActivity.this,
						EditNickNameActivity.class);
				startActivityForResult(intent, EDIT_NICKNAME_REQUEST_CODE);
			}
		});

		mSexLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A new dialog is built on each click; it is kept in a field so onDestroy can
				// cancel it.
				sexDialog = new SexDialog(EditUserInfoActivity.this);
				sexDialog.show();
			}
		});

		mMobileLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("phone", mPhone.getText().toString());
				intent.setClass(EditUserInfoActivity.this,
						EditPhoneActivity.class);
				startActivityForResult(intent, EDIT_PHONE_REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == EDIT_PHONE_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// The result keys differ from the keys used when starting the editor: "strPhone" here
			// versus "phone", and "strNickName" versus "nickname".
			mPhone.setText(data.getStringExtra("strPhone"));
		}
		if (requestCode == EDIT_NICKNAME_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			mNickName.setText(data.getStringExtra("strNickName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a dialog that may still be showing so it does not outlive the activity.
		if (sexDialog != null) {
			sexDialog.cancel();
			sexDialog = null;
		}
	}

	/** 性别选择对话框 */
	private static class SexDialog extends Dialog {

		/**
		 * A weak reference keeps this static dialog from holding the activity; every use reads it
		 * through get().
		 */
		private WeakReference<EditUserInfoActivity> atyInstance;
		private FrameLayout boyLayout;
		private FrameLayout girlLayout;
		private FrameLayout cancelLayout;
		/**
		 * Created in verificationValue and dismissed by either callback in save.
		 */
		private ProgressDialog pd;

		public SexDialog(EditUserInfoActivity activity) {
			super(activity, R.style.car_belong_city_dialog_style);
			atyInstance = new WeakReference<EditUserInfoActivity>(activity);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ikj_sex_bottom_dialog);
			// The window is sized first, then the views are found, and only then can listeners be
			// attached to them.
			setDialogLayout();
			findViews();
			registerListener();
		}

		private void findViews() {
			boyLayout = (FrameLayout) findViewById(R.id.boy_layout);
			girlLayout = (FrameLayout) findViewById(R.id.girl_layout);
			cancelLayout = (FrameLayout) findViewById(R.id.cancel_layout);

			// Highlights the option that matches the shown label; the placeholder highlights
			// neither option.
			String sex = atyInstance.get().mSex.getText().toString();
			if (BOY_STR.equals(sex)) {
				TextView boyText = (TextView) findViewById(R.id.boy);
				boyText.setTextColor(atyInstance.get().getResources()
						.getColor(R.color.orange_shallow));

			} else if (GIRL_STR.equals(sex)) {
				TextView girlText = (TextView) findViewById(R.id.girl);
				girlText.setTextColor(atyInstance.get().getResources()
						.getColor(R.color.orange_shallow));
			}
		}

		private void registerListener() {
			boyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					verificationValue(SexType.BOY);
				}
			});

			girlLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					verificationValue(SexType.GIRL);
				}
			});

			cancelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}

		/**
		 * 保存前逻辑验证
		 * 
		 * @param sexType
		 *            更改的类型
		 */
		private void verificationValue(SexType sexType) {
			// The sheet closes on any pick, including a pick that leaves the value unchanged.
			cancel();

			/* 如果选择的值跟原来一样就不处理 */
			if (atyInstance.get().mSexValue == sexType.getValue()) {
				return;
			}

			pd = new ProgressDialog(atyInstance.get());
			// The progress dialog stays up until one of the save callbacks dismisses it.
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(atyInstance.get().getString(R.string.saveing));
			pd.show();

			save(sexType);
		}

		@SuppressWarnings("deprecation")
		private void setDialogLayout() {
			Window dialogWindow = getWindow();
			dialogWindow.setWindowAnimations(R.style.popwin_anim_style);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The display width makes the sheet span the full screen, and the BOTTOM gravity set
			// below pins it to the bottom edge.
			lp.width = atyInstance.get().getWindowManager().getDefaultDisplay()
					.getWidth();
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		}

		/** 保存相应属性到服务器 */
		public void save(final SexType sexType) {
			// The stored worker number serves as the user id, and it falls back to an empty
			// string.
			String userId = SharedPreferenceUtil.getStringSPAttrs(
					atyInstance.get(), SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
			RequestService.updateUserInfo(atyInstance.get(), userId, null,
					sexType.getValue(), new Response.Listener<ResponseEntity>() {
						@Override
						public void onResponse(ResponseEntity body) {
							if(pd != null){
								pd.dismiss();
							}
							
							// The state is compared as the string "200". On any other state the
							// label and mSexValue stay as they were, while the server's msg is
							// shown either way.
							if("200".equals(body.modelData.get("state").toString())) {
								
								atyInstance.get().mSexValue = sexType.getValue();
								atyInstance.get().mSex.setText(sexType.getName());
							}

							/* 弹出提示 */
							DialogUtil.ToastMessage(atyInstance.get(),
									body.modelData.get("msg").toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error only the progress dialog closes; no message is
							// shown and no value changes.
							if(pd != null){
								pd.dismiss();
							}
						}
					});
		}
	}

	/** 加载用户信息 */
	private void loadUserInfo(final EditUserInfoActivity mActivity) {
		RequestService.getImUserProfileInfo(getApplicationContext(), 
				EMClient.getInstance().getCurrentUser(),
				new Response.Listener<ResponseEntity>() {
					@Override
					public void onResponse(ResponseEntity body) {
						// imUserInfos is serialized back to JSON and then parsed into the entity
						// type.
						IMUserProfileInfoEntity model = JSON.parseObject(JSON.toJSONString(body.modelData.get("imUserInfos")),IMUserProfileInfoEntity.class);
						if(model != null){
							mNickName.setText(model.getNickname());
							
							// A null or empty sex or mobile is shown as the placeholder label.
							mSex.setText((model.getSex() == null ||"".equals(model.getSex()))?"请添加":model.getSex());
							mPhone.setText((model.getMobile() == null ||"".equals(model.getMobile()))?"请添加":model.getMobile());
							// mActivity is this activity. The label just set is mapped to
							// mSexValue, so the placeholder leaves it at -1.
							mActivity.setSexValue(mSex.getText().toString());
						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so the views keep their layout text.
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
	}

	@Override
	public String getPageTitle() {
		return "个人资料";
	}
}
