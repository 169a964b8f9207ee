/*
 * Edits the user's phone number, prefilled from the "phone" extra. Confirm accepts only text that
 * StringUtil.isMobileNo approves, sends it with the stored worker number through updateUserInfo,
 * and opens pd. The reply dismisses pd and toasts "msg". On state "200" it also returns the number
 * under "strPhone" with RESULT_OK and finishes.
 */
package com.valmetor.im.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.StringUtil;

public class EditPhoneActivity extends BaseActivity {
	private EditText mPhone;
	private TextView mConfirmBtn;
	private ProgressDialog pd;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
        findViews();
        setListener();
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_activity_edit_phone);
	}

	@Override
	public void findViews() {
		mPhone = (EditText) findViewById(R.id.phone);
		String phone = getIntent().getStringExtra("phone");
		mPhone.setText(phone);
		// Puts the cursor after the prefilled number.
		mPhone.setSelection(mPhone.getText().length());
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
	}

	@Override
	public void setListener() {
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = mPhone.getText().toString();
				// Invalid input stops here with a toast, so no request is sent and no dialog is
				// shown.
				if(!StringUtil.isMobileNo(phone)){
					DialogUtil.ToastMessage(EditPhoneActivity.this, "请输入正确的电话号码！");
					return;
				}
				save(phone);
				pd = new ProgressDialog(EditPhoneActivity.this);
		        // Tapping outside can't dismiss the dialog; only the response or error callback
		        // closes it.
		        pd.setCanceledOnTouchOutside(false);
		        pd.setMessage(getString(R.string.saveing));
		        pd.show();
			}
		});
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.edit_phone_title);
	}
	
	public void save(final String strPhone) {
		// Worker number from shared preferences, or an empty string if none is stored.
		String workNo = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        RequestService.updateUserInfo(this.getApplicationContext(), workNo, strPhone, null
                , new Response.Listener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity responseEntity) {
                        if(pd != null){
                            pd.dismiss();
                        }
                        String state = responseEntity.modelData.get("state").toString();
                        DialogUtil.ToastMessage(EditPhoneActivity.this, responseEntity.modelData.get("msg").toString());
                        // Any state other than "200" leaves the page open with the server's
                        // message shown.
                        if ("200".equals(state)) {
                            Intent intent = new Intent();
                            intent.putExtra("strPhone", strPhone);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog closes with no toast, and the page stays
                        // open for a retry.
                        if(pd != null){
                            pd.dismiss();
                        }
                    }
                }
        );
    }
}
