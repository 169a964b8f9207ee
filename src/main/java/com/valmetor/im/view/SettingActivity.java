/*
 * Settings screen for the signed-in user: it shows their avatar, job and name, signature, app
 * version and unread system-message count, and opens the screens for editing these. findViews
 * reads the current user from DemoHelper, binds the views and starts an asynchronous profile
 * request whose response later fills the signature and name text. The signature and avatar screens
 * are started for a result, and onActivityResult routes their replies by request code. Logging out
 * goes through EMClient first, and the local login state is cleared only once it succeeds. Upgrade
 * checks compare the installed version code with the server and show one of two non-cancelable
 * dialogs.
 */
package com.valmetor.im.view;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.ActivityManager;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.entity.IMUserProfileInfoEntity;
import com.valmetor.im.entity.UpdateAppEntity;
import com.valmetor.im.service.AppUpgradeService;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.CustomSwitch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

	private ImageView title_back;
	private Button logoutBtn;
	private CustomSwitch switchNotification;

	/**
	 * Mirrors the stored message-notification setting; the switch listener writes every change
	 * straight back to the model.
	 */
	private boolean isMsgNotification;

	private TextView appVersio;
	private RelativeLayout mClearLocalMsgCache;
	private RelativeLayout mCheckVersion;
	private RelativeLayout mUserInfoEdit;
	private RelativeLayout mQRCodeView;
	private RelativeLayout mEditPassword;
	private RelativeLayout signatureItemLayout;
	private TextView mSignature;
	
	private ImageView userAvatar;
	private TextView tvUsername;
	private TextView msgUnreadCountText;
	/**
	 * Null until the profile request answers, and it stays null if that request fails, so readers
	 * must check it.
	 */
	private IMUserProfileInfoEntity userProfile;
	private EaseUser easeUser;
    /**
     * The two request codes let onActivityResult tell a reply from the signature editor apart from
     * one sent by the avatar viewer.
     */
    private final static int SIGNATURE_REQUEST_CODE = 1;
    private final static int UPDATE_AVATAR_REQUEST_CODE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// switchNotification, easeUser and userAvatar are assigned only in findViews, so they must
		// already be set by the time super.onCreate returns, or the next lines throw.
		super.onCreate(savedInstanceState);

		isMsgNotification = DemoHelper.getInstance().getModel().getSettingMsgNotification();
		switchNotification.setChecked(isMsgNotification);
		EaseUserUtils.setNewUserAvatar(this, easeUser.getAvatar(), userAvatar, 
				 R.drawable.ikj_profile_default_avatar, R.drawable.ikj_profile_default_avatar);
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_activity_setting);
	}

	@Override
	public void findViews() {
		// easeUser is used again later by the avatar click and by onActivityResult, so it must be
		// non-null here.
		easeUser = DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo();
		userAvatar = (ImageView) findViewById(R.id.user_profile_avatar);
	    tvUsername = (TextView) findViewById(R.id.user_username);
	    String nickname = easeUser.getNickname();
	    int employeeType = SharedPreferenceUtil.getIntSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
	    if(employeeType == -1){
	    	String username = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_LOGINNAME, "");
	    }
		title_back = (ImageView) findViewById(R.id.title_back);
		logoutBtn = (Button) findViewById(R.id.btn_logout);
		
		appVersio = (TextView) findViewById(R.id.personal_center_versionnumber);
		// The version label is the localized prefix followed by versionName, or the prefix alone
		// when getVersionName falls back to an empty string.
		appVersio.setText(this.getResources().getString(
				R.string.versionname_front)
				+ getVersionName());

		switchNotification = (CustomSwitch) findViewById(R.id.switch_notification);
		signatureItemLayout = (RelativeLayout) findViewById(R.id.rl_signature);

		mSignature = (TextView) findViewById(R.id.signature);
		mClearLocalMsgCache = (RelativeLayout) this
				.findViewById(R.id.clear_local_smg_cache);

		mUserInfoEdit = (RelativeLayout) this.findViewById(R.id.user_info);
		mQRCodeView = (RelativeLayout) this.findViewById(R.id.qr_code);
		mEditPassword = (RelativeLayout) this.findViewById(R.id.edit_password);
		msgUnreadCountText = (TextView) this.findViewById(R.id.sys_msg_unread_count);
		mCheckVersion = (RelativeLayout) this.findViewById(R.id.check_version);
		
		
		String currentUser = EMClient.getInstance().getCurrentUser();
		// The request is asynchronous, so the signature and name views stay unchanged until its
		// response arrives.
		loadUserProfile(currentUser);
		
	}

	/**
	 * Returns the installed package's versionName, or an empty string if the package lookup fails.
	 */
	public String getVersionName() {
		String versionName = "";
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionName;
	}


	@Override
	public void setListener() {
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				// The custom transition is applied after onBackPressed, so it animates the exit
				// from this screen.
				overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			}
		});

		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});

		switchNotification.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(boolean isChecked) {
				isMsgNotification = isChecked;
				DemoHelper.getInstance().getModel().setSettingMsgNotification(isMsgNotification);
			}
		});

		signatureItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// The current signature text is passed along so the editor opens with it, and the
				// edited text comes back under the same key.
				intent.putExtra("sigContent", mSignature.getText().toString());
				intent.setClass(SettingActivity.this,
						MySignatureActivity.class);
				SettingActivity.this.startActivityForResult(intent, SIGNATURE_REQUEST_CODE);
			}
		});

		//清楚本地消息缓存
		mClearLocalMsgCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ClearLocalMsgDialogFragment clearMsgFg = ClearLocalMsgDialogFragment
						.newInstance();
				FragmentTransaction fragementTranscation = getFragmentManager()
						.beginTransaction();
				fragementTranscation.add(clearMsgFg,
						"ClearLocalMsgFragmentDialog");
				// commitAllowingStateLoss lets the dialog be added even if the activity state has
				// already been saved, instead of throwing.
				fragementTranscation.commitAllowingStateLoss();
			}

		});
		// 检查版本
		mCheckVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkUpgrade();
			}
		});

		// 编辑个人信息
		mUserInfoEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// With no profile loaded yet, the editor is opened without any prefilled extras.
				if (userProfile != null) {
					intent.putExtra("nickname", userProfile.getNickname());
					intent.putExtra("sex", userProfile.getSex());
					intent.putExtra("mobile", userProfile.getMobile());
				}
				intent.setClass(SettingActivity.this, EditUserInfoActivity.class);
				startActivity(intent);
			}
		});

		//生成二维码
		mQRCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 String workerno = SharedPreferenceUtil.getStringSPAttrs(SettingActivity.this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
					// With no stored worker number the default is an empty string, which yields a
					// URL ending in "memberCode=" with no value.
					String QRcodeUrl = RemoteAPI.HOST + "app/im/scanqrcode/index?memberCode=" +workerno;
					Intent intent = new Intent(SettingActivity.this, InternalBrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("web_url", QRcodeUrl);
					intent.putExtras(bundle);
					startActivity(intent);
			}
		});

		//修改密码
		mEditPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, EditPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		userAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> avatarUrl = new ArrayList<String>();
				avatarUrl.add(easeUser.getAvatar()); 
				Intent intent = new Intent(SettingActivity.this, SeeBigPictureActivity.class);
	    		// Type 5 puts the picture viewer in avatar mode, and the viewer's result is
	    		// handled under UPDATE_AVATAR_REQUEST_CODE.
	    		intent.putExtra("type", 5); //查看头像
				intent.putStringArrayListExtra("avatarUrl", (ArrayList<String>) avatarUrl);
				SettingActivity.this.startActivityForResult(intent,UPDATE_AVATAR_REQUEST_CODE);
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name from getPageTitle is paired with onPageEnd in onPause, so each visit is
		// counted as one page view.
		MobclickAgent.onPageStart(getPageTitle());
        MobclickAgent.onResume(this);
		// The count is reread on every resume, so it reflects changes made on other screens; for
		// example, a stored 3 shows a visible badge reading "3", while 0 or a missing value hides
		// the badge.
		int msgUnreadCount = SharedPreferenceUtil.getIntSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_SYS_MSG_UNREAD_COUNT, 0);
		if(msgUnreadCount>0){
			msgUnreadCountText.setVisibility(View.VISIBLE);
			msgUnreadCountText.setText(msgUnreadCount+"");
		}else{
			msgUnreadCountText.setVisibility(View.GONE);
		}
	}
	
	 @Override
	  public void onPause(){
		    super.onPause(); 
		    MobclickAgent.onPageEnd(getPageTitle());
			MobclickAgent.onPause(this);
			
	        }

	 @Override
	    protected void  onActivityResult(int  requestCode, int  resultCode, Intent  data){  
	        // Cancelled or failed results are ignored, so the views keep what they already show.
	        if(resultCode == RESULT_OK){
	        	if(requestCode == SIGNATURE_REQUEST_CODE){
	        		mSignature.setText(data.getStringExtra("sigContent"));
	        	}
	        	if(requestCode == UPDATE_AVATAR_REQUEST_CODE){
	        		// The avatar URL may be unchanged after an update, so the cached copies are
	        		// evicted from memory and disk first; otherwise the loader would keep showing
	        		// the old image.
	        		String avatarUrl = easeUser.getAvatar();
	        		//清除内存缓存
	        		MemoryCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getMemoryCache());
	        		//清除sdcard缓存
	        		ImageLoader.getInstance().getDiskCache().remove(avatarUrl);
	        		EaseUserUtils.setNewUserAvatar(this, avatarUrl, userAvatar, 
	       				 R.drawable.ikj_profile_default_avatar, R.drawable.ikj_profile_default_avatar);
	        	}
	        }
	 }

	private void logout() {
		// The dialog blocks touches outside it so that nothing else can be clicked until the
		// logout callback dismisses it.
		final ProgressDialog pd = new ProgressDialog(SettingActivity.this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The first argument asks the SDK to unbind the device token as part of the logout, which
		// is why the error toast mentions unbinding.
		EMClient.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The SDK callback is not guaranteed to run on the main thread, so dismissing the
				// dialog and every UI step after it are posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pd.dismiss();
						// 主页面也关掉（设置页 NewSettingActivity 同样如此），否则从登录页返回会回到已退出用户的主页面
						ActivityManager.getInstance().finishActivity(MainActivity.class);
						// The stored login flag and token are reset only after a successful
						// logout, so a failed attempt leaves the user signed in locally.
						finish();
						//  成功退出环信聊天系统后再清除本地用户配置
						SharedPreferenceUtil.setBooleanSPAttrs(SettingActivity.this, 
								SharedPreferenceUtil.AttrInfo.USER_FIRST_LOGIN, false);
						SharedPreferenceUtil.setStringSPAttrs(SettingActivity.this, 
								SharedPreferenceUtil.AttrInfo.USER_TOKEN, "");
						Intent intent = new Intent();
						// FLAG_ACTIVITY_CLEAR_TOP reuses an existing login screen from the back
						// stack if one is there, removing the activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(SettingActivity.this,LoginActivity.class);
						startActivity(intent);
						SharedPreferenceUtil.clearSP(SettingActivity.this, "cache");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// On failure the dialog closes and a toast appears; no preferences are touched and
				// this screen stays open.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(SettingActivity.this,
								"unbind devicetokens failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	

	@Override
	public String getPageTitle() {
		// This string is the page name reported to the analytics calls in onResume and onPause.
		return "个人中心";
	}
	
	/**
	 * 加载登录用户
	 * @param username
	 */
	private void loadUserProfile(String username){
		RequestService.getImUserProfileInfo(this, username,new Response.Listener<ResponseEntity>() {
			
			@Override
			public void onResponse(ResponseEntity response) {
				// modelData holds generic JSON, so the entry is serialized back to a string and
				// parsed into the entity type; a missing entry comes out as null.
				userProfile = JSON.parseObject(
					 JSON.toJSONString(response.modelData.get("imUserInfos")), 
						 IMUserProfileInfoEntity.class);
				
				if(userProfile!=null){
					mSignature.setText(userProfile.getSignature()!=null?userProfile.getSignature():"");
					// For example, job "Engineer" and name "Li" display as "Engineer-Li"; a null
					// field appears as the text "null".
					tvUsername.setText(userProfile.getJob() + "-" + userProfile.getName());
					
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	
    /**
     * The View argument is not read; the method only opens the system message list.
     */
    public void goSystemMsgList(View view){
    	Intent intent = new Intent();
		intent.setClass(this, SystemMsgListActivity.class);
		startActivity(intent);
    }
    
    /**
     * 检查更新
     */
    public void checkUpgrade(){
    	// The installed version code is sent as a string, and the server signals that no upgrade
    	// is available by leaving "imVersionInfo" out.
    	RequestService.getVersionUpgradeInfo(this, 
				getVersionCode(), new Response.Listener<ResponseEntity>() {
					@Override
					public void onResponse(ResponseEntity response) {
						// A missing version entry means the installed build is current, so the
						// "latest version" dialog is shown instead of the upgrade prompt.
						if(response.modelData.get("imVersionInfo")==null){
							showLatestDialog();
						}else{
							UpdateAppEntity upgradeInfo = JSON.parseObject(
									response.modelData.get("imVersionInfo").toString(), UpdateAppEntity.class);
							showUpgradeDialog(upgradeInfo);
						}
					}
      });
    }
    
    /**
     * 获取app版本号
     */
    private String getVersionCode(){
    	// Stays 0 if the package lookup fails, so the server then receives "0"; a versionCode of
    	// 12 is sent as "12".
    	int versionCode = 0;
    	try {
			 PackageInfo packageInfo = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			 versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
    	return  versionCode+"";
    }
    
    /**
     * 当前已是最新版本无需升级
     */
    public void showLatestDialog(){
		// The dialog has a single acknowledge button, and that button is the only way to close it,
		// because showDialog makes it non-cancelable.
		final Dialog latestDialog = new Dialog(this, R.style.UpdateDialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.ikj_version_prompt_dialog, null);
		
		((Button)dialogView.findViewById(R.id.btn_know)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				latestDialog.dismiss();
			}
		});
		showDialog(latestDialog, dialogView);
    }

	public void showUpgradeDialog(final UpdateAppEntity info){
		final Dialog upDialog = new Dialog(this, R.style.UpdateDialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.ikj_upgrade_dialog, null);
		((TextView)dialogView.findViewById(R.id.updatetips_dialog_content)).setText(info.changelog);
		((Button)dialogView.findViewById(R.id.updatetips_dialog_ignore)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upDialog.dismiss();
			}
		});
		((Button)dialogView.findViewById(R.id.updatetips_dialog_upgrade)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upDialog.dismiss();
				// The dialog closes before the download service starts, so it cannot be tapped
				// twice.
				startAppUpgradeService(info.url);
			}
		});
		showDialog(upDialog, dialogView);
    }
    
    /**
     * 对话框显示
     * @param dialog
     * @param view
     */
    private void showDialog(Dialog dialog, View view){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The dialog is full width with a 20-pixel margin on the left and right; the values are
		// raw pixels, not dp.
		params.setMargins(20,0,20,0);
		dialog.setContentView(view,params);
		// Being non-cancelable, the dialog ignores the back key and outside touches; only its own
		// buttons dismiss it.
		dialog.setCancelable(false);
		dialog.show();
    }
    /**
     * 启动应用更新服务
     */
    private void startAppUpgradeService(String url){
    	Intent intent = new Intent(this,AppUpgradeService.class);
    	// The server sends a relative path, so it is prefixed with RemoteAPI.HOST to form the full
    	// download address passed under "apkurl".
    	intent.putExtra("apkurl", RemoteAPI.HOST + url);
    	startService(intent);
    }
	
	
}
