/*
 * Screen that lists a designer's measure-room orders in two ViewPager tabs, pending (Wlist) and
 * done (Ylist), and drives the house-type update that follows a measurement. On resume it first
 * shows the last response cached in shared preferences, then, when the network is up, refetches
 * the orders and the practice history and caches them again. Parsed data reaches the two list
 * fragments through the registered OnDataTransmitListener list. Typing in the search box filters
 * both lists by customer name or community and pushes each result to its own listener. A result
 * with request code 0 or 1 opens a house-type picker dialog; confirming it posts the split room
 * counts to the server, then opens a scan page for request code 11 and syncs the layout on a
 * background thread, and returning from that page refreshes the pending list.
 */
package com.valmetor.im.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.jmmsdkdemo.AreaListEvent;
import com.example.jmmsdkdemo.MJReqBean;
import com.google.gson.Gson;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.DesignViewPagerAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.easemob.db.DesiNewMeaDao;
import com.valmetor.im.entity.DesignHisMeaRoomEntity;
import com.valmetor.im.entity.DesignHistListEntity;
import com.valmetor.im.entity.DesignMeasRoomEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.KeyboardChangeListener;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.MeaRoomPickerView;
import com.jalreza.utils.GSONUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 量房设计
 */
public class DesignMeasureActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        KeyboardChangeListener.KeyBoardListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView tv_unMeasureNum,tv_inMeasureNum;
    private ImageView tab_line;
    private ImageView mSearchView;
    private ImageButton mClearSearch;
    private EditText mSearchEdit;
    private ViewPager mViewPager;
    private RelativeLayout rl_tabUnMeasure, rl_tabInMeasure, rl_search;
    private int currTabIndex = 0; // 0:待量房开始渲染默认选中，1:已量房
    private DesignViewPagerAdapter viewPagerAdapter;
    private DesignUnMeasListFragment mUnMeasureFragment;
    private DesignInMeasListFragment mInMeasureFragment;
    private RelativeLayout mSelectItemTab;
    private String mUserCode; // 用户编号
    private String mUserName;
    private String mCacheResponse;
    /**
     * Latest order data whose code was "200", taken from the cache or the server; it is the source
     * for the search filter and the tab counts, and stays null until one of them succeeds.
     */
    private DesignMeasRoomEntity mDatas;
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * Reused result buffers for the search; they are cleared and refilled on every text change
     * rather than replaced, so listeners receive the same list instances each time.
     */
    private List<DesignMeasRoomEntity.Wlist> mSearchWlist = new ArrayList<>();
    private List<DesignMeasRoomEntity.Ylist> mSearchYlist = new ArrayList<>();
    /**
     * Fragments register here; index 0 is expected to be the pending-tab listener and index 1 the
     * done-tab listener, because the search pushes its two results by position. Set to null in
     * onDestroy, which is why every caller checks for null.
     */
    private List<OnDataTransmitListener> mArrayListener = new ArrayList<>();
    /**
     * Raw list from the last parsed practice-history response, copied into mHisMeaRoom.
     */
    private List<DesignHisMeaRoomEntity> mHistoryLists;

    private MeaRoomPickerView pvOptions;
    /**
     * Labels shown by the house-type picker; loaded from a string array resource in
     * initOptionPicker, and the dialog starts with item 0.
     */
    private List<String> options1Items = new ArrayList<>();
    /**
     * Room counts parsed from the confirmed house-type label, sent by updateHouseType and read
     * again by the background layout sync.
     */
    private String mBeddingRooms;
    private String mLivingRooms;
    private String mWashingRooms;
    private String mSelectHouseType;
    private TextView tv_dialogContent;
    /**
     * Order number handed back in the result extras; used for the update request, the scan page
     * query and the layout sync.
     */
    private String mOrderNo;
    /**
     * History records offered to the practice screen; filled from the cached response in onResume,
     * replaced by a fresh server list in requestPractice, and extended with locally stored records
     * when the practice button is tapped.
     */
    private List<DesignHisMeaRoomEntity> mHisMeaRoom = new ArrayList<>();

    /**
     * Callback contract between this screen and its list fragments: onRefreshUi delivers full
     * data, onLoadError signals a failed or non-200 load, and onSearch receives a filtered Wlist
     * or Ylist typed as Object.
     */
    public interface OnDataTransmitListener {
        /**
         * 初次加载失败
         */
        void onLoadError();

        /**
         * 刷新页面
         *
         * @param datas
         */
        void onRefreshUi(DesignMeasRoomEntity datas);

        /**
         * 更新待量
         * 已量房 Data
         *
         * @param list
         */
        void onSearch(Object list);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs; the @Subscribe handler below receives events only if this activity is registered
        // with EventBus.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_design_measure);
    }

    @Override
    public void findViews() {
        TextView title = (TextView) findViewById(R.id.page_title_text);
        title.setText(getString(R.string.design_measure_bar));

        TextView tvPractice = (TextView) findViewById(R.id.tv_barPractice);
        tvPractice.setVisibility(View.VISIBLE);
        tvPractice.setOnClickListener(this);
        mSearchEdit = (EditText) findViewById(R.id.et_search_edit);
        mSearchView = (ImageView) findViewById(R.id.search_btn);
        mClearSearch = (ImageButton) findViewById(R.id.search_clear);
        rl_search = (RelativeLayout) findViewById(R.id.search_rl);

        rl_tabInMeasure = (RelativeLayout) findViewById(R.id.rl_tabInMeasure);
        rl_tabInMeasure.setOnClickListener(this);
        rl_tabUnMeasure = (RelativeLayout) findViewById(R.id.rl_tabUnMeasure);
        rl_tabUnMeasure.setOnClickListener(this);
        tv_inMeasureNum = (TextView) findViewById(R.id.tv_inMeasureNum);
        tv_unMeasureNum = (TextView) findViewById(R.id.tv_unMeasureNum);
        tab_line = (ImageView) findViewById(R.id.tab_line);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);
        // Pager order fixes the tab indexes: position 0 is the pending list and position 1 the
        // done list, matching currTabIndex and onPageSelected.
        viewPagerAdapter = new DesignViewPagerAdapter(getSupportFragmentManager());

        mUnMeasureFragment = new DesignUnMeasListFragment();
        mInMeasureFragment = new DesignInMeasListFragment();

        viewPagerAdapter.addFragment(mUnMeasureFragment);
        viewPagerAdapter.addFragment(mInMeasureFragment);
        mViewPager.setAdapter(viewPagerAdapter);

        // The pending tab starts highlighted because the pager opens at position 0;
        // smoothScrollTabItem later resets whichever tab is stored here.
        mSelectItemTab = rl_tabUnMeasure;
        selectedItemTextColor(mSelectItemTab);
        // Login name and worker number are read once here and sent with both list queries; an
        // empty string is the fallback when nothing is stored.
        mUserName = SharedPreferenceUtil.getStringSPAttrs(DesignMeasureActivity.this,
                SharedPreferenceUtil.AttrInfo.USER_LOGINNAME, "");
        mUserCode = SharedPreferenceUtil.getStringSPAttrs(DesignMeasureActivity.this,
                SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");

        // Keyboard show and hide events arrive in onKeyboardChange; the listener is released in
        // onDestroy.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    @Override
    public void setListener() {
        // Only the SDK environment setup happens here; the search listeners are wired in onResume
        // through onSearchView.
        initJmmEnvConfig();
    }

    /**
     * Wires the search box: tapping the search area focuses the field and forces the keyboard,
     * focus switches the content between left-aligned and centred, and each edit filters the
     * loaded data.
     */
    private void onSearchView() {

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty string, which matches
                // every entry and so restores the full lists.
                mSearchEdit.setText("");
            }
        });

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is made focusable before requesting focus so a tap anywhere in the
                // search area starts editing.
                mSearchEdit.setFocusable(true);
                mSearchEdit.setFocusableInTouchMode(true);
                mSearchEdit.requestFocus();
                showInputMethod();
            }
        });

        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rl_search.setGravity(Gravity.NO_GRAVITY);
                } else {
                    rl_search.setGravity(Gravity.CENTER);
                }
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while there is text to clear.
                if (TextUtils.isEmpty(s.toString())) {
                    mClearSearch.setVisibility(View.GONE);
                } else {
                    mClearSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                // Both buffers are emptied first, so when no data is loaded each listener still
                // receives an empty list.
                mSearchYlist.clear();
                mSearchWlist.clear();
                if (mDatas != null) {

                    List<DesignMeasRoomEntity.Wlist> mWlist = mDatas.getWlist();
                    List<DesignMeasRoomEntity.Ylist> mYlist = mDatas.getYlist();
                    // An entry matches when its customer name or community contains the typed
                    // text; String.contains with an empty string is true, so an empty box keeps
                    // every entry. For the text "Li", a customer named "Li Wei" matches even if
                    // the community does not.
                    for (DesignMeasRoomEntity.Wlist wlist : mWlist) {
                        if (wlist.getCustomerName().contains(str) || wlist.getCommunity().contains(str)) {
                            mSearchWlist.add(wlist);
                        }
                    }

                    for (DesignMeasRoomEntity.Ylist ylist : mYlist) {
                        if (ylist.getCustomerName().contains(str) || ylist.getCommunity().contains(str)) {
                            mSearchYlist.add(ylist);
                        }
                    }
                }
                if (mArrayListener != null && !mArrayListener.isEmpty()) {

                    // Results go by position: the first listener gets the pending matches and the
                    // second the done matches, so at least two listeners are expected whenever any
                    // is registered.
                    mArrayListener.get(0).onSearch(mSearchWlist);
                    mArrayListener.get(1).onSearch(mSearchYlist);
                }

            }
        });

        mClearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting empty text afterwards refills the buffers through afterTextChanged, and
                // clearing focus recentres the search area through the focus listener.
                mSearchWlist.clear();
                mSearchYlist.clear();
                mSearchEdit.setText("");
                mSearchEdit.clearFocus();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 员工历史量房缓存
        String mHisCache = SharedPreferenceUtil.getStringSPAttrs(getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_PRACTICE, "");
        // TextUtils.isEmpty already covers both null and the empty string.
        if (!TextUtils.isEmpty(mHisCache) && !"".equals(mHisCache)) {
            try {
                // A parse failure is only logged, leaving the history as it was.
                DesignHistListEntity responseHisLists = GSONUtil.fromJson(mHisCache, DesignHistListEntity.class);
                mHistoryLists = responseHisLists.getList();
                mHisMeaRoom.addAll(mHistoryLists);
            } catch (Exception e) {
                Log.e("response", "json 格式不正确");
            }
        }
        // 缓存数据
        mCacheResponse = SharedPreferenceUtil.getStringSPAttrs(getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_ROOM, "");
        if (!TextUtils.isEmpty(mCacheResponse) && !"".equals(mCacheResponse)) {
            try {
                mDatas = GSONUtil.fromJson(mCacheResponse, DesignMeasRoomEntity.class);
                // Only a cached response with code "200" is shown; anything else waits for
                // requestData to answer.
                if ("200".equals(mDatas.getCode())) {

                    // Yrow feeds the done-tab count and Wrow the pending-tab count, matching the
                    // Ylist and Wlist split.
                    tv_inMeasureNum.setText(mDatas.getYrow());
                    tv_unMeasureNum.setText(mDatas.getWrow());

                    if (mArrayListener != null && !mArrayListener.isEmpty()) {
                        for (int i = 0; i < mArrayListener.size(); i++) {
                            mArrayListener.get(i).onRefreshUi(mDatas);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("response", "json 格式不正确");
            }
        }
        // Without a connection the screen keeps whatever the cache supplied.
        if (CommonUtils.isNetWorkConnected(this)) {
            requestData();
            requestPractice();
        }

        onSearchView();
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.design_measure_bar);
    }

    /**
     * Tab taps only set the index; the shared setCurrentItem call at the end moves the pager, and
     * onPageSelected then updates the highlight and indicator.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tabInMeasure:// 已量房
                currTabIndex = 1;
                break;
            case R.id.rl_tabUnMeasure:// 待量房
                currTabIndex = 0;
                break;
            case R.id.tv_barPractice://练习
                // Locally stored measurements are appended to the server or cached history before
                // deciding whether the practice screen gets history.
                DesiNewMeaDao designNewPracticeDao = new DesiNewMeaDao(this);
                mHisMeaRoom.addAll(designNewPracticeDao.getNewMeaRoomList());
                Log.d("dao", "cache " + new Gson().toJson(designNewPracticeDao.getNewMeaRoomList()));
                if (mHisMeaRoom.isEmpty()) { // 网络和缓存都没数据
                    // The boolean passed with the "history" key reflects whether any record was
                    // found.
                    goNext(DesignerActivity.class, "history", false);
                } else {
                    goNext(DesignerActivity.class, "history", true);
                }
                break;
            default:
                break;
        }
        // For the practice button currTabIndex is unchanged, so the pager stays on the current
        // tab.
        mViewPager.setCurrentItem(currTabIndex);
    }

    /**
     * tab Item item position 标识
     */
    private void smoothScrollTabItem(RelativeLayout rl, int position) {
        // The new tab is coloured before the old one is reset, then remembered for the next
        // switch.
        selectedItemTextColor(rl);
        resetItemTextColor(mSelectItemTab);
        mSelectItemTab = rl;
        // The indicator moves by half the screen width per position; on a 1080 px wide screen,
        // position 1 slides it to 540 px and position 0 back to 0, over 300 ms.
        ObjectAnimator.ofFloat(tab_line, "translationX", CommonUtils.getScreenWidth(this) / 2 * (position))
                .setDuration(300).start();
    }

    private void selectedItemTextColor(RelativeLayout rl) {
        int childCount = rl.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child of the tab layout is cast to TextView, so the tab layouts must hold only
            // text views.
            TextView textView = (TextView) rl.getChildAt(i);
            textView.setTextColor(Color.parseColor("#F08300"));
        }
    }

    private void resetItemTextColor(RelativeLayout rl) {
        int childCount = rl.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) rl.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.black_3));
        }
    }

    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, and SHOW_FORCED keeps it up until it
        // is hidden explicitly.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both tab taps and swipes arrive here, so this is the single place that moves the
        // highlight and indicator.
        if (position == 0) { // 待量房
            smoothScrollTabItem(rl_tabUnMeasure, position);
        } else if (1 == position) { // 已量房
            smoothScrollTabItem(rl_tabInMeasure, position);
        }
    }

    /**
     * Runs the layout sync off the main thread; the weak reference lets the activity be collected
     * if it is destroyed before the thread runs, in which case nothing happens.
     */
    private static class UpdateThread extends Thread {
        WeakReference<DesignMeasureActivity> mThreadActivityRef;

        public UpdateThread(DesignMeasureActivity activity) {
            mThreadActivityRef = new WeakReference<DesignMeasureActivity>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().onUpdateMJHouseType();
            }
        }
    }


    /**
     * Fetches both order lists; on code "200" it stores the raw response as the cache read by
     * onResume, updates the counts and pushes data to every listener, while a non-200 code, a
     * parse failure or a network error sends onLoadError to each listener. An empty response body
     * changes nothing.
     */
    public void requestData() {
        /* 量房设计分量房(ylist)--已量，未量(wlist)统计
         * */
        RequestService.measureRoomQuery(DesignMeasureActivity.this, mUserName, mUserCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        DesignMeasRoomEntity datas = GSONUtil.fromJson(response, DesignMeasRoomEntity.class);
                        if ("200".equals(datas.getCode())) {
                            mDatas = datas;
                            // The cache is written only for a "200" response, so a failed load
                            // never replaces the last good data.
                            SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(),
                                    SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_ROOM, response);

                            tv_inMeasureNum.setText(mDatas.getYrow());
                            tv_unMeasureNum.setText(mDatas.getWrow());

                            if (mArrayListener != null && !mArrayListener.isEmpty()) {
                                for (int i = 0; i < mArrayListener.size(); i++) {
                                    mArrayListener.get(i).onRefreshUi(mDatas);
                                }
                            }
                        } else {
                            // The server's message is shown before the fragments are told the load
                            // failed.
                            ToastUtils.show(datas.getMsg());
                            if (mArrayListener != null && !mArrayListener.isEmpty()) {
                                for (int i = 0; i < mArrayListener.size(); i++) {
                                    mArrayListener.get(i).onLoadError();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("response", "json 格式不正确");
                        if (mArrayListener != null && !mArrayListener.isEmpty()) {
                            for (int i = 0; i < mArrayListener.size(); i++) {
                                mArrayListener.get(i).onLoadError();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissPdDialog();
                if (mArrayListener != null && !mArrayListener.isEmpty()) {
                    for (int i = 0; i < mArrayListener.size(); i++) {
                        mArrayListener.get(i).onLoadError();
                    }
                }
            }
        });

    }

    /**
     * 获取员工历史量房记录：
     */
    private void requestPractice() {
        // The response is cached before its code is checked, so the next onResume reads whatever
        // arrived; mHisMeaRoom is replaced only on code "200", and network errors change nothing.
        RequestService.practiceQuery(DesignMeasureActivity.this, mUserName, mUserCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(),
                                        SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_PRACTICE, response);
                                DesignHistListEntity responseHisLists = GSONUtil.fromJson(response,
                                        DesignHistListEntity.class);
                                if (responseHisLists.getCode().equals("200")) {
                                    mHistoryLists = responseHisLists.getList();
                                    // Clearing before adding replaces the cached or accumulated
                                    // history with the server list.
                                    if (!mHisMeaRoom.isEmpty()) {
                                        mHisMeaRoom.clear();
                                    }
                                    mHisMeaRoom.addAll(mHistoryLists);
                                }
                            } catch (Exception e) {
                                Log.e("response", "json 格式不正确");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 return room counts and an order number; the picker is built first
        // because the dialog receives it and the picker callback writes into tv_dialogContent.
        // Code 11 is the scan page started in updateHouseType.
        if (requestCode == 0 || requestCode == 1) {
            if (data != null) {
                // Counts arrive as ints and are turned into strings for the dialog; a missing key
                // yields 0 from Bundle.getInt.
                String beddingRooms = String.valueOf(data.getExtras().getInt("beddingRooms"));
                String livingRooms = String.valueOf(data.getExtras().getInt("livingRooms"));
                String washingRooms = String.valueOf(data.getExtras().getInt("washingRooms"));
                mOrderNo = data.getExtras().getString(Constance.ARG_KEY_ORDER_NO);
                initOptionPicker();
                final AlertDialog mDialog = CommonUtils.showUploadDialog(DesignMeasureActivity.this, pvOptions,
                        beddingRooms, livingRooms, washingRooms);

                Window dialog = mDialog.getWindow();
                tv_dialogContent = (TextView) dialog.findViewById(R.id.tv_content);
                // The dialog opens showing the first house-type label until the picker selects
                // another.
                tv_dialogContent.setText(options1Items.get(0));
                View tv_ensure = dialog.findViewById(R.id.tv_ensure);
                tv_ensure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        String houseType = tv_dialogContent.getText().toString().trim();
                        if (houseType != null) {
                            // The label is split at 室 and 厅, dropping its last character; for
                            // "3室2厅1卫" this gives bedding "3", living "2" and washing "1". The
                            // label must contain both characters, with 室 before 厅.
                            mBeddingRooms = houseType.substring(0, houseType.indexOf("室"));
                            mLivingRooms = houseType.substring(houseType.indexOf("室") + 1, houseType.indexOf("厅"));
                            mWashingRooms = houseType.substring(houseType.indexOf("厅") + 1, houseType.length() - 1);
                            updateHouseType(houseType);
                        }
                    }
                });

            }
        }
        if (requestCode == 11) {
            // Returning from the scan page refreshes the pending list.
            mUnMeasureFragment.refreshUi();
        }
    }

    /**
     * 初始化户型选择器
     */
    private void initOptionPicker() {
        // 选项选择器
        pvOptions = new MeaRoomPickerView.Builder(this, new MeaRoomPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mSelectHouseType = options1Items.get(options1);
                tv_dialogContent.setText(mSelectHouseType);
            }
        }).setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setLineSpacingMultiplier(2.0f)
                .setTitleColor(Color.BLACK)
                .setCancelText("取消")
                .setSubmitText("完成")
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.LTGRAY)
                .isCenterLabel(false)
                .setBackgroundId(Color.TRANSPARENT)
                .build();
        // Items are loaded right after building; the selection callback reads options1Items by
        // index, so the picker and this list must stay in step.
        options1Items = Arrays.asList(getResources().getStringArray(R.array.design_house_type));
        pvOptions.setPicker(options1Items);

    }

    /**
     * 同步户型
     * 
     * @param houseType
     */
    private void updateHouseType(String houseType) {
        // Sends the parsed counts, order number and full label; on code "200" it opens the measure
        // scan page for request 11 and starts the layout sync thread, otherwise it shows the
        // server message.
        RequestService.updateHouseType(this, mBeddingRooms, mLivingRooms, mWashingRooms, mOrderNo, houseType,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            JSONObject jsonObject;
                            try {
                                // A body that is not JSON is logged and otherwise ignored.
                                jsonObject = JSON.parseObject(response);
                            } catch (Exception e) {
                                Log.e("response", "json 格式不正确");
                                return;
                            }
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if ("200".equals(code)) {
                                // 设计师量房扫描
                                String url = RemoteAPI.IDESIGN_HOST + "design/measureRoom/sweepArea?contractNo="
                                        + mOrderNo;
                                Intent intent = new Intent(DesignMeasureActivity.this, IkjWebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                Log.e("uuurl", url);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 11);
                                // The sync starts right after launching the page and runs
                                // alongside it, reading the room-count fields set by the confirm
                                // click.
                                new UpdateThread(DesignMeasureActivity.this).start();
                            } else {
                                ToastUtils.show(msg);

                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.show("网络异常，请稍后重试");
                    }
                });
    }

    /**
     * 同步美家系统户型信息
     */
    private void onUpdateMJHouseType() {
        // Passes the order number and the three parsed counts to CommonUtils; called from
        // UpdateThread, not the main thread.
        CommonUtils.updateHouseLayout(mOrderNo, mBeddingRooms, mLivingRooms, mWashingRooms);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Showing the keyboard left-aligns the search content; hiding it clears focus, so the next
        // tap on the search area goes through the focus path again.
        if (isShow) {
            rl_search.setGravity(Gravity.NO_GRAVITY);
        } else {
            mSearchEdit.clearFocus();
            rl_search.setGravity(Gravity.CENTER);

        }
    }

    /**
     * 初始化美加接口环境
     */
    private void initJmmEnvConfig() {
        // The SDK instance is fetched and its environment initialised before the config is
        // executed.
        MJSdk.getInstance();
        MJSdk.InitEnv(this);
        MJReqBean.SdkAppConfig config = new MJReqBean.SdkAppConfig();
        config.packageName = "com.valmetor.im";
        config.apiUrl = "http://api.jalreza.cn/jalreza";

        config.storagePath = getFilesDir().getPath() + "/jmm";
        // The timestamp is taken at call time, and generateSign is called only after every field,
        // including it, is set.
        config.timeStamp = String.valueOf(System.currentTimeMillis());
        config.generateSign();
        // The execution result is only logged.
        Log.d("demo", "config ret:" + MJSdk.getInstance().Execute(config.getString()));

    }

    /**
     * 跳转户型列表
     *
     * @param areaListEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAreaListEvent(AreaListEvent areaListEvent) {
        // ThreadMode.MAIN delivers the event on the main thread, where the web view screen is
        // started with the event's URL.
        Intent intent = new Intent(DesignMeasureActivity.this, IkjWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", areaListEvent.getUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 回调
     *
     * @param mListener
     */
    public void setOnDataTransmitListener(OnDataTransmitListener mListener) {
        // Duplicate registrations are ignored, so a fragment that registers again keeps its
        // original position in the list.
        if (!mArrayListener.contains(mListener)) {
            mArrayListener.add(mListener);
        }
    }

    /**
     * 回调
     *
     * @param mListener
     */
    public void removeOnDataTransmitListener(OnDataTransmitListener mListener) {
        if (mArrayListener != null && !mArrayListener.isEmpty() && mArrayListener.contains(mListener)) {
            // Removal shifts later listeners down, changing the positions the search relies on.
            mArrayListener.remove(mListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the list makes any late network or search callback skip notification, since each
        // checks for null.
        mArrayListener = null;
        mKeyboardChangeListener.destroy();
    }
}
