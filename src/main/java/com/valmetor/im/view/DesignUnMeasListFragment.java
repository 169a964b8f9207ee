/*
 * Shows the list of unmeasured orders and opens the survey screen for a tapped one. The fragment
 * registers itself with the host DesignMeasureActivity in onAttach and unregisters in onDestroy.
 * The activity is asked to load through requestData and hands results back through onRefreshUi,
 * onLoadError and onSearch. onResume first fills the list from JSON cached in shared preferences,
 * so rows can show before a refresh returns.
 */
package com.valmetor.im.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.jmmsdkdemo.SurveyActivity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.DesignUnMeasListAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.entity.DesignMeasRoomEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.RecycleViewDivider;
import com.jalreza.utils.GSONUtil;

import java.util.ArrayList;
import java.util.List;

public class DesignUnMeasListFragment extends BaseFragment implements DesignMeasureActivity.OnDataTransmitListener {


    private DesignUnMeasListAdapter mRecyclerAdapter;
    private boolean isCache = false;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView rv_list;
    private RelativeLayout empty_view;
    /**
     * Holds the last non-empty list from the cache or a refresh. An empty result leaves the
     * previous value in place.
     */
    private List<DesignMeasRoomEntity.Wlist> mUnMeasList;
    private DesignMeasRoomEntity mEntity;
    private String mWorkerNum;
    private int lastPosition;

    public DesignUnMeasListFragment() {
        // Required empty public constructor
    }

    @Override
    protected String getFragmentTitle() {
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((DesignMeasureActivity) mActivity).setOnDataTransmitListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_design_list;
    }

    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        //设置进度条的颜色主题
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        rv_list = (RecyclerView) mRootView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        //设置item之间的间隔
        rv_list.addItemDecoration(new RecycleViewDivider(
                mActivity, LinearLayoutManager.VERTICAL, 2, getContext().getResources().getColor(R.color.gray_line)));

        empty_view = (RelativeLayout) mRootView.findViewById(R.id.empty_view);
        mRecyclerAdapter = new DesignUnMeasListAdapter(mActivity, getFragmentManager());
        rv_list.setAdapter(mRecyclerAdapter);
        mWorkerNum = SharedPreferenceUtil.getStringSPAttrs(mActivity, SharedPreferenceUtil.AttrInfo.USER_WORKERNO,"");

    }

    @Override
    protected void setUpView() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((DesignMeasureActivity)mActivity).requestData();
            }
        });

        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter , View view, int position) {
                // position indexes the adapter's current data, which may be a search result rather
                // than the full list. That is why the item is read from getData() and not from
                // mUnMeasList.
                DesignMeasRoomEntity.Wlist item = mRecyclerAdapter.getData().get(position);
                Intent intent=new Intent(mActivity, SurveyActivity.class);
                intent.putExtra("newhouse",true);
                intent.putExtra("village",item.getCommunity());//小区名字
                intent.putExtra("buildingNo",item.getHouseNumber());//楼幢号 或者楼号
                intent.putExtra(Constance.ARG_KEY_ORDER_NO,item.getOrdersNo());//订单编号
                intent.putExtra("employeeNo",mWorkerNum);//员工编号
                // Sends the same survey extras as a new practice measurement, but filled from the
                // order's stored community, house number and order number. The result goes to the
                // host activity with request code 0.
                mActivity.startActivityForResult(intent,0);
            }
        });

    }

    /**
     * Does nothing before initView has set mSwipeLayout. Otherwise it shows the spinner at once
     * and asks the activity to reload; only onRefreshUi or onLoadError clears the spinner.
     */
    public void refreshUi() {
        if(mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true); //立马显示刷新头部
            mSwipeLayout.measure(0, 0);
            ((DesignMeasureActivity)mActivity).requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing or empty cache is skipped and the list keeps what it had. The same happens
        // when parsing yields no entity or no list.
        String json = SharedPreferenceUtil.getStringSPAttrs(mActivity,SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_ROOM,"");
        if(!TextUtils.isEmpty(json) && !"".equals(json)) {
            DesignMeasRoomEntity listEntity = (DesignMeasRoomEntity) GSONUtil.fromJson(json, DesignMeasRoomEntity.class);
            if(null != listEntity && null != listEntity.getWlist()) {
                // An empty cached list clears the adapter and shows the common empty view instead
                // of rows.
                if(listEntity.getWlist().isEmpty()) {
                    mRecyclerAdapter.setNewData(listEntity.getWlist());
                    mRecyclerAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
                }else {
                    mUnMeasList = listEntity.getWlist();
                    mRecyclerAdapter.setNewData(listEntity.getWlist());
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRefreshUi(DesignMeasRoomEntity entity) {
        // Visibility is reset first, so a refresh undoes the empty state left behind by an empty
        // search.
        rv_list.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.INVISIBLE);
        // A null entity, a null list and an empty list all clear the adapter and use the adapter's
        // empty view. Unlike onSearch, this path does not show empty_view.
        if(entity == null || entity.getWlist() == null || entity.getWlist().isEmpty()) {
            mSwipeLayout.setRefreshing(false);
            mRecyclerAdapter.setNewData(new ArrayList<DesignMeasRoomEntity.Wlist>());
            mRecyclerAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
        }else {
            mUnMeasList = entity.getWlist();
            mSwipeLayout.setRefreshing(false);
            mRecyclerAdapter.setNewData(entity.getWlist());
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadError() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onSearch(Object obj) {
        // The cast expects an ArrayList of Wlist items. A null or empty result hides the list and
        // shows empty_view, but leaves the adapter's data as it was.
        List<DesignMeasRoomEntity.Wlist> resultList = (ArrayList<DesignMeasRoomEntity.Wlist>)obj;
        if(resultList == null || resultList.isEmpty()) {
            rv_list.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }else {
            rv_list.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.INVISIBLE);
            mRecyclerAdapter.setNewData(resultList);
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregisters so the activity stops calling back into this fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((DesignMeasureActivity)mActivity).removeOnDataTransmitListener(this);
    }
}
