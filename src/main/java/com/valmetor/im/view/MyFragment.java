/*
 * Builds the profile page as one RecyclerView whose sections come from up to three vlayout
 * sub-adapters: a user-info header, a grid of counters and a list of function rows. initView first
 * shows only the function list, then rebuilds from JSON cached in shared preferences if any of it
 * exists. requestMyList fetches fresh data, caches each section's raw JSON and rebuilds the page.
 * mAdapters is a shared scratch list: each add method appends one sub-adapter, and the caller
 * hands the list to setAdapters and then clears it, so the call order (header, grid, list) sets
 * the on-screen order. Bind code reads mInfoEntity, mListMiddle and mFuctionList at bind time, so
 * replacing those fields changes what later binds show.
 */
package com.valmetor.im.view;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.RespEntity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.entity.IMUserProfileInfoEntity;
import com.valmetor.im.entity.MyEntity;
import com.valmetor.im.entity.MyInfoEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ImageLoadingConfig;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.widget.RatingBar;
import com.yongchun.library.utils.FileUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyFragment extends BaseLazyFragment {
    /**
     * View type ids that are passed to each BaseDelegateAdapter; the header also returns its id
     * from getItemViewType.
     */
    interface Config {
        int HEADER_VIEW_TYPE = 1;//用户信息头布局
        int GRID_VIEW_TYPE = 2;//中间九宫格布局
        int LIST_VIEW_TYPE = 3;//功能栏布局
    }

    private EaseUser easeUser;
    private EaseTitleBar title_bar;
    /**
     * Reassigned on every header bind to that row's avatar view.
     */
    private ImageView imageAvatar;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Scratch list filled by the add methods and cleared after each setAdapters call, so every
     * build starts from empty.
     */
    private List<DelegateAdapter.Adapter> mAdapters;

    private MyInfoEntity mInfoEntity;//个人信息数据源布局
    private List<MyEntity> mListMiddle;//中间九宫格数据源布局
    private List<MyEntity> mFuctionList;//功能栏数据源布局

    private IMUserProfileInfoEntity mUserProfile;//用户详情
    @Override
    protected void initView() {
        easeUser = DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo();

        title_bar = mRootView.findViewById(R.id.title_bar);
        title_bar.getLeftImage().setVisibility(View.GONE);

        mAdapters = new LinkedList<>();
        mRefreshLayout = mRootView.findViewById(R.id.srl_refresh);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh runs the same request and rebuild as the first load.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMyList();
            }
        });

        mRecyclerView = mRootView.findViewById(R.id.rlv_my);
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager,true);
        mRecyclerView.setAdapter(mDelegateAdapter);
        // Nothing is loaded yet, so mFuctionList is null here and this adds the default settings
        // row; the page is never blank.
        addListView();//添加功能栏布局
        mDelegateAdapter.setAdapters(mAdapters);
        mAdapters.clear();

        // An empty string means that section was never cached, because "" is the default read
        // value.
        String jsonMyInfoEntity = SharedPreferenceUtil.getStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.MY_USER_INFO, "");
        String jsonNumGridList = SharedPreferenceUtil.getStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.MY_GRID_LIST, "");
        String jsonFunctionList = SharedPreferenceUtil.getStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.MY_FUNCTION_LIST, "");
        // The cached build runs if any one of the three sections is cached; the add methods skip a
        // header whose entity is null and a grid whose list is null or empty.
        if (!"".equals(jsonMyInfoEntity)||!"".equals(jsonNumGridList)||!"".equals(jsonFunctionList)){
            mInfoEntity = JSONUtils.parseObject(jsonMyInfoEntity, MyInfoEntity.class);
            mListMiddle = JSONUtils.parseArray(jsonNumGridList, MyEntity.class);
            mFuctionList = JSONUtils.parseArray(jsonFunctionList, MyEntity.class);
            addUserInfoView();//添加用户信息布局
            addGridView();//添加中间九宫格布局
            addListView();//添加功能栏布局
            mDelegateAdapter.setAdapters(mAdapters);
            mAdapters.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads data with the spinner shown; if initView has not set up the refresh layout yet, it
     * requests without the spinner.
     */
    @Override
    protected void initData() {
        if (mRefreshLayout == null) {
            requestMyList();
        } else {
            // Posting defers the call to the view's UI-thread queue, so setRefreshing(true) runs
            // after the view is set up and the spinner appears.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    requestMyList();
                }
            });
        }
    }

    /**
     * 请求数据
     */
    private void requestMyList() {
        // Drops sub-adapters left over from an earlier build that were never handed over.
        if (mAdapters.size() > 0) {
            mAdapters.clear();
        }
        // Volley delivers both callbacks on the main thread, so they can touch the adapters and
        // the spinner directly.
        RequestService.getMyList(getActivity(), new Response.Listener<RespEntity>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(RespEntity response) {
                try {
                    // Only recode "1" with a non-null payload rebuilds the page; any other reply
                    // just stops the spinner and leaves the current rows in place.
                    if ("1".equals(response.recode) && response.redata != null) {
                        // A section is rebuilt only when its key is present and non-null, and its
                        // raw JSON is cached first for the next cold start. A header or grid
                        // missing from the response is not re-added, so it disappears after
                        // setAdapters. The function list is always re-added by addListView, which
                        // falls back to the default settings row.
                        if (response.redata.containsKey("appmToolkitTop") && response.redata.get("appmToolkitTop") != null) {//个人信息
                            SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.MY_USER_INFO, response.redata.get("appmToolkitTop").toString());
                            mInfoEntity = JSONUtils.parseObject(response.redata.get("appmToolkitTop").toString(), MyInfoEntity.class);
                            addUserInfoView();//添加用户信息布局
                        }
                        if (response.redata.containsKey("appmToolkitListMiddle") && response.redata.get("appmToolkitListMiddle") != null) {//中间九宫格
                            SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.MY_GRID_LIST, response.redata.get("appmToolkitListMiddle").toString());
                            mListMiddle = JSONUtils.parseArray(response.redata.get("appmToolkitListMiddle").toString(), MyEntity.class);
                            addGridView();//添加中间九宫格布局
                        }
                        if (response.redata.containsKey("appmToolkitListBottom") && response.redata.get("appmToolkitListBottom") != null) {//功能栏列表
                            SharedPreferenceUtil.setStringSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.MY_FUNCTION_LIST, response.redata.get("appmToolkitListBottom").toString());
                            mFuctionList = JSONUtils.parseArray(response.redata.get("appmToolkitListBottom").toString(), MyEntity.class);
                        }
                        addListView();//添加功能栏布局
                        //一次性把数据全都加载
                        mDelegateAdapter.setAdapters(mAdapters);
                        // Forces every row to rebind, so views whose type and position are
                        // unchanged still show the new field values.
                        mDelegateAdapter.notifyDataSetChanged();
                        mAdapters.clear();
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mAdapters.clear();
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner stops; the rows from the cache or the last
                // load stay on screen.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * 头部个人信息布局
     */
    private void addUserInfoView() {
        // Without an entity there is no header row; the grid or list then becomes the first
        // section.
        if (mInfoEntity != null) {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            helper.setMargin(0, 20, 0, 0);
            //布局view数据源大小
            BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(getActivity(), helper, R.layout.item_my_user_info, 1, Config.HEADER_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(final BaseViewHolder holder,  final int position) {
                    super.onBindViewHolder(holder, position);
                    ConstraintLayout constraintLayout = (ConstraintLayout) holder.getView(R.id.ctl_my_userInfo_bg);
                    imageAvatar = (ImageView)holder.getView(R.id.iv_userHeader);
                    // Loads the background image and the avatar; ikj_user_head is used for both
                    // fallback drawables of the avatar load.
                    FileUtils.LoadImgToBackground(getActivity(), mInfoEntity.backUrl, constraintLayout);
                    EaseUserUtils.setNewUserAvatar(getActivity(), mInfoEntity.userAvatar, imageAvatar,R.drawable.ikj_user_head,R.drawable.ikj_user_head);
                    holder.setText(R.id.tv_userName, mInfoEntity.name);
                    holder.setText(R.id.tv_userRole, mInfoEntity.role);
                    RatingBar ratingBar = holder.getView(R.id.rb_level);
                    // A level of 0 hides the rating bar; any other value is passed straight to
                    // setStar, so level 3 gives setStar(3).
                    if (mInfoEntity.level != 0) {
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setStar(Integer.valueOf(mInfoEntity.level).intValue());
                    } else {
                        ratingBar.setVisibility(View.GONE);
                    }
                   // Tapping the avatar opens SeeBigPictureActivity with a one-item URL list and
                   // request code 2; onActivityResult reloads the page for that code.
                   holder.getView(R.id.iv_userHeader).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           ArrayList<String> imgData = new ArrayList<>();
                           imgData.add(mInfoEntity.userAvatar);
                           Intent intent = new Intent(getActivity(), SeeBigPictureActivity.class);
                           intent.putExtra("type", 5);
                           intent.putStringArrayListExtra("avatarUrl", imgData);
                           startActivityForResult(intent, 2);
                       }
                   });
                }

                @Override
                public int getItemViewType( int position) {
                    return Config.HEADER_VIEW_TYPE;
                }
            };
            mAdapters.add(baseDelegateAdapter);
        }
    }
    /**
     * 中间九宫格布局
     */
    private void addGridView() {
        // A null or empty grid list adds no grid section, and guarding here also protects the
        // get(0) below.
        if (mListMiddle != null && !mListMiddle.isEmpty()) {
            // The column count comes only from the first entry's moduleCount; with moduleCount 4
            // and 8 entries the grid shows two rows of four.
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(mListMiddle.get(0).moduleCount);//网格布局，设置图列数量
            gridLayoutHelper.setMargin(0, 20, 0, 0);
            gridLayoutHelper.setAutoExpand(false);//如果你想让一个RecyclerView部分网格化，部分是其他布局，可以设置helper.setAutoExpand(false);
            //布局view数据源大小
            BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(getActivity(), gridLayoutHelper, R.layout.item_my_num_grid, mListMiddle.size(), Config.GRID_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    TextView tv_myNum = holder.getView(R.id.tv_myNum);
                    // The icon font is created from assets on every bind of every cell.
                    Typeface iconType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myIconType.ttf");
                    tv_myNum.setTypeface(iconType);
                    String count = mListMiddle.get(position).count;
                    String score = mListMiddle.get(position).score;
                    // The displayed value is count first, then score, then "0"; for example, count
                    // "" with score "4.5" shows "4.5".
                    if (count != null && !"".equals(count)) {
                        tv_myNum.setText(count);//先显示数量
                    } else if (score != null && !"".equals(score)) {
                        tv_myNum.setText(score);//如果没有数量，显示分数
                    } else {
                        tv_myNum.setText("0");//都没有，显示0
                    }
                    // Any non-null icourl, even an empty one, switches the cell to icon mode and
                    // hides the number.
                    if (mListMiddle.get(position).icourl != null) {
                        tv_myNum.setVisibility(View.GONE);//先隐藏数量或分数
                        holder.setGone(R.id.iv_grid_icon, true);//然后显示图标
                        ImageLoadingConfig.displayImage(mListMiddle.get(position).icourl, (ImageView) holder.getView(R.id.iv_grid_icon), 0);
                    } else {
                        tv_myNum.setVisibility(View.VISIBLE);//显示数量或分数
                        holder.setGone(R.id.iv_grid_icon, false);//隐藏图标
                    }
                    holder.setText(R.id.tv_title, mListMiddle.get(position).name);
                    holder.getView(R.id.ll_myGrid).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // isShowTitle decides, through CommonUtils, whether the target opens
                            // with a web title bar.
                            StartJumpUtils.goNext(getActivity(), mListMiddle.get(position).url, CommonUtils.isShowWebBar(mListMiddle.get(position).isShowTitle));
                        }
                    });
                }
            };
            mAdapters.add(baseDelegateAdapter);
        }
    }

    /**
     * 功能栏列表布局
     */
    private void addListView() {
        // Exactly one list sub-adapter is added on every call, either one row per mFuctionList
        // entry or the single default settings row.
        LinearLayoutHelper listLayoutHelper = new LinearLayoutHelper();
        listLayoutHelper.setMargin(0, 20, 0, 0);
        if (mFuctionList != null && !mFuctionList.isEmpty()) {
            mAdapters.add(new BaseDelegateAdapter(getActivity(), listLayoutHelper, R.layout.item_my_fuction_list, mFuctionList.size(), Config.LIST_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    // The divider is hidden on the first row, so dividers appear only between
                    // rows.
                    if (position == 0) {
                        holder.getView(R.id.line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.line).setVisibility(View.VISIBLE);
                    }
                    holder.setText(R.id.tv_contentType, mFuctionList.get(position).name);
                    ImageLoadingConfig.displayImage(mFuctionList.get(position).icourl, (ImageView) holder.getView(R.id.iv_listIcon), 0);
                    holder.getView(R.id.rl_function).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = mFuctionList.get(position).url;
                            // A null url makes the row do nothing; otherwise the url text picks
                            // the action: the clear-chat marker opens a dialog, ".pdf" opens the
                            // PDF viewer, and anything else goes through StartJumpUtils.
                            if (url != null) {
                                if (url.contains("fuction_qingchuliaotianjilu")) {
                                    //清除本地聊天记录
                                    ClearLocalMsgDialogFragment clearDialog = ClearLocalMsgDialogFragment.newInstance();
                                    // The dialog is added through the activity's framework
                                    // fragment manager; commitAllowingStateLoss does not throw if
                                    // the activity state has already been saved.
                                    FragmentTransaction mFragTransaction = getActivity().getFragmentManager().beginTransaction();
                                    mFragTransaction.add(clearDialog, "ClearLocalMsgFragmentDialog");
                                    mFragTransaction.commitAllowingStateLoss();
                                }else if (url.contains(".pdf")){
                                    Intent intent = new Intent();
                                    intent.putExtra("path",url);
                                    intent.putExtra("name","服务协议");
                                    intent.putExtra("time_stamp","");
                                    intent.setClass(mActivity, PDFViewActivity.class);
                                    startActivity(intent);
                                }else {
                                    StartJumpUtils.goNext(getActivity(), url, CommonUtils.isShowWebBar(mFuctionList.get(position).isShowTitle));
                                }
                            }
                        }
                    });
                }
            });
        } else {
            //默认显示设置
            mAdapters.add(new BaseDelegateAdapter(getActivity(), listLayoutHelper, R.layout.item_my_fuction_list, 1, Config.LIST_VIEW_TYPE) {
                @Override
                public void onBindViewHolder(final BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    if (position == 0) {
                        holder.getView(R.id.line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.line).setVisibility(View.VISIBLE);
                    }
                    holder.setText(R.id.tv_contentType, "设置").setGone(R.id.iv_listIcon, false);
                    holder.getView(R.id.rl_function).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyFragment.this.goNext(NewSettingActivity.class);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes only from the avatar tap; the page reloads whatever the result code
        // is.
        if (requestCode == 2) {
            requestMyList();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_my;
    }

    @Override
    protected boolean setFragmentTarget() {
        return true;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }
}
