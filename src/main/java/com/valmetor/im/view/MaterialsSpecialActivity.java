/*
 * Lets the user build and submit a special order against an order number passed in the Intent.
 * getSpecType fetches the supplier options, the supplier picker stores the chosen index in
 * mSelection and opens a per-supplier, per-order SelMaterialsSpecialDao, and requestSepcDetail
 * loads that supplier's goods into mDataList and fills the cart list mCarAccessorList. The add,
 * reduce and edit-dialog callbacks keep mDataList, mCarAccessorList, the DAO rows and totalPrice
 * in step. Submit turns the chosen supplier and the cart into a SpecOrderEntity JSON string and
 * posts it. Calls must follow that order, because the DAO and the goods adapter exist only after a
 * supplier has been picked.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.facebook.stetho.common.LogUtil;
import com.google.gson.Gson;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.CartCommoditySpecUnitPriceListAdapter;
import com.valmetor.im.adapter.CategoryReasonAdapter;
import com.valmetor.im.adapter.CommoditySpecDetailUnitPriceListAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.domain.TypeItem;
import com.valmetor.im.easemob.db.SelMaterialsSpecialDao;
import com.valmetor.im.entity.SelMaterialsSpecial;
import com.valmetor.im.entity.SpecAccessor;
import com.valmetor.im.entity.SpecOrderEntity;
import com.valmetor.im.entity.SpecTypeEntity;
import com.valmetor.im.util.CartHelper;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.KeyboardChangeListener;
import com.valmetor.im.util.NumInputFilterUtil;
import com.valmetor.im.util.ToastUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 商品单位价格
 */
public class MaterialsSpecialActivity extends BaseActivity implements CommoditySpecDetailUnitPriceListAdapter.AddCartListener, CartHelper.OnCartResultListener, PopupWindow.OnDismissListener, KeyboardChangeListener.KeyBoardListener {

    /**
     * Adapter for the selected supplier's goods, backed by mDataList; it is null until
     * requestSepcDetail first succeeds and is replaced on every later load.
     */
    private CommoditySpecDetailUnitPriceListAdapter commodityUnitPriceListAdapter;
    /**
     * Cart adapter over mCarAccessorList; the code mutates that list in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    private CartCommoditySpecUnitPriceListAdapter mCartCommodityUnitPriceListAdapter;

    private View bottomSheetView;
    private TextView mTotalAmountView;
    private TextView mSubmitView;

    private TextView mDeliveryDate;

    /**
     * Sum of price × askNum over the cart. onAddClick and onReduceClick rebuild it from zero,
     * requestSepcDetail adds to its current value, and clear() zeroes it.
     */
    private double totalPrice;
    private TextView mClear;
    /**
     * Cart entries, one per goodsNo in the add path; it only fills after a supplier is picked, so
     * a non-empty cart implies mSelection is a valid index.
     */
    private ArrayList<SpecAccessor> mCarAccessorList = new ArrayList<SpecAccessor>();

    /**
     * Order number read from the "ordernum" extra; it is sent to every request and keys the DAO.
     */
    private String orderNum;
    private RecyclerView mCommodityUnitPriceListView;
    private RecyclerView mCartCommodityUnitPriceListView;
    private TextView name;
    private RelativeLayout popContainer;
    private TextView supplyname;
    /**
     * Index into mSpecTypeEntity.getSpeList() of the chosen supplier, or -1 while none has been
     * picked.
     */
    private int mSelection = -1;

    private TextView deliverydate;
    private RelativeLayout bottom_bar;

    private CoordinatorLayout mCoordinatorLayout;
    private RelativeLayout cartRLayout;
    private TimePickerView tpview;

    /**
     * Goods shown for the chosen supplier; requestSepcDetail reassigns it, so the goods adapter is
     * rebuilt whenever it changes.
     */
    private List<SpecAccessor> mDataList = new ArrayList<SpecAccessor>();
    /**
     * Single reusable row object: supplyNo and orderNo are set when a supplier is picked, and
     * goodsNo and askNum are overwritten before each save.
     */
    private SelMaterialsSpecial mSms;
    /**
     * Created on each supplier pick, keyed by supplyNo and orderNum, so saved quantities are kept
     * separately per supplier and order.
     */
    private SelMaterialsSpecialDao mSmsDao;
    /**
     * Saved rows read once at supplier-pick time; requestSepcDetail uses them to decide between
     * seeding from server quantities and restoring saved ones.
     */
    private List<SelMaterialsSpecial> mSmsDaoList;
    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Supplier options and the project name from getSpecType; it stays null until that response
     * arrives.
     */
    private SpecTypeEntity mSpecTypeEntity;
    private EditText et_remark;
    private String mManagerCode;//项目经理编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_materials_spec);
    }

    @Override
    public void findViews() {
        // Looks up the views, attaches this activity as the cart adapter's listener, builds the
        // date picker, and starts the supplier fetch when an Intent is present.
        bottomSheetView = findViewById(R.id.bottom_sheet_view);
        mCoordinatorLayout = findViewById(R.id.coorlayout);
        mTotalAmountView = findViewById(R.id.total_amount);
        mSubmitView = findViewById(R.id.submit);
        mDeliveryDate = findViewById(R.id.ikj_activity_materias_spec_date);
        cartRLayout = findViewById(R.id.cart_rl);
        mClear = findViewById(R.id.ikj_activity_materials_clear);
        name = findViewById(R.id.ikj_activity_materias_spec_applydelivery_name);
        supplyname = findViewById(R.id.activity_applydelivery_meterial_name);
        deliverydate = findViewById(R.id.ikj_activity_materias_spec_date);
        popContainer = findViewById(R.id.reason_layout);
        bottom_bar = findViewById(R.id.bottom_bar);
        et_remark = findViewById(R.id.et_materials_remarkContent);
        mCommodityUnitPriceListView = findViewById(R.id.ikj_activity_materias_spec_unit_price_list);
        mCommodityUnitPriceListView.setLayoutManager(new LinearLayoutManager(this));

        mCartCommodityUnitPriceListView = findViewById(R.id.cart_commodity_unit_price_list);
        mCartCommodityUnitPriceListView.setLayoutManager(new LinearLayoutManager(this));
        // The cart adapter reports add, reduce and quantity-tap events back to this activity
        // through AddCartListener.
        mCartCommodityUnitPriceListAdapter = new CartCommoditySpecUnitPriceListAdapter(this, mCarAccessorList);
        mCartCommodityUnitPriceListAdapter.setAddCartListener(this);
        mCartCommodityUnitPriceListView.setAdapter(mCartCommodityUnitPriceListAdapter);

        initTimePicker();

        Intent i = getIntent();
        if (i != null) {
            // Extra keys match those written by invoke(); a missing extra leaves the field null,
            // which submit later turns into "".
            orderNum = i.getStringExtra("ordernum");
            mManagerCode = i.getStringExtra("managernum");
            // Supplier options are requested at once, so the supplier row usually has data when
            // tapped.
            getSpecType();
        }

        // Created here, before any supplier pick, because openPkgReasonSpinner writes supplyNo and
        // orderNo into it.
        mSms = new SelMaterialsSpecial();
        //注册监听器，监听键盘的打开和关闭
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets the in-memory selection only: each displayed good gets quantity "0", the cart is
     * emptied, both lists refresh and the total shows zero. Rows already saved in the DAO are left
     * as they are.
     */
    private void clear() {
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setAskNum("0");
        }
        mCarAccessorList.clear();
        mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
        // The goods adapter exists only once a supplier's goods have loaded, which may not have
        // happened even after a supplier was picked (mSelection != -1).
        if (commodityUnitPriceListAdapter != null) {
            commodityUnitPriceListAdapter.notifyDataSetChanged();
        }
        totalPrice = 0;
        // U+FFE5 is the fullwidth yen/yuan sign used as the currency prefix throughout this
        // screen.
        String amount = "\uFFE5" + 0.0;
        mTotalAmountView.setText(amount);
    }

    @Override
    public void setListener() {
        // Tapping the date row opens the picker built in initTimePicker; the chosen date is
        // written into mDeliveryDate.
        findViewById(R.id.spec_date_con).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tpview.show();
            }
        });
        ((View) bottomSheetView.getParent()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int top = ((ViewGroup) view).getChildAt(0).getTop();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart must be non-empty; because the cart only fills after a supplier pick,
                // this also guarantees mSelection is not -1 for the lookups below.
                if (mCarAccessorList.isEmpty()) {
                    ToastUtils.show("请选择商品");
                    return;
                }
                  // The date label counts as unset while it still shows the prompt text; only a
                  // picker selection replaces that text.
                  if(deliverydate.getText().toString().equals("请选择时间")){
                    ToastUtils.show("请选择时间");
                    return;
                }
                SpecOrderEntity speEntity = new SpecOrderEntity();
                SpecOrderEntity.OrderSpec order = new SpecOrderEntity.OrderSpec();
                // Each routing field is copied from the supplier entry at mSelection, so the order
                // goes to exactly the supplier that was chosen.
                order.setPlaceNo(mSpecTypeEntity.getSpeList().get(mSelection).getPlaceNo());
                order.setSpetype(mSpecTypeEntity.getSpeList().get(mSelection).getSpetype());
                order.setStoreNo(mSpecTypeEntity.getSpeList().get(mSelection).getStoreNo());
                order.setSupplyNo(mSpecTypeEntity.getSpeList().get(mSelection).getSupplyNo());
                order.setTmsType(mSpecTypeEntity.getSpeList().get(mSelection).getTmsType());
                order.setWarehouseNo(mSpecTypeEntity.getSpeList().get(mSelection).getWarehouseNo());
                // Each cart entry becomes one detail line; askNum is sent as the string held by
                // the accessor, and an empty or null unit is sent as "".
                for (SpecAccessor accessor : mCarAccessorList) {
                    SpecOrderEntity.OrderDetail speDetail = new SpecOrderEntity.OrderDetail();
                    speDetail.setGoodsNo(accessor.getGoodsNo());
                    speDetail.setAskNum(accessor.getAskNum());
                    speDetail.setAskUnit(TextUtils.isEmpty(accessor.getAskUnit()) ? "" : accessor.getAskUnit());
                    order.getDetailList().add(speDetail);
                }
                // The request expects a list of supplier orders, but this screen always sends a
                // single one.
                ArrayList<SpecOrderEntity.OrderSpec> speList = new ArrayList<>();
                speList.add(order);


                // Null order and manager numbers become empty strings.
                speEntity.setOrderNo(orderNum == null ? "" : orderNum);
                speEntity.setManagerCode(mManagerCode == null ? "" : mManagerCode);//项目经理编号
                speEntity.setNote(et_remark.getText().toString().trim());
                // By this point the prompt check has already passed, so this copies the chosen
                // yyyy-MM-dd date as the send date.
                if (!TextUtils.isEmpty(deliverydate.getText().toString())) {
                    speEntity.setSendDate(deliverydate.getText().toString());
                }
                speEntity.setSpeList(speList);
                String jsonStr = JSONUtils.toJsonString(speEntity);

                summit(jsonStr);
            }
        });

        findViewById(R.id.spec_supply_con).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the supplier row before the options have loaded starts the fetch again
                // instead of opening an empty picker.
                if (mSpecTypeEntity == null || mSpecTypeEntity.getSpeList() == null) {
                    getSpecType();
                    return;
                }
                // The label format is "[type name]supplier name", and each TypeItem carries its
                // index i, so the row position clicked in the picker maps straight back to the
                // same speList entry.
                TypeItem[] typeItems = new TypeItem[mSpecTypeEntity.getSpeList().size()];
                for (int i = 0, len = mSpecTypeEntity.getSpeList().size(); i < len; i++) {
                    typeItems[i] = new TypeItem("[" + mSpecTypeEntity.getSpeList().get(i).getSpeTypeName() + "]" +
                            "" + mSpecTypeEntity.getSpeList().get(i).getSupplyName(), i);
                }
                // Changing supplier discards the cart, so the user must confirm first; confirming
                // runs clear() and then reopens the picker.
                if (mSelection != -1) {
                    AlertDialog dialog = new AlertDialog.Builder(MaterialsSpecialActivity.this)
                            .setMessage("重新选择特单供应商，已选商品将清空，是否继续？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clear();
                                    openPkgReasonSpinner(popContainer, typeItems);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    openPkgReasonSpinner(popContainer, typeItems);
                }

            }
        });

    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.apply_special_title);
    }

    /**
     * Called when quantity is increased. The accessor is added to the cart unless an entry with
     * the same goodsNo is already there. Its quantity is saved through the DAO, the total is
     * rebuilt from the whole cart, and the matching goods row is synced. This path uses mSmsDao
     * and the goods adapter, so it runs only after a supplier pick and a goods load.
     */
    @Override
    public void onAddClick(View view, SpecAccessor accessor) {

        totalPrice = 0;
        boolean isTheSame = false;
        for (SpecAccessor accessor1 : mCarAccessorList) {
            if (accessor.getGoodsNo().equals(accessor1.getGoodsNo())) {
                isTheSame = true;
                break;
            }
        }

        if (!isTheSame) {
            mCarAccessorList.add(accessor);
        }

        // The shared mSms row is overwritten for each save; supplyNo and orderNo stay as set at
        // supplier pick.
        mSms.goodsNo = accessor.getGoodsNo();
        mSms.askNum = accessor.getAskNum();
        mSmsDao.saveSelMaterialsSpecial(mSms);

        for (SpecAccessor commodityAccessor : mCarAccessorList) {
            // For example, items priced 12.5 × "4" and 3.0 × "2" give 50.0 + 6.0 = 56.0. askNum
            // must parse as a double, or a NumberFormatException escapes.
            totalPrice += commodityAccessor.getPrice() * Double.parseDouble(commodityAccessor.getAskNum());
        }

        for (int i = 0; i < mDataList.size(); i++) {
            SpecAccessor commAccessor = mDataList.get(i);
            // Only the first goods row with a matching goodsNo is updated.
            if (commAccessor != null && accessor.getGoodsNo().equals(commAccessor.getGoodsNo())) {
                mDataList.get(i).setAskNum(accessor.getAskNum());
                break;
            }
        }

        String amount = "\uFFE5" + CommonUtils.doubleToString(totalPrice);
        mTotalAmountView.setText(amount);
        commodityUnitPriceListAdapter.notifyDataSetChanged();
        mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReduceClick(View view, SpecAccessor accessor) {
        int size = mCarAccessorList.size();
        totalPrice = 0;
        for (SpecAccessor commodityAccessor : mCarAccessorList) {
            if (commodityAccessor.getGoodsNo().equals(accessor.getGoodsNo())) {
                // Removal goes through a second iterator, and the outer for-each breaks straight
                // after without advancing, so the list changes without a
                // ConcurrentModificationException from the outer loop.
                for (Iterator<SpecAccessor> ite = mCarAccessorList.iterator(); ite.hasNext(); ) {
                    SpecAccessor commodityAccessor1 = ite.next();
                    if (commodityAccessor1.getGoodsNo().equals(accessor.getGoodsNo())) {
                        try {
                            // With a 0.01 threshold, "0" and "0.005" remove the entry, while
                            // "0.01" keeps it.
                            if (Double.parseDouble(commodityAccessor1.getAskNum()) < 0.01) {
                                ite.remove();
                                mSmsDao.deleteGoods(commodityAccessor.getGoodsNo());
                            } else {
                                mSmsDao.setAskNum(commodityAccessor.getGoodsNo(), commodityAccessor.getAskNum());
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                break;
            }
        }

        for (SpecAccessor commodityAccessor : mCarAccessorList) {
            totalPrice += commodityAccessor.getPrice() * Double.parseDouble(commodityAccessor.getAskNum());
        }

        String amount = "\uFFE5" + CommonUtils.doubleToString(totalPrice);
        mTotalAmountView.setText(amount);
        // A good that is not in the cart still has its displayed quantity updated here.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getGoodsNo().equals(accessor.getGoodsNo())) {
                mDataList.get(i).setAskNum(accessor.getAskNum());
                break;
            }
        }
        commodityUnitPriceListAdapter.notifyDataSetChanged();
        mCartCommodityUnitPriceListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(SpecAccessor accessor) {
        showEditDiloag(accessor);
    }

    /**
     * 编辑商品数量输入对话框
     */
    private void showEditDiloag(final SpecAccessor accessor) {
        // Builds a dialog whose field accepts decimal numbers, filtered by NumInputFilterUtil,
        // prefilled with the item's current quantity.
        final Dialog dialog = new Dialog(this, R.style.UpdateDialog);
        dialog.setContentView(R.layout.dialog_edit_number);
        final EditText et = (EditText) dialog.findViewById(R.id.et_num);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et.setFilters(new InputFilter[]{new NumInputFilterUtil(this)});
        // The stored string is parsed and reformatted, so askNum must be numeric here.
        et.setText(CommonUtils.doubleToString(Double.parseDouble(accessor.getAskNum())));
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
                // An empty field closes the dialog without changing the quantity.
                if (!num.isEmpty()) {
                    BigDecimal o1 = new BigDecimal(num);
                    // Compared as BigDecimal against 999.99: "999.99" is accepted, "1000" shows
                    // the limit message and keeps the dialog open.
                    BigDecimal o2 = new BigDecimal("999.99");
                    if (o1.compareTo(o2) <= 0) {
                        accessor.setAskNum(num);
                        // The accessor already holds the new value; onReduceClick then removes it
                        // if the value is below 0.01, or saves it and refreshes the totals.
                        onReduceClick(null, accessor);
                        dialog.dismiss();
                    } else {
                        ToastUtils.show(String.format(getBaseContext().getResources().getString(R.string.mater_limit_num).toString(), "999.99"));
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        // The keyboard toggle is delayed by 100 ms so it runs after the dialog has been shown and
        // the field has requested focus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showInputMethod();
            }
        }, 100);
    }

    /**
     * 弹出输入法
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current state, so it shows the keyboard when it
        // is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initTimePicker() {
        // The picker opens on the current date and allows dates from today through 14 days ahead.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        int hour = startDate.get(Calendar.HOUR_OF_DAY);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DATE, 14);

        tpview = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mDeliveryDate.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false) //是否显示为对齐样式
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)//滚轮文字大小
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    private String getTime(Date date) {
        // Formats the date as a four-digit year, two-digit month and two-digit day joined by
        // hyphens; this string is also what submit sends as the send date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Shows a progress dialog, fetches the supplier options for orderNum, and stores them in
     * mSpecTypeEntity. The dialog is dismissed on both success and error.
     */
    private void getSpecType() {
        showPdDialog(this, getString(R.string.loading));

        RequestService.getSpeType(this, orderNum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity responseEntity = JSON.parseObject(response, ResponseEntity.class);
                // A response without modelData or without a "data" key leaves mSpecTypeEntity as
                // it was.
                if (responseEntity.modelData != null && responseEntity.modelData.containsKey("data")) {
                    Gson gson = new Gson();
                    // The "data" value is turned back into a JSON string and parsed into the
                    // entity with Gson.
                    mSpecTypeEntity = gson.fromJson(responseEntity.modelData.get("data").toString(), SpecTypeEntity.class);

                    if (mSpecTypeEntity != null && mSpecTypeEntity.getSpeList() != null) {
                        name.setText(mSpecTypeEntity.getProjectName());
                    }
                }
                dismissPdDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the dialog is closed; tapping the supplier row later
                // retries.
                dismissPdDialog();
                LogUtil.d("");
            }
        });
    }


    /**
     * Posts the order JSON. Server code "1" means success: the saved DAO rows for this supplier
     * and order are deleted, a toast is shown, and the screen finishes with result 10000. Any
     * other code shows the server's "msg" when present.
     */
    private void summit(String jsonStr) {

        RequestService.saveSpec(MaterialsSpecialActivity.this, jsonStr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity responseEntity = JSON.parseObject(response, ResponseEntity.class);
                if (responseEntity.modelData.containsKey("data")) {
                    JSONObject jb = JSON.parseObject(responseEntity.modelData.get("data").toString());
                    if (jb.containsKey("code")) {
                        if ("1".equals(jb.getString("code"))) {
                            mSmsDao.deleteSelMaterialsSpecial();
                            Toast.makeText(MaterialsSpecialActivity.this, R.string.save_spec_sucessfull, Toast.LENGTH_SHORT).show();
                            // setResult and finish are posted to the main looper's queue, so they
                            // run after this callback has returned.
                            final Handler flashHandler = new Handler(Looper.getMainLooper());
                            flashHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the same 10000 value as the request code passed to
                                    // startActivityForResult in invoke.
                                    setResult(10000);
                                    finish();
                                }
                            });
                        } else {
                            String msg = jb.getString("msg");
                            if (msg != null) {
                                Toast.makeText(MaterialsSpecialActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                dismissPdDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissPdDialog();
                // On a network error the cart and saved rows stay as they are, so the user can
                // submit again.
                Toast.makeText(MaterialsSpecialActivity.this, "创建特单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the goods for the chosen supplier and type, builds a new goods adapter, and fills the
     * cart. If no saved rows exist, goods with a server quantity above zero go into the cart and
     * are saved. Otherwise the server quantities are reset and the saved quantities are restored
     * instead.
     */
    private void requestSepcDetail(String orderNum, String spetype, final String supplyNo) {
        showPdDialog(this, getString(R.string.loading));
        RequestService.getAskSpeDetail(this, orderNum, spetype, supplyNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity responseEntity = JSON.parseObject(response, ResponseEntity.class);
                if (responseEntity != null) {
                    try {
                        if (responseEntity.modelData.containsKey("data")) {
                            Gson gson = new Gson();
                            // mDataList is replaced outright, so the goods adapter is rebuilt over
                            // the new list.
                            mDataList = JSONUtils.parseArray(responseEntity.modelData.get("data").toString(), SpecAccessor.class);
                            if (mDataList != null) {
                                commodityUnitPriceListAdapter = new CommoditySpecDetailUnitPriceListAdapter(MaterialsSpecialActivity.this, mDataList);
                                mCommodityUnitPriceListView.setAdapter(commodityUnitPriceListAdapter);
                                commodityUnitPriceListAdapter.setAddCartListener(MaterialsSpecialActivity.this);

                                if (mSmsDaoList.size() <= 0) {
                                    for (SpecAccessor commAccessor : mDataList) {
                                        try {
                                            String askNumNew = commAccessor.getAskNum();
                                            if (TextUtils.isEmpty(askNumNew)) {
                                                askNumNew = "0";
                                            } else {
                                                // A quantity such as "5.00" becomes "5"; an empty
                                                // quantity becomes "0".
                                                askNumNew = askNumNew.replace(".00", "");
                                            }
                                            commAccessor.setAskNum(askNumNew);
                                            double askNum = Double.parseDouble(commAccessor.getAskNum());
                                            if (askNum > 0) {
                                                boolean isTheSame = false;
                                                for (SpecAccessor commodityAccessor1 : mCarAccessorList) {
                                                    if (commAccessor.getGoodsNo().equals(commodityAccessor1.getGoodsNo())) {
                                                        isTheSame = true;
                                                    }
                                                }
                                                if (!isTheSame) {
                                                    mCarAccessorList.add(commAccessor);
                                                }

                                                mSms.goodsNo = commAccessor.getGoodsNo();
                                                mSms.askNum = commAccessor.getAskNum();
                                                mSmsDao.saveSelMaterialsSpecial(mSms);
                                                // Adds to the current totalPrice, which is zero at
                                                // this point either as the initial value or after
                                                // clear() on a supplier change.
                                                totalPrice += askNum * commAccessor.getPrice();
                                                String amount = "\uFFE5" + CommonUtils.doubleToString(totalPrice);
                                                mTotalAmountView.setText(amount);
                                                commodityUnitPriceListAdapter.notifyDataSetChanged();
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    for (SpecAccessor commAccessor : mDataList) {
                                        // Any positive or empty server quantity is reset to "0",
                                        // so only goods with a saved row are shown with a
                                        // quantity.
                                        if (TextUtils.isEmpty(commAccessor.getAskNum()) || Double.parseDouble(commAccessor.getAskNum()) > 0) {
                                            commAccessor.setAskNum("0");
                                        }
                                        for (SelMaterialsSpecial sms : mSmsDaoList) {
                                            if (commAccessor.getGoodsNo().equals(sms.goodsNo)) {
                                                // The saved quantity replaces the server one, and
                                                // the good is put in the cart; this branch adds
                                                // without a duplicate check.
                                                commAccessor.setAskNum(String.valueOf(sms.askNum));
                                                mCarAccessorList.add(commAccessor);
                                                totalPrice += Double.parseDouble(commAccessor.getAskNum()) * commAccessor.getPrice();
                                                String amount = "\uFFE5" + CommonUtils.doubleToString(totalPrice);

                                                mTotalAmountView.setText(amount);
                                                commodityUnitPriceListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                if (mCarAccessorList.size() > 0) {
                                    commodityUnitPriceListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                dismissPdDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissPdDialog();
            }
        });
    }

    @Override
    public void onAddTotalAmount(double price) {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Starts this screen with the order and manager numbers under the extra keys read in
     * findViews; request code 10000 matches the result code set on a successful submit.
     */
    public static void invoke(Activity activity, String orderNum, String managerNum) {
        Intent intent = new Intent();
        intent.setClass(activity, MaterialsSpecialActivity.class);
        intent.putExtra("ordernum", orderNum);
        intent.putExtra("managernum", managerNum);

        activity.startActivityForResult(intent, 10000);
    }

    /**
     * Shows the supplier options in a list dialog. A pick records mSelection, shows the name,
     * opens the DAO for that supplier and order, loads its saved rows, stamps mSms, and starts the
     * goods load. The DAO and saved rows must exist before requestSepcDetail's response uses them.
     */
    private void openPkgReasonSpinner(View parent, TypeItem[] catatory) {
        CategoryReasonAdapter adapter = new CategoryReasonAdapter(this, R.layout.ikj_category_reason_item, catatory);
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ikj_list_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypeItem category = adapter.getItem(position);

                mSelection = position;
                supplyname.setText(category.getName());
                final String supplyNo = mSpecTypeEntity.getSpeList().get(position).getSupplyNo();
                // A new DAO is opened for each pick, so a later supplier never sees another
                // supplier's saved quantities.
                mSmsDao = new SelMaterialsSpecialDao(getApplicationContext(), supplyNo, orderNum);
                // The saved rows are read before the goods request is sent, so requestSepcDetail
                // sees them when its response arrives.
                mSmsDaoList = mSmsDao.getSelMaterialsSpecialList();
                Log.d("dao", "" + new Gson().toJson(mSmsDaoList));
                mSms.supplyNo = supplyNo;
                mSms.orderNo = orderNum;
                requestSepcDetail(orderNum, mSpecTypeEntity.getSpeList().get(position).getSpetype(), supplyNo);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        if (isShow) {
            bottom_bar.setVisibility(View.GONE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottom_bar.setVisibility(View.VISIBLE);
                }
            }, 20);

        }
    }
}
