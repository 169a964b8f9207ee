/*
 * Shows a pull-to-refresh list of the current chat user's groups, fetched from the server for the
 * query type given to newInstance, under a header row with the group count. onCreateView inflates
 * the header and the main layout, onActivityCreated wires the views and an adapter over the shared
 * data list and then starts the first load, and each refresh runs loadMyGroupsList, whose callback
 * rewrites the count, replaces the list contents and switches between the list layout and the
 * no-groups layout. Tapping a group row opens ChatActivity for that group. The host activity must
 * implement OnFragmentInteractionListener, or attaching throws.
 */
package com.valmetor.im.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.MyGroupAdapter;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.entity.MyGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群
 */
public class MyGroupFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the query type and onCreate reads it back.
     */
    private static final String ARG_TYPE = "ARG_TYPE";

    /**
     * Sent unchanged to the server with each group list request; stays 0 when the fragment has no
     * arguments.
     */
    private int mType; //查询类型

    /**
     * Shared by reference with groupAdapter; the response handler changes it in place and then
     * notifies the adapter, so it must not be reassigned.
     */
    private List<MyGroupEntity> data = new ArrayList<>(); //群列表集合
    private SwipeRefreshLayout swipeRefreshLayout;   //下拉刷新控件
    private ListView groupListView;  //群列表
    private TextView totalTextView;
    private MyGroupAdapter groupAdapter;
    /**
     * Header view that holds totalTextView; it sits at list position 0, ahead of every group row.
     */
    private View mTotalLayout;

    private FrameLayout groupsLayout; //群列表布局
    private LinearLayout noGroupsLayout; //没有群时显示

    /**
     * Set in onAttach and cleared in onDetach; only onButtonPressed reads it.
     */
    private OnFragmentInteractionListener mListener;

    public MyGroupFragment() {
    }

    /**
     * Stores the type in the arguments bundle, which the system keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static MyGroupFragment newInstance(int type) {
        MyGroupFragment fragment = new MyGroupFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //群统计头布局
        mTotalLayout = inflater.inflate(com.valmetor.im.R.layout.totallayout, null);
        // The header was inflated with a null parent because addHeaderView attaches it to the list
        // later; attachToRoot is false here because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(com.valmetor.im.R.layout.ikj_fragment_my_group, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is not part of the fragment layout, so its label is looked up in mTotalLayout
        // rather than in getView().
        totalTextView = mTotalLayout.findViewById(com.valmetor.im.R.id.total);
        groupsLayout = (FrameLayout) getView().findViewById(com.valmetor.im.R.id.fragment_groups_framelayout);
        noGroupsLayout = (LinearLayout) getView().findViewById(com.valmetor.im.R.id.fragment_groups_no_chatcontent_layout);

        groupListView = (ListView) getView().findViewById(com.valmetor.im.R.id.list);
        // From here on list positions run one ahead of data indexes because of this header.
        groupListView.addHeaderView(mTotalLayout, null, true);

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        //设置刷新进度圈的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        groupAdapter = new MyGroupAdapter(getActivity(), R.id.list, data);
        groupListView.setAdapter(groupAdapter);
        //点击群条目时跳转到聊天界面
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第一项为统计头布局
                if (position < 1) {
                    return;
                }
                Intent intent = new Intent(getContext(), ChatActivity.class);
                // Passes the fixed chat type 2 with the tapped group's id and order number.
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", groupAdapter.getItem(position - 1).getGroupId());
                intent.putExtra("orderNo", groupAdapter.getItem(position - 1).getOrderNo());
                startActivityForResult(intent, 0);
            }
        });

        // The spinner is switched on in a posted runnable so it runs after layout, and onRefresh
        // is called directly because setRefreshing does not invoke the refresh listener.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Reached both from the pull gesture and once from onActivityCreated.
        loadMyGroupsList();
    }

    /**
     * 获取我的群列表
     */
    public void loadMyGroupsList() {
        // getActivity() is dereferenced when the request starts, so this must only run while the
        // fragment is attached.
        RequestService.getMyGroupsList(getActivity().getApplicationContext(),
                EMClient.getInstance().getCurrentUser(), mType, new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity entity) {
                        // Skips the whole update while the view fields are still unset.
                        if (swipeRefreshLayout != null && totalTextView != null && groupsLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                            // Only code 200 counts as success; any other code shows the no-groups
                            // layout but leaves data and the count text as they were.
                            if (entity.code == 200) {
                                //群组统计
                                if (entity.modelData.containsKey("groupListSize")) {
                                    // The value is cast to Integer, so the response must hold it
                                    // in that type; a null value keeps the previous count text.
                                    Integer groupListSize = (Integer) entity.modelData.get("groupListSize");
                                    if (groupListSize != null)
                                        totalTextView.setText(getTotalSpan(groupListSize));
                                }
                                //群组列表
                                if (entity.modelData.containsKey("groupList")) {
                                    // The raw value is turned back into a JSON string so fastjson
                                    // can bind it into MyGroupEntity objects.
                                    List<MyGroupEntity> groupList = JSONArray.parseArray(JSON.toJSONString(entity.modelData.get("groupList")),
                                            MyGroupEntity.class);

                                    // A null list leaves the previous rows and the
                                    // current layout visibility unchanged.
                                    if (groupList != null && groupList.size() > 0) {
                                        // Replaces all rows at once; five old groups and three new
                                        // ones leave exactly three.
                                        data.clear();
                                        data.addAll(groupList);
                                        groupAdapter.notifyDataSetChanged();
                                        groupsLayout.setVisibility(View.VISIBLE);
                                        noGroupsLayout.setVisibility(View.GONE);
                                    } else if (groupList != null) {
                                        // An empty list clears the rows and swaps in the no-groups
                                        // layout; the count text is not touched by this branch.
                                        data.clear();
                                        groupAdapter.notifyDataSetChanged();
                                        groupsLayout.setVisibility(View.GONE);
                                        noGroupsLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else { //请求未成功时显示无群布局
                                groupsLayout.setVisibility(View.GONE);
                                noGroupsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the spinner stops; rows, count and layouts stay
                        // as they were.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /*
     * 获取群个数的样式
     */
    private SpannableString getTotalSpan(int count) {
        // A count of 4 gives "共有4个群"; no span styling is applied, so it shows as plain text.
        String title = "共有" + count + "个群";
        SpannableString s = new SpannableString(title);
        return s;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Single callback through which the fragment hands a URI to its host.
         */
        void onFragmentInteraction(Uri uri);
    }
}
