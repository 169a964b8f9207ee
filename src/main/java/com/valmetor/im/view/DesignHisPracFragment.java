/*
 * Shows the practice measurement history: rows saved locally by DesiNewMeaDao that have not been
 * submitted are listed first, followed by rows from the cached or freshly fetched practiceQuery
 * response. All of these rows are collected in mUploadList, which backs the adapter and is the
 * source for the search filter. Tapping a row with a non-empty type first submits it through
 * saveMeasureRoom and then opens SurveyActivity. When that submission succeeds, isSuc is set and
 * requestPractice is called again, so the next response rebuilds the list from the DAO. initView
 * must run before setUpView, because setUpView uses the views, adapter and user fields that
 * initView sets.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.jmmsdkdemo.SurveyActivity;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.DesignHistoryPraAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.easemob.db.DesiNewMeaDao;
import com.valmetor.im.entity.DesignHisMeaRoomEntity;
import com.valmetor.im.entity.DesignHistListEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.KeyboardChangeListener;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.RecycleViewDivider;
import com.jalreza.utils.GSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  准空家历史测量界面
 */
public class DesignHisPracFragment extends BaseFragment implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener{
    private SwipeRefreshLayout mSwipeLayout;
    private DesignHistoryPraAdapter mRecyclerAdapter;
    private DesignHistListEntity mDatas;
    private EditText mSearchEdit;
    private ImageView mSearchView;
    private ImageButton mClearSearch;//清空搜索
    /**
     * Combined list handed to the adapter: local unsubmitted rows at the front, then cached or
     * server rows. Search results are always filtered from this list.
     */
    private List<DesignHisMeaRoomEntity> mUploadList = new ArrayList<>();
    private List<DesignHisMeaRoomEntity> mUnList = new ArrayList<>();
    /**
     * Rows matching the current search text; rebuilt on every text change and handed to the
     * adapter in place of mUploadList.
     */
    private List<DesignHisMeaRoomEntity> mSearchList = new ArrayList<>();
    /**
     * Rows parsed from the cached response in setUpView. They are kept so a later server response
     * can remove them from mUploadList before its own rows are appended.
     */
    private List<DesignHisMeaRoomEntity> mCacheList;
    /* 未提交的待测量数据 */
    private List<DesignHisMeaRoomEntity> mUnUpDownMeaRoomList;
    private KeyboardChangeListener mKeyboardChangeListener;
    private RelativeLayout rl_search;
    private RecyclerView rv_list;
    /**
     * Set after saveMeaRoom reports code "200"; tells the next practiceQuery response to rebuild
     * mUploadList from the DAO, and is then reset to false.
     */
    private boolean isSuc;
    /**
     * Both user fields default to an empty string when nothing is stored; they are sent with
     * practiceQuery, and mUserName is also passed as designerCode when saving a room.
     */
    private String mUserName;
    private String mUserCode;
    private DesiNewMeaDao newMeaDao;

    public static DesignHisPracFragment newInstance() {
        return new DesignHisPracFragment();
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_design_history_pra;
    }

    @Override
    protected void initView() {
        TextView textView = mRootView.findViewById(R.id.page_title_text);
        textView.setText(getString(R.string.design_history_pra));
        TextView tv_barPractice = mRootView.findViewById(R.id.tv_barPractice);
        tv_barPractice.setVisibility(View.VISIBLE);
        tv_barPractice.setOnClickListener(this);
        mSwipeLayout = mRootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // With the swipe disabled, a pull gesture cannot trigger the refresh listener set in
        // setUpView; the spinner is only stopped by the request callbacks.
        mSwipeLayout.setEnabled(false);//禁用刷新历史的功能
        mSearchEdit = mRootView.findViewById(R.id.et_search_edit);
        mSearchView = mRootView.findViewById(R.id.search_btn);
        mClearSearch = mRootView.findViewById(R.id.search_clear);
        rl_search = mRootView.findViewById(R.id.search_rl);
        rv_list = mRootView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_list.addItemDecoration(new RecycleViewDivider(
                mActivity, LinearLayoutManager.VERTICAL, 2,
                getContext().getResources().getColor(R.color.gray_line)));
        mRecyclerAdapter = new DesignHistoryPraAdapter();
        rv_list.setAdapter(mRecyclerAdapter);
        mUserName = SharedPreferenceUtil.getStringSPAttrs(mActivity, SharedPreferenceUtil.AttrInfo.USER_LOGINNAME, "");
        mUserCode = SharedPreferenceUtil.getStringSPAttrs(mActivity, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        // 监听键盘高度
        mKeyboardChangeListener = new KeyboardChangeListener(mActivity);
        // This fragment receives keyboard show/hide events in onKeyboardChange; the listener is
        // released in onDestroy.
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected void setUpView() {
        // Emptied first so that running setUpView again does not stack duplicate rows.
        if (!mUploadList.isEmpty()) {
            mUploadList.clear();
        }
        // Offline, the list comes only from the DAO and the cache. The request is asynchronous, so
        // its response is applied after the local and cached rows below have been added.
        boolean isConnected = CommonUtils.isNetWorkConnected(mActivity);
        if(isConnected) {
            requestPractice();
        }
        //将未提交的 待测量的合并到一起
        newMeaDao = new DesiNewMeaDao(mActivity);
        mUnUpDownMeaRoomList = newMeaDao.getNewMeaRoomList();
        if(mUnUpDownMeaRoomList != null && !mUnUpDownMeaRoomList.isEmpty()) {
            // Inserting at index 0 keeps the unsubmitted local rows above any server rows.
            mUploadList.addAll(0, mUnUpDownMeaRoomList);
            mRecyclerAdapter.setNewData(mUploadList);
        }
        // Raw JSON of the last practiceQuery response, written in requestPractice.
        String practiceCache =  SharedPreferenceUtil.getStringSPAttrs(mActivity, SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_PRACTICE,"");
        // Local rows reach the adapter above. When a cached response exists, its rows are appended
        // after them and the adapter is refreshed here.
        if(!TextUtils.isEmpty(practiceCache) && !"".equals(practiceCache)) {
            mDatas = (DesignHistListEntity) GSONUtil.fromJson(practiceCache, DesignHistListEntity.class);
            mCacheList = mDatas.getList();
            if (mCacheList != null) {
                mUploadList.addAll(mCacheList);
            }
            if(!mUploadList.isEmpty()) {
                mRecyclerAdapter.setNewData(mUploadList);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPractice();
            }
        });
        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is mSearchList while a search
                // is active, not necessarily mUploadList.
                DesignHisMeaRoomEntity entit = mRecyclerAdapter.getData().get(position);
                // Only rows with a non-empty type are submitted; the survey screen opens right
                // away without waiting for that request.
                if(entit.type != null && !"".equals(entit.type)) {
                    saveMeasureRoom(entit.community, entit.houseNumber, entit.houseType, mUserName, entit.ordersNo);
                }
                Intent intent = new Intent(mActivity, SurveyActivity.class);
                //是否是新房  true=是  false = 否
                intent.putExtra("newhouse", false);
                intent.putExtra(Constance.ARG_KEY_ORDER_NO, entit.ordersNo);
                // Request code 1; any result is delivered to the host activity, not to this
                // fragment.
                mActivity.startActivityForResult(intent, 1);
            }
        });
        onSearchView();
    }

    private void onSearchView(){
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空搜索框
                mSearchEdit.setText("");
            }
        });
        // Tapping anywhere in the search container makes the edit text focusable, focuses it and
        // raises the keyboard.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取焦点
                mSearchEdit.setFocusable(true);
                mSearchEdit.setFocusableInTouchMode(true);
                //请求获得焦点
                mSearchEdit.requestFocus();
                //调用系统输入法
                showInputMethod();
            }
        });
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Content is left-aligned while the field is being edited and centred while it is
                // idle.
                if (hasFocus) {
                    rl_search.setGravity(Gravity.NO_GRAVITY);
                } else {
                    rl_search.setGravity(Gravity.CENTER);
                }
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = charSequence.toString();
                // The clear button is shown only while the field contains text.
                if (TextUtils.isEmpty(str)) {
                    mClearSearch.setVisibility(View.GONE);
                } else {
                    mClearSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters by case-sensitive substring on community or houseNumber; for example,
                // "12" matches houseNumber "A-1203". An empty string matches every row, so
                // clearing the text restores the full list, held in mSearchList.
                String str = editable.toString();
                mSearchList.clear();
                for (DesignHisMeaRoomEntity searchDto : mUploadList) {
                    if (searchDto.community.contains(str) || searchDto.houseNumber.contains(str)) {
                        mSearchList.add(searchDto);
                    }
                }
                // The adapter now shows mSearchList; a later requestPractice response sets
                // mUploadList back on the adapter regardless of the search text.
                mRecyclerAdapter.setNewData(mSearchList);
            }
        });
        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to "" fires afterTextChanged, which refills mSearchList with
                // every row before focus is cleared.
                mSearchList.clear();
                mSearchEdit.setText("");
                mSearchEdit.clearFocus();
            }
        });
    }

    /**
     * 准空家练习查询
     */
    private void requestPractice() {
        // Fetches the practice list. For a non-empty response with code "200" and a non-empty
        // list, it drops local rows already present on the server, then either rebuilds the list
        // from the DAO (isSuc) or swaps the cached rows for the fresh ones.
        RequestService.practiceQuery(mActivity, mUserName, mUserCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (!TextUtils.isEmpty(response)) {
                            // The spinner is stopped only for a non-empty body; an empty success
                            // body leaves it as it is.
                            mSwipeLayout.setRefreshing(false);
                            // The raw response is cached before its code is checked, so a non-200
                            // response also becomes the cache that setUpView reads.
                            SharedPreferenceUtil.setStringSPAttrs(
                                    mActivity, SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_PRACTICE, response);
                            mDatas = (DesignHistListEntity) GSONUtil.fromJson(response, DesignHistListEntity.class);
                            if (mDatas.getCode().equals("200")) {
                                final List<DesignHisMeaRoomEntity> meaRoomList = mDatas.getList();
                                if (meaRoomList != null && !meaRoomList.isEmpty()) {
                                    //将本地已经手动上传成功的数据删除
                                    if (mUnUpDownMeaRoomList != null && !mUnUpDownMeaRoomList.isEmpty()) {
                                        // Each local row is compared by ordersNo with every server
                                        // row; a match means the server already holds that order.
                                        // For example, a local row with ordersNo "X" that also
                                        // appears in the server list is deleted from the DAO and
                                        // removed from mUploadList.
                                        for (DesignHisMeaRoomEntity entit : mUnUpDownMeaRoomList) {
                                            for (DesignHisMeaRoomEntity rentit : meaRoomList) {
                                                if (entit.ordersNo.equals(rentit.ordersNo)) {
                                                    newMeaDao.delete(entit.ordersNo);
                                                    mUploadList.remove(entit);
                                                    mRecyclerAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                    if(isSuc) {
                                        // After a successful saveMeaRoom, the list is rebuilt as
                                        // the DAO rows, which no longer include the saved order,
                                        // followed by the server rows.
                                        mUploadList.clear();
                                        List<DesignHisMeaRoomEntity> list = newMeaDao.getNewMeaRoomList();
                                        mUploadList.addAll(list);
                                        mUploadList.addAll(meaRoomList);
                                        mRecyclerAdapter.setNewData(mUploadList);
                                        isSuc =false;
                                    }else {
                                        if (mCacheList != null) {
                                            // removeAll matches by equals, taking out the rows
                                            // that setUpView appended from the cache before the
                                            // fresh rows are appended.
                                            mUploadList.removeAll(mCacheList);
                                        }
                                        mUploadList.addAll(meaRoomList);
                                        mRecyclerAdapter.setNewData(mUploadList);
                                    }
                                    mRecyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the spinner stops; the rows already shown stay.
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * @param community 小区名
     * @param houseNo 房间号
     * @param houseType 户型
     * @param designerCode 设计师号
     * @param ordersNo 订单号
     */
    private void saveMeasureRoom(String community, String houseNo, String houseType, String designerCode, String ordersNo) {
        // Submits one room. On code "200" it deletes the local entry and re-queries with isSuc
        // set; any other code shows the server's msg as a toast. Network errors are ignored.
        RequestService.saveMeaRoom(mActivity, community, houseNo, houseType, designerCode, ordersNo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response) && !"".equals(response)) {
                            JSONObject object = JSON.parseObject(response);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            // The DAO entry deleted below is keyed by the ordersNo that the
                            // response returns, not by the argument.
                            String orderNos = object.getString("ordersNo");
                            if (code != null && "200".equals(code)) {//成功将代办的量房变成未测量
                                newMeaDao.delete(orderNos);
                                isSuc = true;
                                requestPractice();
                            } else {
                                ToastUtils.show(msg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_barPractice) {
            // The toolbar practice button swaps the contents of container R.id.fl for
            // DesignPracticeMeaFragment.
            replaceFragment(R.id.fl, DesignPracticeMeaFragment.newInstance());
        }
    }

    //软键盘监听
    @Override
    public void onKeyboardChange(boolean v, int height) {
        // v is true when the keyboard is shown. Hiding it clears focus, which also triggers the
        // focus listener's centring.
        if (v) {
            rl_search.setGravity(Gravity.NO_GRAVITY);
        } else {
            mSearchEdit.clearFocus();
            rl_search.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销监听
        mKeyboardChangeListener.destroy();
    }
}
