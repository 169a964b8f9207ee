/*
 * Lets the user find one of their group chats by name, filtering locally over the full group list
 * loaded from the server. The list is loaded in onCreate and on every swipe refresh into data.
 * Each edit of the query builds a filtered copy and a new adapter for it. Two shortcut items
 * instead fill the query with a fixed label and list the groups whose ids ConversationGroupHelper
 * returns. After a load, reapplyQuery rebuilds whatever view the current query describes, and
 * tapping a result opens ChatActivity for that group.
 */
package com.valmetor.im.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ConversationGroupHelper;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.MyGroupAdapter;
import com.valmetor.im.easemob.ui.BaseActivity;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.entity.MyGroupEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜群聊天
 * 
 */
public class QueryGroupsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	public static final String TAG = "QueryGroupsActivity";

	private MyGroupAdapter groupAdapter;
	/**
	 * The full, unfiltered group list; only loadMyGroupsList replaces its contents, and every
	 * filter reads from it.
	 */
	private List<MyGroupEntity> data = new ArrayList<MyGroupEntity>();
	private ListView groupListView;

	private TextView totalTextView;
	private View mTotalLayout;
	private InputMethodManager inputMethodManager;
	private RelativeLayout mayQueryContent;
	private LinearLayout atMyGroupItem;
	private LinearLayout ownerMsgItem;
	private SwipeRefreshLayout swipeRefreshLayout;

	private FrameLayout queryGroupListLayout;
	private LinearLayout noQueryResultsLayout;
	private TextView atMyGroupView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mTotalLayout = getLayoutInflater().inflate(R.layout.totallayout,null);
		totalTextView = (TextView) mTotalLayout.findViewById(R.id.total);
		setContentView(R.layout.ikj_activity_query_groups);
		atMyGroupView = (TextView) findViewById(R.id.tv_at_my_group);
		atMyGroupView.setText("@我的群组");
		mayQueryContent = (RelativeLayout) findViewById(R.id.may_query_content);
		atMyGroupItem = (LinearLayout) findViewById(R.id.at_my_group_item);
		ownerMsgItem = (LinearLayout) findViewById(R.id.owner_msg_item);

		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		groupListView = (ListView) this.findViewById(R.id.list);
		// The header is not selectable and shifts list positions by one, which the item click
		// handler subtracts.
		groupListView.addHeaderView(mTotalLayout,null,false);
		// Filtering replaces groupAdapter with one that wraps a separate list, so a load
		// re-applies the current query to show refreshed data.
		groupAdapter = new MyGroupAdapter(this, 1, data);
		groupListView.setAdapter(groupAdapter);
		// show group list

		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(this);

		noQueryResultsLayout = (LinearLayout) findViewById(R.id.ll_no_query_results_layout);
		queryGroupListLayout = (FrameLayout) findViewById(R.id.fl_query_group_list_layout);

		RelativeLayout searchCloseLayout = (RelativeLayout) this.findViewById(R.id.search_close);
		searchCloseLayout.setVisibility(View.VISIBLE);
		final EditText query = (EditText) this.findViewById(R.id.query);
		query.setHint("请输入专属群名称");
		final ImageButton clearSearch = (ImageButton) this.findViewById(R.id.search_clear);

		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = s.toString();
				//搜索群组 改变逻辑，如果是点击我所有群组和其他建议搜索的群已经匹配展示，就不进行过滤搜索
				if("@我的群组".equals(name)||"业主有新留言群".equals(name)){
					return;
				}
				// LITERAL makes characters such as '.' or '(' match themselves, and find gives a
				// substring test: 'ab' matches 'xaby'. An empty query matches every group, so the
				// total then shows the size of data.
				Pattern pattern = Pattern.compile(name, Pattern.LITERAL);
				List<MyGroupEntity> searchEntityList = new ArrayList<MyGroupEntity>();
				for (int i = 0; i < data.size(); i++) {
					MyGroupEntity bean = data.get(i);
					if ((pattern.matcher(bean.getGroupName())).find()) {
						searchEntityList.add(bean);
					}
				}
				totalTextView.setText(getTotalSpan(searchEntityList.size()));
				// A new adapter per filter leaves data untouched; the click handler reads from
				// whichever adapter is current.
				groupAdapter = new MyGroupAdapter(QueryGroupsActivity.this, 1, searchEntityList);
				groupListView.setAdapter(groupAdapter);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setVisibility(View.VISIBLE);
					mayQueryContent.setVisibility(View.GONE);
					showQueryResultView(searchEntityList);
				} else {
					// Empty text returns to the suggestion panel and hides the result list.
					clearSearch.setVisibility(View.INVISIBLE);
					queryGroupListLayout.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setVisibility(View.GONE);
					mayQueryContent.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the text watcher's empty branch; the no-results layout is hidden
				// here because that branch leaves it alone.
				query.getText().clear();
				noQueryResultsLayout.setVisibility(View.GONE);
				swipeRefreshLayout.setVisibility(View.GONE);
				mayQueryContent.setVisibility(View.VISIBLE);
			}
		});
		searchCloseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 skips the header row at position 0; the group id and order number
				// come from the adapter currently shown, filtered or not.
				Intent intent = new Intent(QueryGroupsActivity.this, ChatActivity.class);
				intent.putExtra("chatType", 2);
				// it is group chat
				intent.putExtra("userId", groupAdapter.getItem(position - 1).getGroupId());
				intent.putExtra("orderNo", groupAdapter.getItem(position - 1).getOrderNo());
				startActivityForResult(intent, 0);
			}
		});

		groupListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard if a view has focus; returning false lets
				// the list still scroll and handle clicks.
				if (getWindow().getAttributes().softInputMode != 2 &&
						QueryGroupsActivity.this.getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(QueryGroupsActivity.this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		atMyGroupItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText fires the text watcher first, which returns early for this label; the
				// list is then built from the helper's group ids.
				query.setText("@我的群组");
				clearSearch.setVisibility(View.VISIBLE);
				showMayGroupList(ConversationGroupHelper.getAtMyGroup());
			}
		});
		ownerMsgItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.setText("业主有新留言群");
				clearSearch.setVisibility(View.VISIBLE);
				showMayGroupList(ConversationGroupHelper.getOwnersNewMessageGroup());
			}
		});


		// Posted, so the spinner is set from the view's queue after onCreate returns, while
		// onRefresh starts the request right away.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		onRefresh();
	}

	private void showMayGroupList(List<String> atMyGroup) {
		List<MyGroupEntity> searchEntityList = new ArrayList<MyGroupEntity>();
		// Keeps the order of the given ids and drops ids not found in data, matching through
		// MyGroupEntity's equals via indexOf; while data is still empty the result is empty and
		// the no-results layout shows.
		if(data.size()>0){
			for(String groupId:atMyGroup){
				int index = data.indexOf(new MyGroupEntity(groupId));
				if(index>=0){
					searchEntityList.add(data.get(index));
				}
			}
		}
		totalTextView.setText(getTotalSpan(searchEntityList.size()));
		groupAdapter = new MyGroupAdapter(QueryGroupsActivity.this, 1, searchEntityList);
		groupListView.setAdapter(groupAdapter);
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		mayQueryContent.setVisibility(View.GONE);
		showQueryResultView(searchEntityList);
	}

	public void loadMyGroupsList(){
		RequestService.getMyGroupsList(this, EMClient.getInstance().getCurrentUser(),0,new Response.Listener<ResponseEntity>() {
			@Override
			public void onResponse(ResponseEntity responseEntity) {
				swipeRefreshLayout.setRefreshing(false);
				// The total comes from groupListSize when present, unfiltered; for a label or any
				// non-empty query, reapplyQuery then overwrites it with the filtered count.
				Integer size = (Integer) responseEntity.modelData.get("groupListSize");
				if(size!=null){
					totalTextView.setText(getTotalSpan(size));
				}
				List<MyGroupEntity> list = JSONArray.parseArray(JSON.toJSONString(responseEntity.modelData.get("groupList")),MyGroupEntity.class);
				// A null or empty reply leaves data and the current view unchanged.
				if(list!=null&&list.size()>0){
					data.clear();
					data.addAll(list);
					groupAdapter.notifyDataSetChanged();
					reapplyQuery();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(swipeRefreshLayout!=null){
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	/**
	 * Labels are rebuilt through showMayGroupList; any other non-empty text is set again only to
	 * fire the text watcher against the new data, and the cursor goes back to the end. Empty text
	 * needs nothing, since the base adapter wraps data and was already notified.
	 */
	private void reapplyQuery() {
		EditText query = (EditText) findViewById(R.id.query);
		String name = query.getText().toString();
		if ("@我的群组".equals(name)) {
			showMayGroupList(ConversationGroupHelper.getAtMyGroup());
		} else if ("业主有新留言群".equals(name)) {
			showMayGroupList(ConversationGroupHelper.getOwnersNewMessageGroup());
		} else if (name.length() > 0) {
			query.setText(name);
			query.setSelection(name.length());
		}
	}

	/**
	 * A plain SpannableString with no spans set.
	 */
	private SpannableString getTotalSpan(int total){
		SpannableString spannableString = new SpannableString("共有"+total+"个群");
		return spannableString;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Page start here and page end in onPause use the same name, so analytics can pair each
		// visit.
		MobclickAgent.onPageStart("搜索群组");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("搜索群组");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Switches between the result frame and the no-results layout depending on whether anything
	 * matched.
	 */
	private void showQueryResultView(List<MyGroupEntity> searchEntityList) {
		if(searchEntityList.size() > 0){
			queryGroupListLayout.setVisibility(View.VISIBLE);
			noQueryResultsLayout.setVisibility(View.GONE);
		}else{
			queryGroupListLayout.setVisibility(View.GONE);
			noQueryResultsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on a swipe gesture and once from onCreate; the response or the error stops the spinner.
	 */
	@Override
	public void onRefresh() {
		loadMyGroupsList();
	}
}
