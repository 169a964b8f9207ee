/*
 * Lists the common phrases fetched for the order number in the starting intent, and opens the
 * tapped phrase in EditBroadcastActivity. When that editor returns OK with data, its
 * broadcastContent is copied into this activity's own starting intent. That intent is set as the
 * result before the screen closes through onBackPressed, so the edited text reaches whoever opened
 * this list.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.CommonWordsAdapter;
import com.valmetor.im.easemob.ui.BaseActivity;
import com.valmetor.im.entity.CommonWordEntity;
import com.valmetor.im.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterGroupBroadcastActivity extends BaseActivity {

	/**
	 * The adapter starts on this empty list; request replaces it with the parsed server list.
	 */
	private List<CommonWordEntity> common_word_list = new ArrayList<CommonWordEntity>();
	private CommonWordsAdapter adapter;
	private static final int REQUEST_CODE_EDIT_BROADCAST = 1;

	private ListView listView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ikj_activity_common_words_list);

		listView = (ListView) this.findViewById(R.id.list);
		adapter = new CommonWordsAdapter(this, common_word_list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				Intent intent = new Intent(EnterGroupBroadcastActivity.this, EditBroadcastActivity.class);
				// The tapped phrase is passed to the editor with surrounding whitespace trimmed.
				intent.putExtra("content",common_word_list.get(position).commonLanguage.toString().trim());
				startActivityForResult(intent,REQUEST_CODE_EDIT_BROADCAST);
			}
		});
		request();
	}

	public void request() {
		String userId = SharedPreferenceUtil.getStringSPAttrs(
				this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
		// Only a success listener is passed; orderNo comes from the starting intent, and userId
		// falls back to an empty string.
		RequestService.getCommonLanguage(EnterGroupBroadcastActivity.this, getIntent().getStringExtra("orderNo"), 
				userId,new Response.Listener<ResponseEntity>() {

					@Override
					public void onResponse(ResponseEntity body) {
						common_word_list = JSON.parseArray(JSON.toJSONString(body.modelData.get("commonLanguageList")),CommonWordEntity.class);
						// A null or empty list leaves the adapter showing its previous data.
						if (common_word_list != null && common_word_list.size() > 0) {
							adapter.setData(common_word_list);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_EDIT_BROADCAST && data != null) {
			// The starting intent is reused as the result, so its original extras are returned
			// together with the new content.
			Intent intent = getIntent();
			intent.putExtra("broadcastContent",
					data.getStringExtra("broadcastContent"));
			setResult(Activity.RESULT_OK, intent);
			// Called after setResult, so the screen closes and hands that result back.
			onBackPressed();
		}
	}
}
