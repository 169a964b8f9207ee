/*
 * Lets the user change their nickname, prefilled from the "nickname" extra and capped at MAX_LEN
 * characters as they type. Confirm sends the text to the server via save. The static
 * ResponseListener handles the reply and holds the activity only through a WeakReference, so a
 * pending request doesn't keep a closed page alive. On state "200" it updates the local user
 * profile on a background thread and returns the name under "strNickName" with RESULT_OK.
 */
package com.valmetor.im.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.StringUtil;

import java.lang.ref.WeakReference;

public class EditNickNameActivity extends BaseActivity {
	private EditText mNickName;
	private TextView mConfirmBtn;
	private ProgressDialog pd;
	/**
	 * This is the character limit enforced by the TextWatcher below; the toast there hard-codes
	 * the same 20.
	 */
	private static final int MAX_LEN = 20;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
        findViews();
        setListener();
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_activity_edit_nickname);
	}

	@Override
	public void findViews() {
		mNickName = (EditText) findViewById(R.id.nickname);
		String nickName = getIntent().getStringExtra("nickname");
		mNickName.setText(nickName);
		mNickName.setSelection(mNickName.getText().length());
		// Only the emoji filter is set, so the length cap is handled by the TextWatcher rather
		// than by an input filter.
		mNickName.setFilters(new InputFilter[]{ CommonUtils.EMOJI_FILTER });
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
	}

	@Override
	public void setListener() {
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nick = mNickName.getText().toString();
				if(StringUtil.isEmpty(nick)){
					DialogUtil.ToastMessage(EditNickNameActivity.this, "请输入昵称！");
					return;
				}
				// The dialog is created and shown before save, so the callbacks find pd set.
				pd = new ProgressDialog(EditNickNameActivity.this);
		        pd.setCanceledOnTouchOutside(false);
		        pd.setMessage(getString(R.string.saveing));
		        pd.show();
				save(nick);
			}
		});
		
		mNickName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than s. For example, pasting text that makes the
				// field 23 characters long keeps the first 20, and a cursor at 23 is clamped to
				// 20.
				Editable editable = mNickName.getText();
				int len = editable.length();
				if(len > MAX_LEN){
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0,MAX_LEN);
					// setText fires onTextChanged again, but the text is now MAX_LEN long, so the
					// check fails and the handler doesn't loop.
					mNickName.setText(newStr);
					editable = mNickName.getText();
					int newLen = editable.length();
					if(selEndIndex > newLen)
					{
						selEndIndex = newLen;
					}
					Selection.setSelection(editable, selEndIndex);
					DialogUtil.ToastMessage(EditNickNameActivity.this, "最多输入20个字！");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.edit_nickname_title);
	}
	
	public void save(final String nick) {
		// The IM login name from shared preferences identifies the user; an empty string is sent
		// if none is stored.
		String IMLoginName = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_LOGINNAME_IM, "");
        RequestService.updateNickName(this.getApplicationContext(), IMLoginName, nick, new ResponseListener<>(EditNickNameActivity.this)
        		, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(pd != null){
                            pd.dismiss();
                        }
                    }
                }
        );
    }
	
	private static class ResponseListener<ResponseEntity> implements Response.Listener<com.hyphenate.easeui.http.ResponseEntity> {
		
		private final WeakReference<EditNickNameActivity> mActivity;
		
		public ResponseListener(EditNickNameActivity activity){
			mActivity = new WeakReference<EditNickNameActivity>(activity);
		}

		@Override
		public void onResponse(com.hyphenate.easeui.http.ResponseEntity responseEntity) {
			final EditNickNameActivity activity = mActivity.get();
			// The activity may already have been collected
			if(activity == null){
				return;
			}
			// The name is read from the field when the reply arrives, not taken from the value
			// that was sent.
			final String strNickName = activity.mNickName.getText().toString();
			if(activity.pd != null){
                activity.pd.dismiss();
            }
            final String state = responseEntity.modelData.get("state").toString();
            // The server's "result" message is shown for every reply, success or not.
            DialogUtil.ToastMessage(activity, responseEntity.modelData.get("result").toString());
            if ("200".equals(state)) {
                new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The profile update runs on its own thread and is not awaited; the
						// activity finishes right away.
						DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(strNickName);
					}
				}).start();
                
                Intent intent = new Intent();
                intent.putExtra("strNickName", strNickName);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
		}
	}
}
