/*
 * Fetches the goods list for one order from the server, shows it grouped by work type, and lets
 * the user build a cart of AssistAccessor quantities in a bottom sheet before asking for delivery.
 * findViews reads the two order numbers from the launching Intent and calls requestMaterial. Its
 * response fills mData, creates the work-type and goods adapters, and seeds mCarAccessorList
 * either from the per-order rows in SelMaterialsDao or, when there are none, from the quantities
 * the server sent. The add, reduce and edit handlers keep several copies of each quantity in step:
 * the askNum on the goods, the cart list, the database rows and totalPrice, which they recompute
 * from the whole cart. Submitting checks every cart line against its limit and hands the cart to
 * ApplyDeliveryActivity, whose RESULT_FINISH closes this screen as well.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.CartCommodityUnitPriceListAdapter;
import com.valmetor.im.adapter.CommodityUnitPriceListAdapter;
import com.valmetor.im.adapter.MaterialsCommodityAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.db.SelMaterialsDao;
import com.valmetor.im.entity.AssistAccessor;
import com.valmetor.im.entity.ModelData;
import com.valmetor.im.entity.SelMaterials;
import com.valmetor.im.util.CartHelper;
import com.valmetor.im.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as add/reduce listener on the goods, search and cart adapters and as item listener on
 * the work-type adapter, so every callback writes to the same fields; a change in one handler must
 * keep cart, totals and cached rows consistent with the others.
 */
public class MaterialsCheckActivity extends BaseActivity implements CommodityUnitPriceListAdapter.AddCartListener,
        CartHelper.OnCartResultListener, MaterialsCommodityAdapter.OnItemClickListener {

    private View bottomSheetView;
    private BottomSheetBehavior mBehavior;
    private ImageView mCartView;
    private TimePickerView tpview;
    private TextView mDeliveryDate;
    private MaterialsCommodityAdapter materialsCommodityAdapter;
    private CommodityUnitPriceListAdapter commodityUnitPriceListAdapter;
    private CartCommodityUnitPriceListAdapter mCartCommodityUnitPriceListAdapter;
    private RecyclerView mCartCommodityUnitPriceListView;
    private CartHelper mCartHelper;
    /**
     * Cart contents, bound directly to the cart adapter. In requestMaterial the entries are the
     * very objects of mData's goods list, so setting askNum on one changes both. The add paths
     * check goodsNo before adding.
     */
    private ArrayList<AssistAccessor> mCarAccessorList = new ArrayList<>();
    /**
     * Goods matching the current search text, rebuilt on every text change from the objects in
     * mData's goods list.
     */
    private ArrayList<AssistAccessor> mSearchlist = new ArrayList<>();
    //顶部搜索框
    private ImageView mSearchView;

    private RelativeLayout rl_search;
    private TextView mClear;
    private EditText mSearchEdit;
    //清空搜索框
    private ImageButton mClearSearch;
    //提交申请
    private TextView mSubmitView;
    //总价
    private TextView mTotalAmountView;
    /**
     * rl and cartRLayout are the two containers the add-to-cart animation can run in, chosen by
     * getRecyclerViewParent.
     */
    private RelativeLayout rl, cartRLayout;
    private TextView cartCount;
    private CoordinatorLayout mCoordinatorLayout;
    private ModelData mData;
    private RecyclerView mMaterialsCommodityView, mCommodityUnitPriceListView, mSearchListView;
    //搜搜适配器
    private CommodityUnitPriceListAdapter mSearchAdapter;
    //应用取料Activity 的返回代码
    public static final int RESULT_FINISH = 999;
    /**
     * Sum of price times the integer part of askNum over the cart. The add and reduce handlers
     * reset it to 0 and re-add every line, while requestMaterial only adds to it.
     */
    private double totalPrice;
    /**
     * orderNum and managerNum come from the "ordernum" and "managernum" extras that invoke sets,
     * and are passed to requestMaterial and ApplyDeliveryActivity.
     */
    private String orderNum;
    private String managerNum;
    //缓存
    private SelMaterialsDao mSelMaterialsDao;
    /**
     * A single record is reused for every cache write: requestMaterial sets orderNo and askMsg
     * once, and each save overwrites only goodsNo and askNum before handing it to
     * saveSelMaterials.
     */
    private SelMaterials mSelMaterials;
    /**
     * Rows stored for the current order, read once after the response arrives.
     */
    private List<SelMaterials> mSelMaterialsCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCartHelper = new CartHelper(this);
        // The DAO uses the application context and the name "materials_check"; each read, delete
        // and update here is keyed by the order number from mData.
        mSelMaterialsDao = new SelMaterialsDao(this.getApplicationContext(), "materials_check");
        mSelMaterials = new SelMaterials();
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_materials_check);
    }

    @Override
    public void findViews() {

        bottomSheetView = findViewById(R.id.bottom_sheet_view);
        // BottomSheetBehavior.from needs the view to be a direct child of a CoordinatorLayout;
        // mBehavior drives every expand and collapse of the cart sheet.
        mBehavior = BottomSheetBehavior.from(bottomSheetView);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coorlayout);


        mSearchEdit = (EditText) findViewById(R.id.et_search_edit);
        mSearchView = (ImageView) findViewById(R.id.search_btn);
        mTotalAmountView = (TextView) findViewById(R.id.total_amount);
        mSubmitView = (TextView) findViewById(R.id.submit);
        cartCount = (TextView) findViewById(R.id.ikj_activity_materials_check_car_count);
        mDeliveryDate = (TextView) findViewById(R.id.ikj_activity_materials_check_delivery_date);
        rl = (RelativeLayout) findViewById(R.id.rl);
        cartRLayout = (RelativeLayout) findViewById(R.id.cart_rl);
        mCartView = (ImageView) findViewById(R.id.cart);
        mClear = (TextView) findViewById(R.id.ikj_activity_materials_clear);
        mClearSearch = (ImageButton) findViewById(R.id.search_clear);

        rl_search = (RelativeLayout) findViewById(R.id.search_rl);

        mMaterialsCommodityView = (RecyclerView) findViewById(R.id.materials_commodity);
        mMaterialsCommodityView.setLayoutManager(new LinearLayoutManager(this));
        mSearchListView = (RecyclerView) findViewById(R.id.commodity_search_unit_price_list);
        mSearchListView.setLayoutManager(new LinearLayoutManager(this));
        mCommodityUnitPriceListView = (RecyclerView) findViewById(R.id.commodity_unit_price_list);
        mCommodityUnitPriceListView.setLayoutManager(new LinearLayoutManager(this));
        mCartCommodityUnitPriceListView = (RecyclerView) findViewById(R.id.cart_commodity_unit_price_list);
        mCartCommodityUnitPriceListView.setLayoutManager(new LinearLayoutManager(this));
        // The cart adapter holds mCarAccessorList itself, so changing that list and calling
        // notifyDataSetChanged is how the sheet gets refreshed.
        mCartCommodityUnitPriceListAdapter = new CartCommodityUnitPriceListAdapter(this, mCarAccessorList);
        mCartCommodityUnitPriceListAdapter.setAddCartListener(this);
        mCartCommodityUnitPriceListView.setAdapter(mCartCommodityUnitPriceListAdapter);


        //initialize the myTimePicker
        initTimePicker();
        Intent intent = getIntent();
        if (intent != null) {
            orderNum = intent.getStringExtra("ordernum");
            managerNum = intent.getStringExtra("managernum");
            // The request is sent only when there is an Intent; missing extras are passed on as
            // null.
            requestMaterial(orderNum, managerNum);
        }
    }

    @Override
    public void setListener() {
        //设置送料日期
        mDeliveryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tpview is built by initTimePicker during findViews. Its selection callback is
                // empty, so picking a date does not change this text view.
                tpview.show();
            }
        });

        // Resets the order to nothing selected: every goods quantity back to "0", the order's
        // cache rows deleted, the cart emptied and the total shown as zero. It reads mData and
        // both adapters, so it relies on requestMaterial having filled them.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //accessorList 重新设置每项商品askNum 为0
                for (int i = 0; i < mData.getData().getAccessorList().size(); i++) {
                    mData.getData().getAccessorList().get(i).setAskNum("0");
                }
                //清空数据库缓存
                mSelMaterialsDao.deleteSelMaterials(mData.getData().getOrderNo());
                //清空购物车
                mCarAccessorList.clear();
                cartCount.setText("0");
                cartCount.setVisibility(View.GONE);
                mClear.setVisibility(View.GONE);
                mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
                materialsCommodityAdapter.clear();
                materialsCommodityAdapter.notifyDataSetChanged();
                commodityUnitPriceListAdapter.notifyDataSetChanged();
                totalPrice = 0;
                mTotalAmountView.setText("￥0.0");
                bottomSheetStateCollapsed();
            }
        });

        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A collapsed sheet hides the dimmed CoordinatorLayout; bottomSheetStateExpanded
                // makes it visible again before expanding.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mCoordinatorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Dims the backdrop in step with the sheet: alpha is 102 times the offset, so a
                // half-open sheet (0.5) gives 51 and a fully open one (1.0) gives 102 out of 255,
                // over grey 35,35,35.
                mCoordinatorLayout.setBackgroundColor(Color.argb((int) (102 * slideOffset), 35, 35, 35));
            }
        });
        //展开购物车
        mCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the sheet: when expanded it collapses, and any other state expands it.
                if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetStateCollapsed();
                } else {
                    bottomSheetStateExpanded();
                }
            }
        });

        ((View) bottomSheetView.getParent()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                ViewGroup parent;
                if (action != MotionEvent.ACTION_DOWN) {
                } else {
                    // A press above the sheet's top edge plus a 10 px margin collapses the sheet.
                    // getY and getTop are both relative to this parent.
                    int h = 10;
                    parent = ((ViewGroup) v);
                    h += parent.getChildAt(0).getTop();
                    //判断是否是展开了点击在购物车上部，收起
                    if (event.getY() < h) {
                        bottomSheetStateCollapsed();
                    }
                }
                // Returning false leaves the event unconsumed, so the views below still receive
                // it.
                return false;
            }
        });
        //搜索重置
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires afterTextChanged, which makes the results visible again with
                // every goods matched, so clearing the list and hiding it have to come after this
                // call.
                mSearchEdit.setText("");
                mSearchlist.clear();
                mSearchListView.setVisibility(View.GONE);
            }
        });
        //搜索框监听
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    mClearSearch.setVisibility(View.GONE);
                } else {
                    mClearSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchListView.setVisibility(View.VISIBLE);
                String editable = s.toString();
                mSearchlist.clear();
                // The result list is made visible before this guard, so it shows up empty while
                // the goods have not been loaded yet.
                if (mData == null || mData.getData() == null || mData.getData().getAccessorList() == null) {
                    return;
                }
                // Matching is a case-sensitive substring test on goods name, goods number or
                // getCategoryNameL4. An empty query matches every goods because contains("") is
                // true, and a query "12" matches a goodsNo such as "A1203".
                for (AssistAccessor accessor : mData.getData().getAccessorList()) {
                    if (accessor.getGoodsName().contains(editable) || accessor.getGoodsNo().contains(editable)
                            || accessor.getCategoryNameL4().contains(editable))
                        mSearchlist.add(accessor);
                }
                // A fresh adapter is built on each change, and this screen is its add/reduce
                // listener, so changes made in search results update the cart the same way as the
                // main list.
                mSearchAdapter = new CommodityUnitPriceListAdapter(MaterialsCheckActivity.this, mSearchlist);
                mSearchListView.setAdapter(mSearchAdapter);
                mSearchAdapter.setAddCartListener(MaterialsCheckActivity.this);
            }

        });
        //开启搜索
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is enabled and requested before the keyboard is toggled, so typing goes
                // into the search box.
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
                    // Focused, the search bar drops its centring; unfocused, its content is
                    // centred again.
                    rl_search.setGravity(Gravity.NO_GRAVITY);
                } else {
                    rl_search.setGravity(Gravity.CENTER);
                }

            }
        });

        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") refills the search list through the watcher, so hiding the list
                // afterwards is what closes the results. clearFocus then re-centres the bar
                // through the focus listener.
                mSearchlist.clear();
                mSearchEdit.setText("");
                mSearchListView.setVisibility(View.GONE);
                mSearchEdit.clearFocus();
            }
        });
        //提交申请
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting needs at least one cart line.
                if (mCarAccessorList.isEmpty()) {
                    Toast.makeText(MaterialsCheckActivity.this, "请选择商品", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    //检查是否超出限额
                    boolean isOutLimit = false;

                    for (AssistAccessor accessor : mCarAccessorList) {
                        // Limit rule: an empty or "0" limit counts as 999, and askNum is truncated
                        // to an int before comparing. For example askNum "12.5" against limit "10"
                        // gives 12 > 10, so the line is flagged.
                        String limitNum = accessor.getLimitNum();
                        if (TextUtils.isEmpty(limitNum) || "0".equals(limitNum)) {
                            limitNum = "999";
                        } else {
                            limitNum = accessor.getLimitNum();
                        }
                        if (Double.valueOf(accessor.getAskNum()).intValue() > Integer.parseInt(limitNum)) {
                            ToastUtils.show("存在订货数量超过限额的商品，请在购物车中修改后重新提交！");
                            // Each over-limit line is marked for the cart adapter and the sheet is
                            // opened. The loop continues, so every over-limit line gets marked and
                            // the toast is shown once per such line.
                            accessor.setOutLimit(true);
                            isOutLimit = true;
                            mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
                            bottomSheetStateExpanded();
                        }
                    }
                    // The delivery screen opens only when no cart line exceeded its limit, and it
                    // receives the cart plus the order fields from mData.
                    if (!isOutLimit) {

                        ApplyDeliveryActivity.invoke(MaterialsCheckActivity.this, false
                                , mCarAccessorList
                                , orderNum
                                , managerNum
                                , mData.getData().getProjectName()
                                , mData.getData().getAskMsg()
                                , mData.getData().getPlanWorkingDate()
                                , mData.getData().getScheduleNo()
                                , mData.getData().getNote());
                    }
                }
            }
        });

        mCommodityUnitPriceListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mCommodityUnitPriceListView.getLayoutManager();
                int itemPosition = layoutManager.findFirstVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so syncing runs once scrolling stops. The
                // adapter position is used as an index into mData's goods list, the same list the
                // adapter was built on.
                if (newState == 0) {
                    //获取第一个显示位
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mCommodityUnitPriceListView
                            .getLayoutManager();
                    int itemPosition = layoutManager.findFirstVisibleItemPosition();
                    // 获取当前数据源
                    List<AssistAccessor> mAccessorList = mData.getData().getAccessorList();
                    // 获取当前显示位的商品
                    AssistAccessor commodity = mAccessorList.get(itemPosition);
                    String nextWorkType = commodity.getWorkType();
                    // 上一次的选中位
                    int pos = materialsCommodityAdapter.getSelectedPostion();
                    // If the first visible goods has the work type of the selected tab, nothing
                    // changes. Otherwise the first tab with that code is selected: if the list
                    // stops on a goods of type "B" while tab "A" is selected, the "B" tab becomes
                    // selected.
                    String currentWorkType = mData.getData().getWorkTypeList().get(pos).getCode();
                    // 相同则不做操作
                    if (currentWorkType.equals(nextWorkType)) {
                        return;
                    }
                    // 不同则更新其选中位
                    int size = mData.getData().getWorkTypeList().size();
                    for (int i = 0; i < size; i++) {
                        String workType = mData.getData().getWorkTypeList().get(i).getCode();
                        if (workType.equals(nextWorkType)) {
                            materialsCommodityAdapter.setItemSelected(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    //bottomSheetStateCollapsed
    private void bottomSheetStateCollapsed() {
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void bottomSheetStateExpanded() {
        // The backdrop is shown first, and the expansion is posted 50 ms later so it starts only
        // after the backdrop has been made visible.
        mCoordinatorLayout.setVisibility(View.VISIBLE);
        mCoordinatorLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }, 50);
    }


    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.materials_check_title);
    }

    //搜索结果显示时，返回先关闭搜索结果
    @Override
    public void onBackPressed() {
        if (mSearchListView.getVisibility() == View.VISIBLE) {
            mSearchlist.clear();
            mSearchListView.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * 加入购物车
     */
    @Override
    public void onAddClick(View view, AssistAccessor accessor) {
        // The flying-item animation runs in the sheet container when the cart is expanded and in
        // the main container otherwise. The tapped view is cast, so it must be an ImageView.
        RelativeLayout cartLayout = getRecyclerViewParent();
        mCartHelper.addCart(this, cartLayout, (ImageView) view, mCartView, accessor.getPrice());
        // This method never changes askNum; it records the quantity already set on accessor by the
        // adapter and rebuilds the total from scratch.
        totalPrice = 0.0;
        // 购物车已有
        boolean isExit = false;
        // A goods counts as already in the cart when a line has the same goodsNo. If that line's
        // askNum does not parse, the exception is caught and the loop moves on, so the goods
        // counts as absent and is added again.
        for (AssistAccessor acc : mCarAccessorList) {
            if (accessor.getGoodsNo().equals(acc.getGoodsNo())) {
                try {
                    int num = Double.valueOf(acc.getAskNum()).intValue();
                    isExit = true;
                    break;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // 添加购物车
        if (!isExit) {
            mCarAccessorList.add(accessor);
            // Only a newly added goods marks its work type as having a selection.
            materialsCommodityAdapter.notifyData(accessor.getWorkType(), true);
        }
        //添加到缓存
        mSelMaterials.goodsNo = accessor.getGoodsNo();
        mSelMaterials.askNum = Double.valueOf(accessor.getAskNum()).intValue();
        mSelMaterialsDao.saveSelMaterials(mSelMaterials);
        // Total over the whole cart: price 12.5 with askNum "3" and price 4.0 with askNum "2" give
        // 37.5 + 8.0 = 45.5, shown as "￥45.50".
        for (AssistAccessor acc : mCarAccessorList) {
            // 计算总价
            totalPrice += acc.getPrice() * Double.valueOf(acc.getAskNum()).intValue();
        }

        // While results are showing, the matching search entry gets the same quantity and the
        // search adapter is refreshed.
        if (mSearchListView.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mSearchlist.size(); i++) {
                if (mSearchlist.get(i).getGoodsNo().equals(accessor.getGoodsNo())) {
                    mSearchlist.get(i).setAskNum(accessor.getAskNum());
                    break;
                }
            }
            mSearchAdapter.notifyDataSetChanged();
        }
        //如果有在原始列表里面也要修改订货
        for (int i = 0; i < mData.getData().getAccessorList().size(); i++) {
            if (mData.getData().getAccessorList().get(i).getGoodsNo().equals(accessor.getGoodsNo())) {
                mData.getData().getAccessorList().get(i).setAskNum(accessor.getAskNum());
                break;
            }
        }

        mTotalAmountView.setText("￥" + doubleToString(totalPrice));
        cartCount.setVisibility(View.VISIBLE);
        mClear.setVisibility(View.VISIBLE);
        cartCount.setText(String.valueOf(mCarAccessorList.size()));
        commodityUnitPriceListAdapter.notifyDataSetChanged();
        mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddTotalAmount(double totalAmounts) {

    }

    /**
     * Serves both the minus button and the edit dialog, which sets the new askNum first and then
     * calls this with a null view. The goods' cart line is removed or updated in the cache, then
     * the badge, the total and the matching entry in mData are refreshed.
     */
    @Override
    public void onReduceClick(View v, AssistAccessor accessor) {
        int size = mCarAccessorList.size();
        totalPrice = 0.0;
        for (AssistAccessor acc : mCarAccessorList) {
            if (acc.getGoodsNo().equals(accessor.getGoodsNo())) {
                Iterator<AssistAccessor> iterator = mCarAccessorList.iterator();
                while (iterator.hasNext()) {
                    AssistAccessor cartAccessor = iterator.next();
                    if (cartAccessor.getGoodsNo().equals(accessor.getGoodsNo())) {
                        try {
                            int num = Double.valueOf(cartAccessor.getAskNum()).intValue();
                            // A cart line whose quantity is below 1 is removed from the cart, its
                            // cache row deleted and its work type unmarked. Otherwise the cache
                            // row takes the current quantity, so "0" removes the line and "4"
                            // stores 4.
                            if (num < 1) {
                                //更新缓存，删除该商品的
                                iterator.remove();
                                mSelMaterialsDao.deleteGoods(acc.getGoodsNo(), mData.getData().getOrderNo());
                                materialsCommodityAdapter.notifyData(accessor.getWorkType(), false);
                            } else {
                                mSelMaterialsDao.setAskNum(Double.valueOf(acc.getAskNum()).intValue(), acc.getGoodsNo(), mData.getData().getOrderNo());
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The inner break stops at the first match, and the outer break leaves the
                        // for-each right after a possible iterator.remove, before its own iterator
                        // checks for the change; another step would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                break;
            }
        }
        //更新购物车角标
        if (mCarAccessorList.isEmpty()) {
            cartCount.setVisibility(View.GONE);
            mClear.setVisibility(View.GONE);
        } else {
            cartCount.setText(String.valueOf(mCarAccessorList.size()));
        }
        for (AssistAccessor acc : mCarAccessorList) {
            // Total rebuilt the same way as in onAddClick, over the lines left in the cart.
            totalPrice += acc.getPrice() * Double.valueOf(acc.getAskNum()).intValue();
        }
        mTotalAmountView.setText("￥" + doubleToString(totalPrice));
        //如果有在原始列表里面也要修改订货
        for (int i = 0; i < mData.getData().getAccessorList().size(); i++) {
            if (mData.getData().getAccessorList().get(i).getGoodsNo().equals(accessor.getGoodsNo())) {
                mData.getData().getAccessorList().get(i).setAskNum(accessor.getAskNum());
                break;
            }
        }
        commodityUnitPriceListAdapter.notifyDataSetChanged();
        mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final AssistAccessor accessor) {
        showEditDialog(accessor);
    }

    /**
     * Edits one goods' quantity in a dialog pre-filled with its current askNum, then applies it
     * through onReduceClick, which removes the goods from the cart when the new value is below 1.
     */
    private void showEditDialog(final AssistAccessor accessor) {
        final Dialog dialog = new Dialog(this, R.style.UpdateDialog);
        dialog.setContentView(R.layout.dialog_edit_number);
        final EditText et = (EditText) dialog.findViewById(R.id.et_num);
        et.setText(accessor.getAskNum());
        // The length filter allows three characters at most, so any typed number stays at or below
        // 999, the same as the default limit.
        et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
        et.requestFocus();
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button confirm = (Button) dialog.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = et.getText().toString();
                //限额
                String limitNum = accessor.getLimitNum();
                if (TextUtils.isEmpty(limitNum) || "0".equals(limitNum)) {
                    limitNum = "999";
                } else {
                    limitNum = accessor.getLimitNum();
                }
                // An empty entry closes the dialog with no change. A value over the limit shows
                // the limit message and keeps the dialog open: with limit "20", input "25" is
                // refused and "20" is accepted.
                if (!num.isEmpty()) {
                    if (Double.valueOf(num).intValue() > Integer.parseInt(limitNum)) {
                        ToastUtils.show(String.format(getBaseContext().getResources().getString(R.string.mater_limit_num).toString(), limitNum));
                    } else {
                        accessor.setAskNum(num);
                        // 按新数量更新购物车
                        onReduceClick(null, accessor);
                        dialog.dismiss();
                        // mSearchAdapter exists only after the search text has changed at least
                        // once, hence the null check.
                        if (mSearchAdapter!=null){
                            mSearchAdapter.notifyDataSetChanged();
                        }
                    }
                } else dialog.dismiss();
            }
        });
        dialog.show();
        //弹出软件盘
        final Handler handler = new Handler();
        // The keyboard is toggled 100 ms after the dialog is shown, through a Handler on this
        // thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, 100);
    }

    private void showInputMethod() {
        // toggleSoftInput flips the keyboard's current state, so it opens the keyboard only when
        // the keyboard is hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, 2);
    }//保留两位小数

    /**
     * Always two decimals: 37.5 gives "37.50" and 0 gives "0.00".
     */
    public static String doubleToString(double f) {
        DecimalFormat fnum = new DecimalFormat("0.00");
        return fnum.format(f);
    }


    /**
     * cartRLayout is returned only for a fully expanded sheet; collapsed, dragging and settling
     * states all return rl.
     */
    private RelativeLayout getRecyclerViewParent() {
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            return cartRLayout;
        } else {
            return rl;
        }
    }

    /**
     * Builds the delivery-date picker showing only year, month and day, with no unit labels,
     * opened on the current date and bounded by two fixed calendar values whose months are
     * zero-based.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2019, 11, 28);
        //时间选择器
        tpview = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

            }
        })//年月日时分秒 的显示与否
                .setType(new boolean[] {true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false) //是否显示为对齐样式
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Formats a date as year-month-day with "yyyy-MM-dd".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Shows a progress dialog and loads the order's goods through RequestService.getMaterialList.
     * The success listener parses the "modelData" object into mData and builds adapters, cart and
     * total; both listeners dismiss the dialog, including after a caught JSONException.
     */
    private void requestMaterial(String orderNum, String managerNum) {
        showPdDialog(this, getString(R.string.loading));
        RequestService.getMaterialList(this, orderNum, managerNum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // A body that is not JSON throws JSONException, caught below; a body
                        // without "modelData" leaves mData and the screen unchanged.
                        final JSONObject json = new JSONObject(response);
                        if (json.has("modelData")) {
                            Gson gson = new Gson();
                            mData = gson.fromJson(json.get("modelData").toString(), ModelData.class);

                            // This only warns. The adapters below are still set up whenever both
                            // lists exist.
                            if (mData == null || mData.getData() == null || mData.getData().getAccessorList() == null || mData.getData().getAccessorList().isEmpty()) {
                                Toast.makeText(MaterialsCheckActivity.this, "未配置辅料商品，请联系调度进行配置", Toast.LENGTH_SHORT).show();
                            }
                            // The adapters are created only when a work-type list and a goods
                            // list are present. Otherwise materialsCommodityAdapter and
                            // commodityUnitPriceListAdapter stay null.
                            if (mData != null && mData.getData() != null && mData.getData().getWorkTypeList() != null && mData.getData().getAccessorList() != null) {
                                //初始化缓存
                                mSelMaterialsCache = mSelMaterialsDao.getSelMaterialsList(mData.getData().getOrderNo());
                                Log.d("dao", "cache " + new Gson().toJson(mSelMaterialsCache));
                                materialsCommodityAdapter = new MaterialsCommodityAdapter(MaterialsCheckActivity.this, mData.getData()
                                        .getWorkTypeList());
                                materialsCommodityAdapter.setOnItemClickListener(MaterialsCheckActivity.this);
                                mMaterialsCommodityView.setAdapter(materialsCommodityAdapter);
                                commodityUnitPriceListAdapter = new CommodityUnitPriceListAdapter(MaterialsCheckActivity.this, mData
                                        .getData()
                                        .getAccessorList());
                                commodityUnitPriceListAdapter.setAddCartListener(MaterialsCheckActivity.this);
                                mCommodityUnitPriceListView.setAdapter(commodityUnitPriceListAdapter);

                                ArrayList<AssistAccessor> accessorList = mData.getData().getAccessorList();

                                //生成一条新的Materials
                                String orderNo = mData.getData().getOrderNo();
                                mSelMaterials.orderNo = orderNo;
                                mSelMaterials.askMsg = mData.getData().getAskMsg();
                                // Cached selections for this order take priority. When any exist,
                                // the server quantities are zeroed, and only goods found in the
                                // cache join the cart, with the cached askNum.
                                if (mSelMaterialsCache.size() > 0) {
                                    for (AssistAccessor accessor : accessorList) {
                                        accessor.setAskNum("0");
                                        for (SelMaterials materials : mSelMaterialsCache) {
                                            if (accessor.getGoodsNo().equals(materials.goodsNo)) {
                                                // Each cached goods gets its cached quantity and
                                                // joins the cart, and the total grows by quantity
                                                // times price: askNum 3 at price 2.5 adds 7.5.
                                                accessor.setAskNum(String.valueOf(materials.askNum));
                                                mCarAccessorList.add(accessor);
                                                totalPrice += Double.valueOf(accessor.getAskNum()).intValue() * accessor.getPrice();
                                                mTotalAmountView.setText("￥" + (doubleToString(totalPrice)));
                                                commodityUnitPriceListAdapter.notifyDataSetChanged();
                                                materialsCommodityAdapter.notifyData(accessor.getWorkType(), true);
                                            }
                                        }
                                    }
                                } else {
                                    for (AssistAccessor accessor : accessorList) {
                                        // Server quantities such as "5.00" lose their ".00" and
                                        // become "5"; an empty value becomes "0"; other text such
                                        // as "5.5" is kept and truncated to 5 by intValue.
                                        String askNum = accessor.getAskNum();
                                        if (TextUtils.isEmpty(askNum)) {
                                            accessor.setAskNum("0");
                                        } else {
                                            askNum = askNum.replace(".00", "");
                                            accessor.setAskNum(askNum);
                                        }
                                        try {
                                            // A quantity that does not parse is caught and
                                            // skipped, so that goods stays out of the cart and the
                                            // total.
                                            int num = Double.valueOf(accessor.getAskNum()).intValue();
                                            if (num > 0) {
                                                boolean isExit = false;
                                                for (AssistAccessor acc : mCarAccessorList) {
                                                    if (accessor.getGoodsNo().equals(acc.getGoodsNo())) {
                                                        isExit = true;
                                                    }
                                                }
                                                if (!isExit) {
                                                    mCarAccessorList.add(accessor);
                                                }
                                                //添加到缓存
                                                mSelMaterials.goodsNo = accessor.getGoodsNo();
                                                mSelMaterials.askNum = Double.valueOf(accessor.getAskNum()).intValue();
                                                // Each positive server quantity is also saved as a
                                                // row for this order, with the work type marked and
                                                // the total increased by quantity times price.
                                                mSelMaterialsDao.saveSelMaterials(mSelMaterials);
                                                materialsCommodityAdapter.notifyData(accessor.getWorkType(), true);
                                                totalPrice += num * accessor.getPrice();
                                                mTotalAmountView.setText("￥" + doubleToString(totalPrice));
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The badge and the clear button appear only when the cart has at
                                // least one line.
                                if (mCarAccessorList.size() > 0) {
                                    cartCount.setVisibility(View.VISIBLE);
                                    mClear.setVisibility(View.VISIBLE);
                                    cartCount.setText(String.valueOf(mCarAccessorList.size()));
                                    commodityUnitPriceListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissPdDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissPdDialog();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // 通过下标定位
        boolean result = false;
        // Tapping the work type at position scrolls the goods list so the first goods of that type
        // sits at the top with offset 0. When no goods has that type, the goods list is hidden
        // until a later tap finds a match.
        int size = mData.getData().getAccessorList().size();
        for (int i = 0; i < size; i++) {
            String workType = mData.getData().getAccessorList().get(i).getWorkType();
            String workTypeItem = mData.getData().getWorkTypeList().get(position).getCode();
            if (workType.equals(workTypeItem)) {
                mCommodityUnitPriceListView.scrollToPosition(i);
                LinearLayoutManager manager = (LinearLayoutManager) mCommodityUnitPriceListView.getLayoutManager();
                manager.scrollToPositionWithOffset(i, 0);
                result = true;
                break;
            }
        }
        if (!result) {
            mCommodityUnitPriceListView.setVisibility(View.GONE);
        } else {
            mCommodityUnitPriceListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts this screen for a result with request code 10000, passing the two numbers under the
     * extras findViews reads.
     */
    public static void invoke(Activity activity, String orderNum, String managerNum) {
        Intent intent = new Intent();
        intent.setClass(activity, MaterialsCheckActivity.class);
        intent.putExtra("ordernum", orderNum);
        intent.putExtra("managernum", managerNum);
        activity.startActivityForResult(intent, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the launched screen returns RESULT_FINISH, this screen ends too and returns 10000
        // as its own result code to its caller.
        if (resultCode == RESULT_FINISH) {
            setResult(10000);
            finish();
        }
    }

}
