/*
 * Changes the user's password. The confirm handler checks that all three fields are filled, that
 * the new and confirm fields match and that the new password meets the format rule, then opens pd
 * and calls save. save re-reads the three fields and sends them with the stored worker number. On
 * a reply it dismisses pd, toasts the server's "msg" and finishes only when state is "200".
 */
package com.valmetor.im.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;

public class EditPasswordActivity extends BaseActivity {
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private TextView mConfirmBtn;
	private ProgressDialog pd;
	private static final int MAX_LEN = 18;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
        findViews();
        setListener();
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_activity_edit_password);
	}

	@Override
	public void findViews() {
		oldPassword = (EditText) findViewById(R.id.old_password);
		newPassword = (EditText) findViewById(R.id.new_password);
		confirmPassword = (EditText) findViewById(R.id.confirm_password);
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
	}

	@Override
	public void setListener() {
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oPassword = oldPassword.getText().toString();
				String nPassword = newPassword.getText().toString();
				String cPassword = confirmPassword.getText().toString();
				// Checks run in order and stop at the first failure, so only one toast shows.
				if(TextUtils.isEmpty(oPassword)){
					DialogUtil.ToastMessage(EditPasswordActivity.this, "请输入原始密码");
					return;
				}
				if(TextUtils.isEmpty(nPassword)){
					DialogUtil.ToastMessage(EditPasswordActivity.this, "请输入修改密码");
					return;
				}
				if(TextUtils.isEmpty(cPassword)){
					DialogUtil.ToastMessage(EditPasswordActivity.this, "请输入确认密码");
					return;
				}
				
				if(!nPassword.equals(cPassword)){
					DialogUtil.ToastMessage(EditPasswordActivity.this, "两次输入的密码不一致，请重新输入");
					return;
				}
				// Allows 6 to 18 ASCII letters or digits, not all digits and not all letters. For
				// example, "abc123" passes, "123456" fails the first lookahead and "abc12" is too
				// short.
				String regex="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";
				if(!nPassword.matches(regex)){
					DialogUtil.ToastMessage(EditPasswordActivity.this, "密码长度6-18位数字与字母组合");
					return;
				}
				
				// The dialog is shown before save, so the reply callback finds pd set.
				pd = new ProgressDialog(EditPasswordActivity.this);
		        pd.setCanceledOnTouchOutside(false);
		        pd.setMessage(getString(R.string.saveing));
		        pd.show();
		        
		        save();
			}
		});
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.edit_password_title);
	}
	
	public void save() {
		// The worker number from shared preferences identifies the account; it is empty if none is
		// stored.
		String workNo = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
		String oPassword = oldPassword.getText().toString();
		String nPassword = newPassword.getText().toString();
		String cPassword = confirmPassword.getText().toString();
        RequestService.editPassword(this.getApplicationContext(), workNo, oPassword, nPassword, cPassword
                , new Response.Listener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity responseEntity) {
                    	if(null != pd){
                    		pd.dismiss();
                    	}
                        
                        // The "msg" text is toasted for every reply.
                        DialogUtil.ToastMessage(EditPasswordActivity.this, responseEntity.modelData.get("msg").toString());
                        // The page closes only when "state" is present and is the String "200";
                        // any other reply leaves the fields for another try.
                        if(responseEntity.modelData.containsKey("state") && "200".equals((String) responseEntity.modelData.get("state")
                        		)) {
                            finish();
                        }
                    }
                });
    }
}
