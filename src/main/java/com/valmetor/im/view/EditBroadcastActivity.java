/*
 * Lets the user edit broadcast text passed in as the "content" extra and hands the edited text
 * back to the caller. onCreate runs layout, view lookup and listener setup in that order, because
 * setListener needs mSendBtn from findViews. On send, non-empty text is returned with RESULT_OK.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.StringUtil;

public class EditBroadcastActivity extends BaseActivity{
    
	private EditText mContent;
	private TextView mSendBtn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
        findViews();
        setListener();
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_activity_edit_broadcast);
	}

	@Override
	public void findViews() {
		mContent = (EditText) findViewById(R.id.content);
		// A missing extra gives null, which leaves the field empty.
		String content = getIntent().getStringExtra("content");
		mContent.setText(content);
		mSendBtn = (TextView) findViewById(R.id.send);
	}

	@Override
	public void setListener() {
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = mContent.getText().toString();
				if(StringUtil.isEmpty(content)){
					DialogUtil.ToastMessage(EditBroadcastActivity.this, "请输入播报内容！");
					return;
				}
				// The launching intent is reused as the result, so the caller gets its own extras
				// back plus "broadcastContent".
				Intent intent = getIntent();
				intent.putExtra("broadcastContent", content);
				setResult(RESULT_OK, intent);
				// Leaves the page through the back action once the result has been set.
				onBackPressed();
			}
		});
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.edit_broadcast_title);
	}
}
