/*
 * Shows the accessory materials for one order and lets the user build a cart of them before going
 * on to a delivery request. findViews reads the order and manager numbers from the launching
 * intent and starts requestMaterial. requestMaterial parses the server's modelData into mData,
 * fills the category list and the goods list, and seeds the cart from quantities saved earlier in
 * SelMaterialsDao for this order, or else from the server's own quantities. Add, reduce and the
 * quantity dialog keep the cart, the saved rows and the total in step. The cart sits in a bottom
 * sheet whose overlay is shown before expanding and hidden once collapsed, and submit checks each
 * cart line against its limit before handing the cart to ApplyDeliveryActivity.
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
import com.valmetor.im.entity.AssistWorkType;
import com.valmetor.im.entity.ModelData;
import com.valmetor.im.entity.SelMaterials;
import com.valmetor.im.util.CartHelper;
import com.valmetor.im.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialsBHCheckActivity extends BaseActivity implements CommodityUnitPriceListAdapter.AddCartListener, CartHelper.OnCartResultListener, MaterialsCommodityAdapter.OnItemClickListener {
    /**
     * Result code a child activity can return; onActivityResult then sets this activity's result
     * to 10000 and finishes it too.
     */
    public static final int RESULT_FINISH = 999;

    /**
     * Drives the cart panel; mCoordinatorLayout is the overlay around it and is hidden whenever
     * the sheet reaches STATE_COLLAPSED.
     */
    private BottomSheetBehavior mBehavior;
    private CoordinatorLayout mCoordinatorLayout;
    private View bottomSheetView;
    private TextView mTotalAmountView, mSubmitView, cartCount;

    private CartHelper mCartHelper;
    private ImageView mCartView, mSearchView;

    /**
     * Cart contents. The restore paths in requestMaterial add the loaded accessor objects
     * themselves, and its size is what the cart badge shows.
     */
    private ArrayList<AssistAccessor> mCarAccessorList = new ArrayList<>();
    /**
     * Loaded accessors whose goods name or goods number contains the current search text; rebuilt
     * on every text change.
     */
    private ArrayList<AssistAccessor> mSearchlist = new ArrayList<>();


    private TextView mDeliveryDate;

    private RelativeLayout rl;
    private RelativeLayout cartRLayout;

    private RecyclerView mMaterialsCommodityView;
    private RecyclerView mCommodityUnitPriceListView;
    private RecyclerView mCartCommodityUnitPriceListView;
    private RecyclerView mSearchListView;
    private MaterialsCommodityAdapter materialsCommodityAdapter;
    private CommodityUnitPriceListAdapter commodityUnitPriceListAdapter;
    private CartCommodityUnitPriceListAdapter mCartCommodityUnitPriceListAdapter;
    private CommodityUnitPriceListAdapter mSearchAdapter;
    private EditText mSearchEdit;
    private TextView mClear;
    private ImageButton mClearSearch;
    private RelativeLayout rl_search;
    /**
     * Order and manager numbers from the intent; sent with the request and passed on to
     * ApplyDeliveryActivity on submit.
     */
    private String orderNum;
    private TimePickerView tpview;
    /**
     * Parsed server response; null until requestMaterial succeeds. Apart from the search watcher,
     * the listeners read it without checks, so they rely on a finished load.
     */
    private ModelData mData;
    /**
     * Sum of price times the integer part of askNum over the cart; onAddClick and onReduceClick
     * rebuild it from zero, while requestMaterial adds to it.
     */
    private double totalPrice;
    private String managerNum;

    /**
     * Storage for chosen quantities under the name "materials_bh", with rows grouped by order
     * number.
     */
    private SelMaterialsDao mSelMaterialsBHDao;
    /**
     * One reused record: orderNo and askMsg are set once on load, and goodsNo and askNum are
     * overwritten before every save.
     */
    private SelMaterials mSelMaterialsBH;
    /**
     * Rows saved for this order at load time; a non-empty list makes requestMaterial restore from
     * it instead of using server quantities.
     */
    private List<SelMaterials> mSelMaterialsBHCache;

    /**
     * Creates the cart animation helper, the DAO and the reusable record that the later callbacks
     * write through.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCartHelper = new CartHelper(this);
        mSelMaterialsBHDao = new SelMaterialsDao(getApplicationContext(), "materials_bh");
        mSelMaterialsBH = new SelMaterials();
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_materials_check);
    }

    /**
     * Binds the views, sets up the cart list and the date picker, then starts loading with the
     * intent extras.
     */
    @Override
    public void findViews() {
        View bottomSheet = findViewById(R.id.bottom_sheet_view);
        mBehavior = BottomSheetBehavior.from(bottomSheet);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coorlayout);
        bottomSheetView = bottomSheet;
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
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.materials_bh_title);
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
        mCartCommodityUnitPriceListAdapter = new CartCommodityUnitPriceListAdapter(this, mCarAccessorList);
        mCartCommodityUnitPriceListAdapter.setAddCartListener(this);
        mCartCommodityUnitPriceListView.setAdapter(mCartCommodityUnitPriceListAdapter);
        initTimePicker();
        Intent intent = getIntent();
        // Missing extras leave orderNum and managerNum null, and they are still sent with the
        // request.
        if (intent != null) {
            orderNum = intent.getStringExtra("ordernum");
            managerNum = intent.getStringExtra("managernum");
            requestMaterial(orderNum, managerNum);
        }
    }

    @Override
    public void setListener() {
        // The picker's selection callback is empty, so choosing a date changes nothing shown here.
        mDeliveryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tpview.show();
            }
        });
        // Clears the whole cart: every loaded accessor goes back to "0", this order's saved rows
        // are deleted, the total is zeroed and the sheet collapses. It reads mData, so it needs a
        // finished load.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int j = 0; j < mData.getData().getAccessorList().size(); j++) {
                    mData.getData().getAccessorList().get(j).setAskNum("0");
                }
                mSelMaterialsBHDao.deleteSelMaterials(mData.getData().getOrderNo());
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

        //Set Bottom Sheet call back
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Hiding the overlay only after collapse finishes lets the collapse animate;
            // bottomSheetStateExpanded shows it again first.
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mCoordinatorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Dims the backdrop in step with the slide: alpha goes from 0 collapsed to 102 of
                // 255 expanded, so an offset of 0.5 gives alpha 51.
                mCoordinatorLayout.setBackgroundColor(Color.argb((int) (102 * slideOffset), 35, 35, 35));
            }
        });
        //購物車
        mCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart icon toggles the sheet between expanded and collapsed.
                if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetStateCollapsed();
                } else {
                    bottomSheetStateExpanded();
                }
            }
        });
        //Touch listener on bottom sheet header
        ((View) bottomSheetView.getParent()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // On a press above the sheet's parent's first child, up to 10 px below that
                // child's top, the sheet collapses. For example, with the child top at 400 any
                // press with y < 410 counts.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //Adjusting touch listener on bottom sheet's visible part only.
                    int bottom = ((ViewGroup) view).getChildAt(0).getTop() + 10;
                    if (motionEvent.getY() < bottom) {
                        bottomSheetStateCollapsed();
                    }
                }
                // Returning false leaves the touch unconsumed, so the sheet itself still gets its
                // events.
                return false;
            }
        });
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") runs afterTextChanged, which shows the search list and refills it
                // with every accessor, since an empty string matches all. The clear and hide below
                // must come after it.
                mSearchEdit.setText("");
                mSearchlist.clear();
                mSearchListView.setVisibility(View.GONE);
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is made focusable on tap; the focus listener below then switches its
                // gravity.
                mSearchEdit.setFocusable(true);
                mSearchEdit.setFocusableInTouchMode(true);
                mSearchEdit.requestFocus();
                showInputMethod();
            }
        });
        //点击搜索框显示弹出键盘,判断获取焦点设置gravity值
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused search text aligns to the start; without focus it is centred.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is search text.
                if (TextUtils.isEmpty(s.toString())) {
                    mClearSearch.setVisibility(View.GONE);
                } else {
                    mClearSearch.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit shows the result list and rebuilds it by a case-sensitive substring
                // match on goods name or goods number. A fresh adapter is set each time. Before
                // data loads, the list stays visible but empty.
                mSearchListView.setVisibility(View.VISIBLE);
                String str = editable.toString();
                mSearchlist.clear();
                if (mData == null || mData.getData() == null || mData.getData().getAccessorList() == null) {
                    return;
                }
                for (AssistAccessor accessor : mData.getData().getAccessorList()) {
                    if (accessor.getGoodsName().contains(str) || accessor.getGoodsNo().contains(str)) {
                        mSearchlist.add(accessor);
                    }
                }
                mSearchAdapter = new CommodityUnitPriceListAdapter(MaterialsBHCheckActivity.this, mSearchlist);
                mSearchListView.setAdapter(mSearchAdapter);
                mSearchAdapter.setAddCartListener(MaterialsBHCheckActivity.this);
            }
        });
        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the search button: setText refills and shows the list, so clearing
                // and hiding follow it. clearFocus also recentres the box through the focus
                // listener.
                mSearchEdit.setText("");
                mSearchlist.clear();
                mSearchListView.setVisibility(View.GONE);
                mSearchEdit.clearFocus();
            }
        });
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart stops submission with a toast.
                if (mCarAccessorList.isEmpty()) {
                    ToastUtils.show("请选择商品");
                    return;
                }
                // Every cart line is checked without breaking, so each one over its limit is
                // flagged and toasts. A limit that is empty or "0" means 999. Both sides are cut
                // to int, so askNum "12.5" becomes 12 against limit "10.00" becoming 10, and the
                // line is flagged.
                boolean outlimit = false;
                for (AssistAccessor accessor : mCarAccessorList) {
                    String Stingnum = accessor.getLimitNum();
                    if (TextUtils.isEmpty(Stingnum) || "0".equals(Stingnum)) {
                        Stingnum = "999";
                    } else {
                        Stingnum = accessor.getLimitNum();
                    }
                    int num1 = Double.valueOf(accessor.getAskNum()).intValue();
                    int num2 = Double.valueOf(Stingnum).intValue();
                    if (num1 > num2) {
                        ToastUtils.show("存在订货数量超过限额的商品，请在购物车中修改后重新提交！");
                        accessor.setOutLimit(true);
                        mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
                        outlimit = true;
                        bottomSheetStateExpanded();
                    }
                }
                // The next screen opens only if no line went over its limit. Otherwise the
                // expanded cart shows the flagged lines.
                if (!outlimit) {
                    ApplyDeliveryActivity.invoke(MaterialsBHCheckActivity.this, true, mCarAccessorList, orderNum, managerNum, mData.getData().getProjectName(), mData.getData().getAskMsg(), mData.getData().getPlanWorkingDate(), mData.getData().getScheduleNo(), mData.getData().getNote());
                }
            }
        });

        // Keeps the category list in step with the goods list: once scrolling stops, the first
        // visible item's work type picks the category with the same code, unless that category is
        // already selected.
        mCommodityUnitPriceListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mCommodityUnitPriceListView.getLayoutManager();
                    int positionFromLayoutManager = layoutManager.findFirstVisibleItemPosition();
                    ArrayList<AssistAccessor> accessorList = mData.getData().getAccessorList();

                    if (mData.getData().getWorkTypeList().get(materialsCommodityAdapter.getSelectedPostion()).getCode().equals(accessorList.get(positionFromLayoutManager).getWorkType())) {
                        return;
                    }
                    int count = mData.getData().getWorkTypeList().size();
                    for (int i = 0; i < count; i++) {
                        if (mData.getData().getWorkTypeList().get(i).getCode().equals(accessorList.get(positionFromLayoutManager).getWorkType())) {
                            materialsCommodityAdapter.setItemSelected(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mCommodityUnitPriceListView.getLayoutManager();
                layoutManager.findFirstVisibleItemPosition();

            }
        });
    }

    /**
     * Only requests collapse; the overlay is hidden by the callback once the state is reached.
     */
    private void bottomSheetStateCollapsed() {
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * The overlay has to be visible for the sheet to expand. The state change is posted 50 ms
     * later so it runs after the visibility change has been handled.
     */
    private void bottomSheetStateExpanded() {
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
        return getResources().getString(R.string.materials_bh_title);
    }

    /**
     * Plays the fly-to-cart animation in the container chosen by getRecyclerViewParent, then adds
     * the item to the cart if it is new, saves its quantity, and recomputes the total. For
     * example, 2.5 × "3" plus 10 × "1" gives "￥17.50".
     */
    @Override
    public void onAddClick(View view, final AssistAccessor accessor) {
        mCartHelper.addCart(this, getRecyclerViewParent(), (ImageView) view, mCartView, accessor.getPrice());
        totalPrice = 0d;
        boolean goodsNameFlag = false;
        // Items match by goods number. A match whose askNum does not parse does not count, so the
        // item is added again.
        for (AssistAccessor cartAssistAccessor : mCarAccessorList) {
            if (accessor.getGoodsNo().equals(cartAssistAccessor.getGoodsNo())) {
                try {
                    // an entry only counts as already in the cart if its quantity parses
                    Double.valueOf(cartAssistAccessor.getAskNum()).intValue();
                    goodsNameFlag = true;
                    break;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!goodsNameFlag) {
            mCarAccessorList.add(accessor);
            // Tells the category adapter that this work type now has an item in the cart.
            materialsCommodityAdapter.notifyData(accessor.getWorkType(),true);
        }
        // The record already carries this order's orderNo and askMsg from requestMaterial, so only
        // the goods fields change before saving.
        mSelMaterialsBH.goodsNo = accessor.getGoodsNo();
        mSelMaterialsBH.askNum = Double.valueOf(accessor.getAskNum()).intValue();
        mSelMaterialsBHDao.saveSelMaterials(mSelMaterialsBH);
        for (AssistAccessor carAccessor : mCarAccessorList) {
            totalPrice += carAccessor.getPrice() * Double.valueOf(carAccessor.getAskNum()).intValue();
        }
        // The search entry is refreshed only while the search list is showing, and only the first
        // entry with the same goods number.
        if (mSearchListView.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mSearchlist.size(); i++) {
                if (mSearchlist.get(i).getGoodsNo().equals(accessor.getGoodsNo())) {
                    mSearchlist.get(i).setAskNum(accessor.getAskNum());
                    break;
                }
            }
            mSearchAdapter.notifyDataSetChanged();
        }
        // Copies the quantity into the loaded list entry with the same goods number, which is what
        // the main goods list shows.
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

    /**
     * Also called by the quantity dialog with a null view. Works on the first cart line with the
     * same goods number: a quantity of at least 1 is saved for this order, and below 1 the line is
     * removed from the cart and its saved row deleted. Goods not in the cart are neither added nor
     * saved; only the total and lists refresh.
     */
    @Override
    public void onReduceClick(View view, AssistAccessor accessor) {
        totalPrice = 0d;
        if (mCarAccessorList.size() > 0) {
            for (AssistAccessor carAssistAccessor : mCarAccessorList) {
                if (carAssistAccessor.getGoodsNo().equals(accessor.getGoodsNo())) {
                    for (AssistAccessor cartAssistAccessor : mCarAccessorList) {
                        if (cartAssistAccessor.getGoodsNo().equals(accessor.getGoodsNo())) {
                            try {
                                // Both loops break straight after handling the match. Going on
                                // with the for-each after remove would throw
                                // ConcurrentModificationException. A quantity that fails to parse
                                // also stops here with nothing changed.
                                if (Double.valueOf(cartAssistAccessor.getAskNum()).intValue() >= 1) {
                                    mSelMaterialsBHDao.setAskNum(Double.valueOf(carAssistAccessor.getAskNum()).intValue(), carAssistAccessor.getGoodsNo(), mData.getData().getOrderNo());
                                    break;
                                } else {
                                    mCarAccessorList.remove(cartAssistAccessor);
                                    mSelMaterialsBHDao.deleteGoods(carAssistAccessor.getGoodsNo(), mData.getData().getOrderNo());
                                    materialsCommodityAdapter.notifyData(accessor.getWorkType(),false);
                                    break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Total rebuilt from the remaining cart, with the same integer truncation as onAddClick.
        for (AssistAccessor carAccessor : mCarAccessorList) {
            totalPrice += carAccessor.getPrice() * Double.valueOf(carAccessor.getAskNum()).intValue();
        }
        // An empty cart hides both the badge and the clear button; otherwise the badge shows the
        // number of lines.
        if (mCarAccessorList.isEmpty()) {
            cartCount.setVisibility(View.GONE);
            mClear.setVisibility(View.GONE);
        } else {
            cartCount.setText(String.valueOf(mCarAccessorList.size()));
        }
        mTotalAmountView.setText("￥" + doubleToString(totalPrice));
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
    public void onClick(AssistAccessor accessor) {
        showEditDiloag(accessor);
    }

    /**
     * Edits a quantity directly. Input is capped at 3 characters, so at most 999 can be typed,
     * which matches the default limit.
     */
    private void showEditDiloag(final AssistAccessor accessor) {
        final Dialog dialog = new Dialog(this, R.style.UpdateDialog);
        dialog.setContentView(R.layout.dialog_edit_number);
        final EditText et = (EditText) dialog.findViewById(R.id.et_num);
        et.setText(accessor.getAskNum());
        // LengthFilter counts characters, so "2.5" fills the 3-character cap.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        et.requestFocus();
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button confirm = (Button) dialog.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = et.getText().toString();
                String Stringlimitnum = accessor.getLimitNum();
                String limitnum = "999";
                // Same limit rule as submit: an empty or "0" limit means 999.
                if (TextUtils.isEmpty(Stringlimitnum) || "0".equals(Stringlimitnum)) {
                    limitnum = "999";
                } else {
                    limitnum = accessor.getLimitNum();
                }
                // Empty input closes the dialog and leaves the quantity unchanged.
                if (!num.isEmpty()) {
                   // Compares integer parts, so "7.9" against limit 7 passes as 7. Over the limit,
                   // a toast with the limit appears and the dialog stays open.
                   if(Double.valueOf(num).intValue() <=Double.valueOf(limitnum).intValue()){
                        accessor.setAskNum(num);
                       // Reuses the reduce path to store the new quantity or, for "0", drop the
                       // line from the cart, and to recompute the total.
                       MaterialsBHCheckActivity.this.onReduceClick(null,accessor);
                       dialog.dismiss();
                       if (mSearchAdapter != null) {
                            mSearchAdapter.notifyDataSetChanged();
                        }
                    }else {
                       ToastUtils.show(String.format(getBaseContext().getResources().getString(R.string.mater_limit_num).toString(),limitnum));

                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // The keyboard is shown 100 ms after the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, 100);

    }

    /**
     * toggleSoftInput hides the keyboard if it is already showing, so this shows it only when it
     * is hidden.
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hiddenInputMethod(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Always two decimals, e.g. 17.5 gives "17.50" and 0 gives "0.00"; the separator follows the
     * default locale.
     */
    public static String doubleToString(double d) {
        DecimalFormat dcmFmt = new DecimalFormat("0.00");
        String str = dcmFmt.format(d);
        return str;
    }

    /**
     * Left empty; the shown total is recomputed from the cart in onAddClick and onReduceClick.
     */
    @Override
    public void onAddTotalAmount(double price) {
    }

    /**
     * The animation runs inside the cart layout while the sheet is expanded, and inside the main
     * layout otherwise.
     */
    private RelativeLayout getRecyclerViewParent() {
        return mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED ? rl : cartRLayout;
    }

    /**
     * Builds a year-month-day picker. The earliest day is tomorrow if it is before 12:00 now, else
     * the day after tomorrow. That day is also preselected, and the range ends one year after it:
     * at 11:59 the first choice is tomorrow, at 12:00 the day after.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        int hour = startDate.get(Calendar.HOUR_OF_DAY);
        Calendar endDate = Calendar.getInstance();
        if (hour < 12) {
            startDate.add(Calendar.DAY_OF_MONTH, 1);
            selectedDate.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            startDate.add(Calendar.DAY_OF_MONTH, 2);
            selectedDate.add(Calendar.DAY_OF_MONTH, 2);
        }
        endDate.set(startDate.get(Calendar.YEAR) + 1, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));

        tpview = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)

                .build();
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Shows a progress dialog and fetches the material list. The response's modelData is parsed
     * with Gson, adapters are set up, and the cart is seeded. A JSON error, a missing modelData
     * key and the error callback each end with the dialog dismissed.
     */
    private void requestMaterial(String orderNum, String managernum) {
        showPdDialog(this, getString(R.string.loading));
        RequestService.getBHMaterialList(this, orderNum, managernum, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("modelData")) {
                            Gson gson = new Gson();
                            mData = gson.fromJson(jsonObject.get("modelData").toString(), ModelData.class);
                            // The toast shows when the accessor list is missing or empty. The
                            // toast does not stop loading by itself.
                            if (mData == null || mData.getData() == null
                                    || mData.getData().getAccessorList() == null
                                    || mData.getData().getAccessorList().isEmpty()) {
                                Toast.makeText(MaterialsBHCheckActivity.this, "未配置辅料商品，请联系调度进行配置", Toast.LENGTH_SHORT).show();
                            }
                            // Loading stops when the work-type list or the accessor list is
                            // missing. An empty accessor list still gets adapters.
                            if (mData == null || mData.getData() == null || mData.getData().getWorkTypeList() == null
                                    || mData.getData().getAccessorList() == null) {
                                // With a null list the adapters are never created, so the
                                // listeners that use them cannot run on this load.
                                dismissPdDialog();
                                return;
                            }

                            //1.获取缓存数据，做对比，给出对应的集合
                            mSelMaterialsBHCache = mSelMaterialsBHDao.getSelMaterialsList(mData.getData().getOrderNo());
                            Log.d("dao","cache "+new Gson().toJson(mSelMaterialsBHCache));

                            // Category list over the work types; its clicks come back through
                            // onItemClick.
                            materialsCommodityAdapter = new MaterialsCommodityAdapter(MaterialsBHCheckActivity.this, mData.getData().getWorkTypeList());
                            materialsCommodityAdapter.setOnItemClickListener(MaterialsBHCheckActivity.this);
                            mMaterialsCommodityView.setAdapter(materialsCommodityAdapter);

                            commodityUnitPriceListAdapter = new CommodityUnitPriceListAdapter(MaterialsBHCheckActivity.this, mData.getData().getAccessorList());
                            commodityUnitPriceListAdapter.setAddCartListener(MaterialsBHCheckActivity.this);
                            mCommodityUnitPriceListView.setAdapter(commodityUnitPriceListAdapter);

                            ArrayList<AssistAccessor> accessorList = mData.getData().getAccessorList();
                            //设置默认数量

                            String orderNo = mData.getData().getOrderNo();
                            // Set once here; every later save of the reused record depends on
                            // these two fields.
                            mSelMaterialsBH.orderNo = orderNo;
                            mSelMaterialsBH.askMsg = mData.getData().getAskMsg();

                            //1.1 存在缓存，遍历缓存集合后进行操作
                            if(mSelMaterialsBHCache.size()>0){
                                // Restore branch: every accessor starts at "0", and one with a
                                // saved row takes the saved quantity and joins the cart. For
                                // example, a saved 4 at price 2.5 adds 10 to the total.
                                for (AssistAccessor accessor : accessorList) {
                                    accessor.setAskNum("0");
                                    for (SelMaterials selMaterials:mSelMaterialsBHCache) {
                                        if(accessor.getGoodsNo().equals(selMaterials.goodsNo)){
                                            accessor.setAskNum(String.valueOf(selMaterials.askNum));
                                            mCarAccessorList.add(accessor);
                                            materialsCommodityAdapter.notifyData(accessor.getWorkType(),true);
                                            totalPrice += Double.valueOf(accessor.getAskNum()).intValue() * accessor.getPrice();
                                            mTotalAmountView.setText("￥" + doubleToString(totalPrice));
                                            commodityUnitPriceListAdapter.notifyDataSetChanged();
                                            mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }else {//1.2 不存在缓存，设置默认值
                                // Default branch: the server's askNum is used, with empty becoming
                                // "0" and ".00" removed, so "3.00" becomes "3" while "2.50" stays
                                // and later counts as 2.
                                for (AssistAccessor accessor : accessorList) {
                                    String strCount = accessor.getAskNum();
                                    if (TextUtils.isEmpty(strCount)) {
                                        accessor.setAskNum("0");
                                    } else {
                                        accessor.setAskNum(strCount.replace(".00", ""));

                                    }

                                    try {
                                        // A quantity that fails to parse keeps its text and is
                                        // skipped; it neither joins the cart nor is saved.
                                        int count = Double.valueOf(accessor.getAskNum()).intValue();
                                        if (count > 0) {
                                            boolean goodsNameFlag = false;
                                            // Joins the cart once per goods number even if the
                                            // server list repeats it.
                                            for (AssistAccessor cartAssistAccessor : mCarAccessorList) {
                                                if (accessor.getGoodsNo().equals(cartAssistAccessor.getGoodsNo())) {
                                                    goodsNameFlag = true;
                                                }
                                            }
                                            if (!goodsNameFlag) {
                                                mCarAccessorList.add(accessor);
                                            }
                                            mSelMaterialsBH.goodsNo = accessor.getGoodsNo();
                                            mSelMaterialsBH.askNum = Double.valueOf(accessor.getAskNum()).intValue();
                                            // Saving positive defaults means the next load of this
                                            // order takes the restore branch instead.
                                            mSelMaterialsBHDao.saveSelMaterials(mSelMaterialsBH);
                                            materialsCommodityAdapter.notifyData(accessor.getWorkType(),true);
                                            totalPrice += count * accessor.getPrice();
                                            mTotalAmountView.setText("￥" + doubleToString(totalPrice));
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            // The badge and clear button appear only when the load put something
                            // in the cart.
                            if (mCarAccessorList.size() > 0) {
                                cartCount.setVisibility(View.VISIBLE);
                                mClear.setVisibility(View.VISIBLE);
                                cartCount.setText(String.valueOf(mCarAccessorList.size()));
                                commodityUnitPriceListAdapter.notifyDataSetChanged();

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissPdDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissPdDialog();
            }
        });

    }

    /**
     * Back first closes an open search list, without clearing its text; only with the list hidden
     * does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (mSearchListView.getVisibility() == View.VISIBLE) {
            mSearchlist.clear();
            mSearchListView.setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }

    }

    /**
     * On a category tap, scrolls the goods list so the first item with that work type sits at the
     * top. The list is hidden when no item has that type and shown again on the next tap that
     * finds one.
     */
    @Override
    public void onItemClick(int position) {
        boolean flag = false;
        for (int i = 0; i < mData.getData().getAccessorList().size(); i++) {
            if (mData.getData().getAccessorList().get(i).getWorkType().equals(mData.getData().getWorkTypeList().get(position).getCode())) {
                mCommodityUnitPriceListView.scrollToPosition(i);
                flag = true;
                LinearLayoutManager manager = (LinearLayoutManager) mCommodityUnitPriceListView.getLayoutManager();
                manager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
        if (!flag) {
            mCommodityUnitPriceListView.setVisibility(View.GONE);
        } else {
            mCommodityUnitPriceListView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 物料辅料下单页面
     *
     * @param context
     */
    public static void invoke(Activity context, String orderNum, String managerNum) {
        // Starts the screen for a result with request code 10000, passing the order and manager
        // numbers as "ordernum" and "managernum".
        Intent i = new Intent();
        i.setClass(context, MaterialsBHCheckActivity.class);
        i.putExtra("ordernum", orderNum);
        i.putExtra("managernum", managerNum);
        context.startActivityForResult(i, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to RESULT_FINISH from any request code. It passes a finish back up by setting
        // result 10000 and closing this screen as well.
        if (resultCode == RESULT_FINISH) {
            setResult(10000);
            finish();
        }
    }

}
