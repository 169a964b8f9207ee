/*
 * Renaming runs in two stages. save sends the new name to the app server through RequestService.
 * Only when the reply carries state "200" does changedGroupName rename the group in the Hyphenate
 * SDK on a worker thread. That stage then reloads the groups on the UI thread and finishes with
 * the result. Both stages share pd, the progress dialog opened on confirm, and groupId, read from
 * the launching intent in onCreate.
 */
package com.valmetor.im.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.hyphenate.exceptions.HyphenateException;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.StringUtil;

/**
 * Renames the chat group on the server and returns the new name as the "groupName" extra when the
 * server and the SDK report success.
 */
public class EditGroupNameActivity extends BaseActivity {
	private EditText mGroupName;
	private TextView mConfirmBtn;
	private EMGroup group;
	private ProgressDialog pd;
	private String groupId;
	private static final int MAXLEN = 20;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// groupId and group are set before super.onCreate, so they are in place before any view
		// setup reads group.
		groupId = getIntent().getStringExtra("groupId");
		group = EMClient.getInstance().groupManager().getGroup(groupId);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_activity_edit_group_name);
	}

	@Override
	public void findViews() {
		mGroupName = (EditText) findViewById(R.id.group_name);
		mGroupName.setText(group.getGroupName());
		// Places the cursor after the prefilled name.
		mGroupName.setSelection(mGroupName.getText().length());
		// Replaces any existing filters with the emoji filter alone.
		mGroupName.setFilters(new InputFilter[]{ CommonUtils.EMOJI_FILTER });
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
	}
	
	@Override
    public void setListener() {
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mGroupName.getText().toString();
				if(StringUtil.isEmpty(name)){
					DialogUtil.ToastMessage(EditGroupNameActivity.this, "请输入群组名称！");
					return;
				}
				save(name);
				// The dialog can't be dismissed by tapping outside, so it stays up until a server
				// or SDK callback dismisses it.
				pd = new ProgressDialog(EditGroupNameActivity.this);
		        pd.setCanceledOnTouchOutside(false);
		        pd.setMessage(getString(R.string.saveing));
		        pd.show();
			}
		});
	}
	
	/**
     * 更改群名称
     * @param changedGroupName
     */
    private void changedGroupName(final String changedGroupName){
        
        // changeGroupName runs on a new thread, and every UI step after it is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().changeGroupName(groupId, changedGroupName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads the SDK's group list before returning the new name as
                            // "groupName" with RESULT_OK.
                            EMClient.getInstance().groupManager().loadAllGroups();
                            Intent intent = new Intent();
                            intent.putExtra("groupName", changedGroupName);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }catch (final HyphenateException e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On SDK failure the activity stays open for a retry, even though the
                            // server has already reported success.
                            pd.dismiss();
                            Toast.makeText(EditGroupNameActivity.this, "修改群名称失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }
	
	@Override
	public String getPageTitle() {
		return getString(R.string.edit_group_name_title);
	}
	
	public void save(final String changedGroupName) {
		String mobile = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_LOGINNAME_IM, "");
        RequestService.updateGroupName(this.getApplicationContext(), groupId, changedGroupName, mobile
        		, new Response.Listener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity responseEntity) {
                        if(pd != null){
                            pd.dismiss();
                        }
                        // Success is judged only by state "200"; the server's "result" text is
                        // toasted whatever the state.
                        String state = responseEntity.modelData.get("state").toString();
                        if ("200".equals(state)) {
                            changedGroupName(changedGroupName);
                        }
                        DialogUtil.ToastMessage(EditGroupNameActivity.this, responseEntity.modelData.get("result").toString());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error just closes the dialog and leaves the page open with no
                        // message.
                        if(pd != null){
                            pd.dismiss();
                        }
                    }
                }
        );
    }
	
}
