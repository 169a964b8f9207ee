/*
 * Builds the home screen as a vlayout RecyclerView whose rows come from a list of sub-adapters: a
 * header banner and icon grid from the top toolkit list, a to-do title and rows from the to-do
 * list, and a divider plus two-column image grid from the bottom toolkit list. initData first
 * renders from JSON cached in SharedPreferences, then requestData fetches the toolkit lists and
 * the to-do list in parallel. Each successful response writes its JSON back to the cache and
 * rebuilds every section from the three list fields. Every rebuild calls setTopView, setGtasksView
 * and setBottomView in that order, because mIndex, set by the top section, decides where the to-do
 * adapters are inserted. When the header is a photo, an overlay title bar fades in as the list
 * scrolls.
 */
package com.valmetor.im.easemob.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.RespEntity;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.entity.HomeGtasksEntity;
import com.valmetor.im.entity.HomeToolkitBottomEntity;
import com.valmetor.im.entity.HomeToolkitTopEntity;
import com.valmetor.im.event.BackEvent;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ImageLoadingConfig;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.ScreenUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.util.ToastUtils;
import com.yongchun.library.utils.FileUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseLazyFragment {

    private DelegateAdapter mDelegateAdapter;
    /**
     * Sub-adapters for the next rebuild, in display order. The add*View methods fill it, it is
     * handed to mDelegateAdapter, and then it is emptied.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    private RecyclerView mRecyclerView;
    private EaseTitleBar title_bar;
    private TextView titleBar_hide;
    private RelativeLayout rl_titleBar;
    /**
     * Scroll distance over which the overlay title fades from transparent to visible. For example,
     * scrolling 90 of these 180 gives alpha 0.5.
     */
    private int height = 180;
    /**
     * Running sum of every dy the scroll listener reports. It is never reset, including when the
     * list is rebuilt.
     */
    private int overallYScroll = 0;
    /**
     * True only while the header section shows a photo banner. It gates both the title fade and
     * the status-bar switch in setUserVisibleHint.
     */
    private boolean isHeaderPhoto;
    private BaseDelegateAdapter mHeaderAdapter;
    private BaseDelegateAdapter mGtaskAdapter;
    private BaseDelegateAdapter mGtasksTitleAdapter;

    private List<HomeToolkitBottomEntity> mToolkitListBottom;
    private List<HomeToolkitTopEntity> mToolkitListTop;
    private List<HomeGtasksEntity> mGtasksEntityList;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Insert position in mAdapters for the to-do title. It equals the number of adapters the top
     * section added in the current rebuild (0, 1 or 2). It is reset to 0 after the to-do and
     * bottom sections.
     */
    private int mIndex = 0;
    /**
     * Cached to-do JSON, read only in initData.
     */
    private String mHomeGtasksCacheJson;

    @Override
    protected String getFragmentTitle() {
        return "首页";
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_home;
    }

    @Override
    protected boolean setFragmentTarget() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs; onRefreshList relies on the fragment receiving EventBus events.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        rl_titleBar = (RelativeLayout) mRootView.findViewById(R.id.titleBar);
        title_bar = mRootView.findViewById(R.id.title_bar);
        titleBar_hide = mRootView.findViewById(R.id.title_bar_hide);
        title_bar.getLeftImage().setVisibility(View.GONE);
        // The overlay title starts fully transparent; only the scroll listener raises its alpha,
        // and only when the header is a photo.
        titleBar_hide.setAlpha(0f);
        mRecyclerView = mRootView.findViewById(R.id.rlv_home);

        mAdapters = new LinkedList<>();

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps the shared recycled-view pool at 20 views for view type 0.
        viewPool.setMaxRecycledViews(0, 20);

        // The true flag makes the delegate use the sub-adapters' own view types, which is why each
        // section returns a distinct Config constant.
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(mDelegateAdapter);

        // Shows the cached role at once; the toolkit response replaces it with the server value.
        String role = SharedPreferenceUtil.getStringSPAttrs(getActivity().getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.USER_ROLE, "");

        title_bar.setTitle(role);
        titleBar_hide.setText(role);

        // Sets up pull-to-refresh and starts the spinner, which the first request callback turns
        // off.
        onRefreshLayout();
    }

    @Override
    protected void initData() {
        // Requires initView to have run first, since this method uses mDelegateAdapter and
        // mRecyclerView.
        String topItemCacheJson = SharedPreferenceUtil.getStringSPAttrs(getActivity().getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.HOME_TOOL_TOP, "");
        String bottomItemCacheJson = SharedPreferenceUtil.getStringSPAttrs(getActivity().getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.HOME_TOOL_BOTTOM, "");
        mHomeGtasksCacheJson = SharedPreferenceUtil.getStringSPAttrs(getActivity().getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.HOME_GTASKS_LIST, "");

        // Renders from cache when at least one of the three cached strings is non-empty, so the
        // screen has content before the network answers. All three are parsed even if only one is
        // cached; the set*View methods skip lists that are null or empty.
        if (!"".equals(topItemCacheJson) || !"".equals(mHomeGtasksCacheJson) || !"".equals(bottomItemCacheJson)) {
            mToolkitListTop = JSONUtils.parseArray(topItemCacheJson, HomeToolkitTopEntity.class);
            mGtasksEntityList = JSONUtils.parseArray(mHomeGtasksCacheJson, HomeGtasksEntity.class);
            mToolkitListBottom = JSONUtils.parseArray(bottomItemCacheJson, HomeToolkitBottomEntity.class);
            setTopView();
            setGtasksView();
            setBottomView();
            mDelegateAdapter.setAdapters(mAdapters);
        }
        // Runs even after a cache render; the responses rebuild the list again with fresh data.
        requestData();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is signed, so scrolling back up lowers the sum.
                overallYScroll = overallYScroll + dy;
                if (isHeaderPhoto) {
                    // At or above the top, the overlay is hidden and the status bar gets the false
                    // flag, the same value setUserVisibleHint uses when the photo header is
                    // showing.
                    if (overallYScroll <= 0) {
                        titleBar_hide.setAlpha(0f);
                        ScreenUtils.setStatusBarTextColor(getActivity(), false);
                    } else if (overallYScroll > 0 && overallYScroll <= height) {
                        // Linear fade across the first height pixels. With height 180, a total of
                        // 45 gives alpha 0.25 and a total of 180 gives 1.0.
                        float scale = (float) overallYScroll / height;
                        float alpha = scale;
                        titleBar_hide.setAlpha(alpha);
                        ScreenUtils.setStatusBarTextColor(getActivity(), true);
                    } else {
                        // Past the fade range the overlay is held at 0.95, and the status-bar flag
                        // stays as the middle band left it.
                        titleBar_hide.setAlpha(0.95f);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //刷新
    private void onRefreshLayout() {
        mRefreshLayout = mRootView.findViewById(R.id.srl_refresh);
        mRefreshLayout.setEnabled(true);
        //设置颜色
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRefreshLayout.measure(0, 0);
        // Shows the spinner before any data arrives; every success and error callback of the two
        // home requests turns it off.
        mRefreshLayout.setRefreshing(true);
        //刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads both the toolkit lists and the to-do list.
                requestData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is attached, while mActivity is still null.
        if (mActivity == null)
            return;
        if (!isVisibleToUser) {
            //不可见  状态栏背景白色 字体黑色
            ScreenUtils.setStatusBarTextColor(mActivity, true);
        } else {
            // Switches the status bar back only if the overlay is still mostly transparent, i.e.
            // alpha at most 0.25, which is about 45 scrolled with height 180. Otherwise nothing is
            // changed here.
            if (isHeaderPhoto && titleBar_hide.getAlpha() <= 0.25f) {
                //可见 状态栏背景无色 字体白色
                ScreenUtils.setStatusBarTextColor(mActivity, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts two independent requests that can finish in either order. Each success rebuilds all
     * three sections from the current fields, so the final screen holds whatever each field
     * contains when the later callback runs.
     */
    private void requestData() {
        // This clears any adapters still held; the rebuild itself also clears
        // after each hand-over.
        if (mAdapters != null && !mAdapters.isEmpty()) {
            // Resetting mIndex together with the clear keeps a later add(mIndex, ...) from using a
            // position taken from the discarded list.
            mIndex = 0;
            mAdapters.clear();
        }
        //首页工具条目
        RequestService.getHomeToolList(getActivity(),
                new Response.Listener<RespEntity>() {
                    @Override
                    public void onResponse(RespEntity data) {
                        // Only recode "1" with a non-null redata counts as success; any other
                        // reply shows the server's remsg and stops the spinner.
                        if ("1".equals(data.recode) && data.redata != null) {
                            if (data.redata.containsKey("userRole") && data.redata.get("userRole") != null) {
                                String userRole = data.redata.get("userRole").toString();
                                // Only the 设计师 role also starts the measure-room query, whose
                                // result goes only to the cache.
                                if (userRole.equals("设计师")) {//设计师 请求测量房间
                                    requestDesignData();
                                }
                                // Stored so that initView can show this role straight away on the
                                // next start.
                                SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.USER_ROLE, userRole);
                                title_bar.setTitle(data.redata.get("userRole").toString());
                                titleBar_hide.setText(data.redata.get("userRole").toString());
                            }
                            if (data.redata.containsKey("appmToolkitListTop") && data.redata.get("appmToolkitListTop") != null) {
                                // Each list present in redata replaces both its cache entry and
                                // its field. A list that is missing or null in the reply leaves
                                // its previous field, so that section is rebuilt from old data.
                                SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.HOME_TOOL_TOP, data.redata.get("appmToolkitListTop").toString());
                                //首页头部 跟 第一个任务
                                if (mToolkitListTop != null)
                                    if (mToolkitListTop.size() > 1) {
                                        mToolkitListTop.clear();
                                    }
                                SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.HOME_TOOL_TOP,
                                        data.redata.get("appmToolkitListTop").toString());
                                mToolkitListTop = JSONUtils.parseArray(data.redata.get("appmToolkitListTop").toString(), HomeToolkitTopEntity.class);
                            }
                            if (data.redata.containsKey("appmToolkitListBottom") && data.redata.get("appmToolkitListBottom") != null) {
                                if (mToolkitListBottom != null) {
                                    if (mToolkitListBottom.size() > 1) {
                                        mToolkitListBottom.clear();
                                    }
                                }
                                SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.HOME_TOOL_BOTTOM,
                                        data.redata.get("appmToolkitListBottom").toString());
                                mToolkitListBottom = JSONUtils.parseArray(data.redata.get("appmToolkitListBottom").toString(), HomeToolkitBottomEntity.class);
                            }
                            // Order matters: the top section sets mIndex, which addGtasksView then
                            // uses as its insert position.
                            setTopView();
                            setGtasksView();
                            setBottomView();
                            mDelegateAdapter.setAdapters(mAdapters);

                            // Emptied after the hand-over so the next rebuild starts from an empty
                            // list instead of appending a second copy of every section.
                            mAdapters.clear();
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        } else { //请求失败 提示服务端消息
                            ToastUtils.show(data.remsg);
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport error only stops the spinner; the screen keeps whatever it
                        // last showed.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
        //待办
        requestGtaskList();
    }

    //待办
    private void requestGtaskList() {
        // Unlike the toolkit reply, this reply is parsed here and has no recode check. Its redata
        // is cached and parsed as the to-do list whatever else the reply holds.
        RequestService.getHomeGtasksList(getActivity(), new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                JSONObject res = JSON.parseObject(data);
                if (mGtasksEntityList != null) {
                    if (mGtasksEntityList.size() > 1) {
                        mGtasksEntityList.clear();
                    }
                }

                SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.HOME_GTASKS_LIST, res.getString("redata"));
                mGtasksEntityList = JSONUtils.parseArray(res.getString("redata"), HomeGtasksEntity.class);

                // Rebuilds all three sections, not only the to-do one, using the toolkit fields as
                // they stand at this moment.
                setTopView();
                setGtasksView();
                setBottomView();
                mDelegateAdapter.setAdapters(mAdapters);
                mDelegateAdapter.notifyDataSetChanged();
                mAdapters.clear();
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    //底部
    private void setBottomView() {
        // Skipped when the list is null or empty, so addBottomView can assume at least one item.
        if (mToolkitListBottom != null && !mToolkitListBottom.isEmpty()) {
            addBottomView();
        }
    }

    //待办
    private void setGtasksView() {
        // addGtasksView reads index 0 for the title, so this check keeps that read in range. A
        // one-item list yields a title with no rows.
        if (mGtasksEntityList != null && !mGtasksEntityList.isEmpty()) {
            addGtasksView();
        }
    }

    //头部
    private void setTopView() {
        // Both top builders read index 0, which this check guarantees exists.
        if (mToolkitListTop != null && !mToolkitListTop.isEmpty()) {
            addHeaderView();
            addGridView();
        }
    }

    /**
     * View-type IDs returned by the sub-adapters. With the shared view-type mode of
     * mDelegateAdapter they must stay distinct so views are not recycled across sections.
     */
    interface Config {
        int HEADER_VIEW_TYPE = 1;
        int GRID_VIEW_TYPE = 2;
        int GTASKS_VIEW_TYPE = 3;
        int BOTTOM_VIEW_TYPE = 4;
        int TITLE_TASKS_TYPE = 5;
        int TITLE_VIEW_TYPE = 6;
    }

    /**
     * Adds the photo banner only when the first top entry has moduleCount 1 and an icourl or
     * backurl. In every other case it shows the normal title bar, hides the overlay and adds
     * nothing. When the banner is added, mIndex counts it so the to-do section lands after it.
     */
    private void addHeaderView() {
        //重置
        mIndex = 0;
        HomeToolkitTopEntity homeAdapter_banner_entity = mToolkitListTop.get(0);
        // moduleCount 1 on the first entry marks it as a banner rather than a grid icon;
        // addGridView applies the same test to leave it out of the grid.
        if (homeAdapter_banner_entity.moduleCount != 1) {
            //重置
            isHeaderPhoto = false;
            mIndex = 0;
            rl_titleBar.setVisibility(View.VISIBLE);
            titleBar_hide.setVisibility(View.GONE);
        } else {

            // A banner entry with neither URL gets no header, yet addGridView still drops it from
            // the grid because its moduleCount is 1.
            if (TextUtils.isEmpty(homeAdapter_banner_entity.icourl) && TextUtils.isEmpty(homeAdapter_banner_entity.backurl)) {
                //重置
                isHeaderPhoto = false;
                mIndex = 0;
                rl_titleBar.setVisibility(View.VISIBLE);
                titleBar_hide.setVisibility(View.GONE);
                return;
            } else {
                ScreenUtils.setStatusBarTextColor(getActivity(), false);
            }
            isHeaderPhoto = true;
            titleBar_hide.setAlpha(0f);
            titleBar_hide.setVisibility(View.VISIBLE);
            // The photo header replaces the normal title bar; the overlay starts transparent and
            // the scroll listener fades it in.
            rl_titleBar.setVisibility(View.GONE);
            mHeaderAdapter = new BaseDelegateAdapter(getActivity()
                    , new LinearLayoutHelper()
                    , R.layout.item_home_one_image, 1, Config.HEADER_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(final BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    // Binds backurl only, although an icourl alone is also enough to make the
                    // header appear.
                    ImageLoadingConfig.displayImage(homeAdapter_banner_entity.backurl, (ImageView) holder.getView(R.id.iv_one),
                            R.drawable.ic_home_top_default);
                    holder.getView(R.id.iv_one).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //首页头部item跳转
                            if (homeAdapter_banner_entity.url != null) {
                                // The tap does nothing when url is null.
                                StartJumpUtils.goNext(getActivity(), homeAdapter_banner_entity.url, CommonUtils.isShowWebBar(homeAdapter_banner_entity.isShowTitle));
                            }
                        }
                    });
                }

                @Override
                public int getItemViewType(int position) {
                    return Config.HEADER_VIEW_TYPE;
                }
            };
            mAdapters.add(mHeaderAdapter);
            mIndex++;
        }
    }

    //任务
    private void addGridView() {
        // Grid entries are the whole top list, or all but the first when the first is a banner.
        HomeToolkitTopEntity homeAdapter_banner_entity = mToolkitListTop.get(0);
        final List<HomeToolkitTopEntity> gridEntityList = new ArrayList<>();
        // Example: [banner(1), A(4), B(4), C(4), D(4)] gives a 4-column grid of A to D, while a
        // list holding only the banner returns below with no grid.
        if (homeAdapter_banner_entity.moduleCount == 1) {
            for (int i = 1; i < mToolkitListTop.size(); i++) {
                gridEntityList.add(mToolkitListTop.get(i));
            }
        } else {
            for (int i = 0; i < mToolkitListTop.size(); i++) {
                gridEntityList.add(mToolkitListTop.get(i));
            }
        }
        if (gridEntityList.isEmpty()) {
            return;
        }
        // The column count comes from the first grid entry's moduleCount; the other entries'
        // values are ignored.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(gridEntityList.get(0).moduleCount);
        gridLayoutHelper.setMargin(0, 70, 0, 80);
        gridLayoutHelper.setVGap(70);
        gridLayoutHelper.setBgColor(Color.WHITE);
        // With auto-expand off, a short last row keeps column-width cells instead of stretching.
        gridLayoutHelper.setAutoExpand(false);
        // gridEntityList is a list built in this method, so reassigning mToolkitListTop later does
        // not change which entries this adapter binds.
        BaseDelegateAdapter mGridAdapter = new BaseDelegateAdapter(getActivity()
                , gridLayoutHelper
                , R.layout.item_home_icon, gridEntityList.size(), Config.GRID_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_grid_name, gridEntityList.get(position).name);
                ImageLoadingConfig.displayImage(gridEntityList.get(position).icourl,
                        (ImageView) holder.getView(R.id.iv_grid_icon), R.drawable.d_construction_progress_default_icon);
                FileUtils.LoadImgToBackground(getActivity(),
                        gridEntityList.get(position).backurl, (RelativeLayout) holder.getView(R.id.rl_homeIcon));
                holder.getView(R.id.rl_homeIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //首页任务跳转
                        StartJumpUtils.goNext(getActivity(), gridEntityList.get(position).url,
                                CommonUtils.isShowWebBar(gridEntityList.get(position).isShowTitle));
                    }
                });
            }

            @Override
            public int getItemViewType(int position) {
                return Config.GRID_VIEW_TYPE;
            }
        };
        mAdapters.add(mGridAdapter);
        // Counts the grid so the to-do section is inserted after it.
        mIndex++;
    }

    //待办
    private void addGtasksView() {
        // The first to-do entry supplies only the section title; entries 1 onward become rows.
        // Title and rows go in at mIndex and mIndex+1, right after the top section. For example,
        // with a header and a grid they land at positions 2 and 3.
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        mGtasksTitleAdapter = new BaseDelegateAdapter(getActivity(), layoutHelper, R.layout.item_home_gtasks_title, 1, Config.TITLE_TASKS_TYPE) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Reads the field at bind time, so the title comes from whatever list the field
                // holds then.
                holder.setText(R.id.tv_gtasks_title, mGtasksEntityList.get(0).name);
            }

            @Override
            public int getItemViewType(int position) {
                return Config.TITLE_TASKS_TYPE;
            }
        };

        mAdapters.add(mIndex, mGtasksTitleAdapter);
        final List<HomeGtasksEntity> gtasksEntityList = new ArrayList<>();
        for (int i = 1; i < mGtasksEntityList.size(); i++) {
            gtasksEntityList.add(mGtasksEntityList.get(i));
        }

        mGtaskAdapter = new BaseDelegateAdapter(getActivity()
                , new LinearLayoutHelper()
                , R.layout.item_home_gtasks, gtasksEntityList.size(), Config.GTASKS_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                // The first row hides its line view (setGone with false hides it), and every later
                // row shows it.
                if (position == 0) {
                    holder.setGone(R.id.line, false);
                } else {
                    holder.setGone(R.id.line, true);
                }
                ImageLoadingConfig.displayImage(gtasksEntityList.get(position).icourl, (ImageView) holder.getView(R.id.iv_gtasks), 0);
                holder.setText(R.id.tv_gtasks_name, gtasksEntityList.get(position).name);
                // count and unit are shown as the server sent them, with no formatting.
                holder.setText(R.id.tv_gtasks_num, gtasksEntityList.get(position).count);
                holder.setText(R.id.tv_gtasks_unit, gtasksEntityList.get(position).unit);
                holder.getView(R.id.rl_gtasts).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //待办跳转
                        StartJumpUtils.goNext(getActivity(), gtasksEntityList.get(position).url,
                                CommonUtils.isShowWebBar(gtasksEntityList.get(position).isShowTitle));
                    }
                });
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }
        };
        mAdapters.add(mIndex + 1, mGtaskAdapter);

        // Reset so the next rebuild does not reuse this insert position.
        mIndex = 0;
    }

    //底部
    private void addBottomView() {
        //分割线
        BaseDelegateAdapter mTitleViewAdapter = new BaseDelegateAdapter(getActivity()
                , new LinearLayoutHelper()
                , R.layout.item_view_line, 1, Config.TITLE_VIEW_TYPE) {
            @Override
            public int getItemViewType(int position) {
                return Config.TITLE_VIEW_TYPE;
            }
        };
        // The divider and then the grid are appended at the end of mAdapters, after the to-do
        // section.
        mAdapters.add(mTitleViewAdapter);
        // Always two columns, whatever moduleCount the bottom entries carry.
        GridLayoutHelper bottomGridLayoutHelper = new GridLayoutHelper(2);
        bottomGridLayoutHelper.setMargin(20, 60, 20, 80);
        bottomGridLayoutHelper.setAutoExpand(false);
        bottomGridLayoutHelper.setVGap(20);
        bottomGridLayoutHelper.setHGap(20);
        bottomGridLayoutHelper.setBgColor(Color.WHITE);
        BaseDelegateAdapter mBottomAdapter = new BaseDelegateAdapter(getActivity()
                , bottomGridLayoutHelper
                , R.layout.item_home_bottom_image, mToolkitListBottom.size(), Config.BOTTOM_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                // Reads the mToolkitListBottom field at bind time rather than a list copied at
                // build time, unlike the top grid and the to-do rows. The item count, however, was
                // fixed when this adapter was built.
                ImageLoadingConfig.displayImage(mToolkitListBottom.get(position).backurl, (ImageView) holder.getView(R.id.iv_one), 0);
                holder.getView(R.id.iv_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //底部跳转
                        StartJumpUtils.goNext(getActivity(), mToolkitListBottom.get(position).url,
                                CommonUtils.isShowWebBar(mToolkitListBottom.get(position).isShowTitle));
                    }
                });
            }
        };
        mAdapters.add(mBottomAdapter);
        // Reset so a rebuild that skips the top section does not start from a stale insert
        // position.
        mIndex = 0;
    }

    /**
     * Queries measured rooms for the stored login name and worker number, and caches a non-empty
     * reply under DESIGN_MEASURE_ROOM; errors are ignored.
     */
    private void requestDesignData() {
        String userName = SharedPreferenceUtil.getStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.USER_LOGINNAME, "");
        String workerNo = SharedPreferenceUtil.getStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        RequestService.measureRoomQuery(getActivity(), userName, workerNo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.DESIGN_MEASURE_ROOM,
                                    data);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    /**
     * Runs on the main thread for a BackEvent. When isRefresh is set, it shows the spinner and
     * reloads only the to-do list, whose response still rebuilds all sections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(BackEvent event) {
        if (event.isRefresh) {
            if (mRefreshLayout != null) {
                mRefreshLayout.measure(0, 0);
                mRefreshLayout.setRefreshing(true);
            }
            requestGtaskList();
        }
    }
}
