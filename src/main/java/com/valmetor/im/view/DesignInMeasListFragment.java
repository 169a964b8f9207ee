/*
 * Lists rooms waiting to be measured. The list first loads from a cached JSON string; after that,
 * DesignMeasureActivity pushes results, failures and search results through
 * OnDataTransmitListener. The listener is registered in onAttach and removed in onDestroy, and a
 * pull-to-refresh asks the activity to request data again. Tapping a row sets the sandbox edit
 * state through MJSdk and then opens SurveyActivity for that order.
 */
package com.valmetor.im.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jalreza.lib.MJSdk;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.jmmsdkdemo.MJReqBean;
import com.example.jmmsdkdemo.SurveyActivity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.DesignInMeasListAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.entity.DesignMeasRoomEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.RecycleViewDivider;
import com.jalreza.utils.GSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: DesignInMeasListFragment.java
 * Description: 准空家待测量界面
 */
public class DesignInMeasListFragment extends BaseFragment implements DesignMeasureActivity.OnDataTransmitListener {
    private SwipeRefreshLayout mSwipeLayout;
    private DesignInMeasListAdapter mRecyclerAdapter;
    private RecyclerView rv_list;
    private RelativeLayout empty_view;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((DesignMeasureActivity) mActivity).setOnDataTransmitListener(this);
    }

    @Override
    protected int  getViewId() {
        return R.layout.ikj_fragment_design_list;
    }

    @Override
    protected void initView() {
        mSwipeLayout = mRootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ( (DesignMeasureActivity)mActivity).requestData();
            }
        });
        empty_view = mRootView.findViewById(R.id.empty_view);
        rv_list = mRootView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_list.addItemDecoration(new RecycleViewDivider(
                mActivity, LinearLayoutManager.VERTICAL, 2,
                getContext().getResources().getColor(R.color.gray_line)));
        mRecyclerAdapter = new DesignInMeasListAdapter(mActivity, getFragmentManager());
        rv_list.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void setUpView() {
        // Cached measure-room response; when it is absent, the list stays empty until the activity
        // pushes data.
        String measureRoomCache =  SharedPreferenceUtil.getStringSPAttrs(mActivity, SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_ROOM,"");
        if(!TextUtils.isEmpty(measureRoomCache) && !"".equals(measureRoomCache)){
            DesignMeasRoomEntity mDatas = (DesignMeasRoomEntity) GSONUtil.fromJson(measureRoomCache, DesignMeasRoomEntity.class);
            List<DesignMeasRoomEntity.Ylist> yList= mDatas.getYlist();
            if (yList != null && !yList.isEmpty()) {
                mRecyclerAdapter.setNewData(yList);
                mRecyclerAdapter.notifyDataSetChanged();
            }else {
                // A parsed cache with no rows shows the adapter's empty view.
                mRecyclerAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
            }
        }
        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position refers to the adapter's current data, which may be a search result set.
                DesignMeasRoomEntity.Ylist entit = mRecyclerAdapter.getData().get(position);
                changeHouseEditState(entit);
            }
        });
    }

    //沙盘——>进入编辑态、退出编辑态
    private void changeHouseEditState(DesignMeasRoomEntity.Ylist entit) {
        MJReqBean.SdkChangeHouseEditState reqInfo = new MJReqBean.SdkChangeHouseEditState();
        reqInfo.contractNo = entit.getOrdersNo();
        // editState is true only when editFlag is exactly "1"; any other value, including null,
        // yields false.
        reqInfo.editState = "1".equals(entit.getEditFlag()) ? true : false;
        String req = reqInfo.getString();

        Log.i("MJ", "changeHouseEditState reqInfo=" + reqInfo.getString());
        // Runs the request string through the SDK and returns a result string that is only logged;
        // openHouse runs whatever it returns.
        String strResult = MJSdk.getInstance().Execute(req);

        Log.i("MJ", "result=" + strResult);
        openHouse(entit.getOrdersNo());
    }

    //进入沙盘
    private void openHouse(String ordersNo) {
        Intent intent = new Intent(mActivity, SurveyActivity.class);
        //是否是新房  true=是  false = 否
        intent.putExtra("newhouse", false);
        intent.putExtra("orderNo", ordersNo);
        mActivity.startActivityForResult(intent, 1);

    }

    //请求完成，成功后更新UI通知
    @Override
    public void onRefreshUi(DesignMeasRoomEntity mDatas) {
        // The list is shown and empty_view hidden first, which undoes an empty search state; an
        // empty result instead relies on the adapter's own empty view.
        rv_list.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.INVISIBLE);
        if (mDatas != null && mDatas.getYlist() != null && !mDatas.getYlist().isEmpty()) {
            mSwipeLayout.setRefreshing(false);
            mRecyclerAdapter.setNewData(mDatas.getYlist());
            mRecyclerAdapter.notifyDataSetChanged();
        }else {
            mSwipeLayout.setRefreshing(false);
            // Setting a new empty list clears stale rows so the adapter's empty view appears.
            mRecyclerAdapter.setNewData(new ArrayList<DesignMeasRoomEntity.Ylist>());
            mRecyclerAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
        }
    }
    //加载失败
    @Override
    public void onLoadError() {
        mSwipeLayout.setRefreshing(false);
    }
    /**
     * 搜索
     */
    @Override
    public void onSearch(Object obj) {
        // obj is cast to a list of Ylist without checks. A null or empty list hides the
        // RecyclerView and shows empty_view, leaving the adapter data unchanged.
        List<DesignMeasRoomEntity.Ylist> mSearchList = (ArrayList<DesignMeasRoomEntity.Ylist>) obj;
        if(mSearchList != null && !mSearchList.isEmpty()){
            rv_list.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.INVISIBLE);
            mRecyclerAdapter.setNewData(mSearchList);
            mRecyclerAdapter.notifyDataSetChanged();
        }else {
            rv_list.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((DesignMeasureActivity) mActivity).removeOnDataTransmitListener(this);
    }
}
