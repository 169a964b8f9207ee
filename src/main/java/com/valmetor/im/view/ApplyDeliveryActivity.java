/*
 * Collects a delivery request for the accessor items passed in through the Intent, then posts it
 * to the server as JSON. invoke packs the extras, and findViews reads them into fields. Tapping
 * the date row fetches the earliest allowed date, and the picker that opens writes plandate. When
 * the isbh flag is set, tapping the reason row fetches and caches reasons, and the dialog's tap
 * sets selection. Submit checks plandate and selection, builds JSON with getJson and sends it to
 * saveFH or saveFL depending on isBH. A successful save returns result code 999 and closes the
 * page, and the submit button hides while the soft keyboard is open.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.facebook.stetho.common.LogUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.ApplyDeliveryAdapter;
import com.valmetor.im.adapter.CategoryReasonAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.domain.TypeItem;
import com.valmetor.im.easemob.db.SelMaterialsDao;
import com.valmetor.im.entity.AssistAccessor;
import com.valmetor.im.entity.FLApplyBean;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.KeyboardChangeListener;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.UnScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请领取页面
 *
 */
public class ApplyDeliveryActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
        KeyboardChangeListener.KeyBoardListener {

    private TextView mAskName;
    private TextView name;
    private TextView arrange;
    private TextView mDate;
    private TextView save;
    private UnScrollListView mListView;
    private ApplyDeliveryAdapter mAdatper;
    private String mOrderNum;
    private String mManagerNum;
    private String askMsg;
    /**
     * Switches the whole page between two modes: it sets whether the reason row is shown and
     * required, which save endpoint is called, and which key the SelMaterialsDao is built with.
     */
    private boolean isBH = false;
    /**
     * Serves both as the request code in startActivityForResult and as the result code in
     * setResult, so a caller sees 999 in both places.
     */
    private static final int requestCode = 999;
    private TextView reson;
    private Button bt_submit;
    private EditText et_remarkContent;
    private View line;
    /**
     * Reason labels for the dialog. They are set only after a whole response parses, so later taps
     * reuse them without a new request.
     */
    private TypeItem[] reasonItems;

    /**
     * Holds one parsed reason entry: code is what getJson sends, name is shown in the dialog, and
     * position is passed into the matching TypeItem.
     */
    private class Reason {
        private String code;
        private String name;
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private String scheduleNo;

    /**
     * Filled in the same loop as reasonItems, so index i matches dialog row i; getJson reads it
     * with the dialog position stored in selection.
     */
    private List<Reason> reasonlist = new ArrayList<>();
    private TimePickerView tpview;
    /**
     * Starts from the "date" extra and is replaced by each picker choice, formatted yyyy-MM-dd;
     * while it is null or empty, submit is refused.
     */
    private String plandate;
    /**
     * Stays null when the Intent has no extras or no "list" entry; getJson iterates it without a
     * check.
     */
    private ArrayList<AssistAccessor> mList;

    /**
     * -1 means no reason has been picked yet; in isBH mode submit is refused until the dialog sets
     * a row index.
     */
    private int selection = -1;

    private KeyboardChangeListener mKeyboardChangeListener;

    private String projectname;
    /**
     * Earliest selectable date returned by the server, parsed as yyyy-MM-dd to set the picker's
     * start.
     */
    private String mExpectDate;

    private String note;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_applydelivery);
    }

    @Override
    public void findViews() {
        name = (TextView) findViewById(R.id.activity_applydelivery_name);
        arrange = (TextView) findViewById(R.id.activity_applydelivery_meterial_name);
        mDate = (TextView) findViewById(R.id.activity_applydelivery_date);
        save = (TextView) findViewById(R.id.activity_applydelivery_save);
        mListView = (UnScrollListView) findViewById(R.id.activity_applydelivery_listview);
        // Uses the same view id as arrange, so both names point to one TextView and both receive
        // askMsg below.
        mAskName = (TextView) findViewById(R.id.activity_applydelivery_meterial_name);
        reson = (TextView) findViewById(R.id.activity_applydelivery_reson);
        et_remarkContent = (EditText) findViewById(R.id.et_materials_remarkContent);
        bt_submit = (Button) findViewById(R.id.activity_applydelivery_submit);
        line = findViewById(R.id.view1);
        Intent intent = getIntent();
        if (intent != null) {
            isBH = intent.getBooleanExtra("isbh", false);
            // The reason row is hidden outside isBH mode, so its click listener cannot fire there
            // and selection stays -1 without blocking submit.
            if (isBH) {
                findViewById(R.id.activity_appplydelivery_reson_con).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.activity_appplydelivery_reson_con).setVisibility(View.GONE);
            }
            mOrderNum = intent.getStringExtra("ordernum");
            mManagerNum = intent.getStringExtra("managernum");
            projectname = intent.getStringExtra("projectname");
            askMsg = intent.getStringExtra("askmsg");
            scheduleNo = intent.getStringExtra("sch");
            plandate = intent.getStringExtra("date");
            mAskName.setText(askMsg);
            mDate.setText(plandate == null ? "" : plandate);
            name.setText(projectname);
            note = intent.getStringExtra("note");
            arrange.setText(askMsg);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Unchecked cast of the list that invoke stored with putSerializable under "list";
                // the adapter is created only when it is present.
                mList = (ArrayList<AssistAccessor>) extras.getSerializable("list");
                if (mList != null) {
                    mAdatper = new ApplyDeliveryAdapter(this, mList);
                    mListView.setAdapter(mAdatper);
                }
            }
        }
        // Prefills the remark box with the caller's note, trimmed; a null or empty note leaves the
        // box untouched.
        if (note!=null&&!note.isEmpty()){
            et_remarkContent.setText(note.trim());
        }
        // Registered here and released in onDestroy; this activity receives its show and hide
        // callbacks.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    /**
     * Each tap on the date row fetches again. A reply without "status" returns silently. A status
     * other than "200" shows the server's msg, or system_error when msg is missing. The picker
     * opens only when "data" is present.
     */
    private void requestExpectDate() {
        RequestService.selectExpectDate(this, scheduleNo, mOrderNum, entity -> {
            try {
                if (!entity.modelData.containsKey("status"))
                    return;
                String status = entity.modelData.get("status").toString();
                if (TextUtils.isEmpty(status) || !status.equals("200")) {
                    if (!entity.modelData.containsKey("msg"))
                        ToastUtils.show(R.string.system_error);
                    else ToastUtils.show(entity.modelData.get("msg").toString());
                    return;
                }
                if (entity.modelData.containsKey("data")) {
                    mExpectDate = entity.modelData.get("data").toString();
                    initTimePicker();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts the page for a result using requestCode, so the caller's onActivityResult gets 999
     * both as request code and, after a successful save, as result code.
     */
    public static void invoke(Activity context, boolean isBH, ArrayList<AssistAccessor> list,
                              String orderNum, String managerNum, String projectname, String askMsg, String date, String sch, String note) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyDeliveryActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("isbh", isBH);
        intent.putExtra("ordernum", orderNum);
        intent.putExtra("managernum", managerNum);
        intent.putExtra("projectname", projectname);
        intent.putExtra("askmsg", askMsg);
        intent.putExtra("date", date);
        intent.putExtra("sch", sch);
        intent.putExtra("note",note);
        bundle.putSerializable("list", list);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setListener() {
        // Wires back, submit, the date row and the reason row to onClick; the date and reason rows
        // are containers, not the text views inside them.
        findViewById(R.id.activity_applydelivery_back).setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        findViewById(R.id.activity_appplydelivery_date_con).setOnClickListener(this);
        findViewById(R.id.activity_appplydelivery_reson_con).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_applydelivery_back:
                finish();
                break;
            case R.id.activity_applydelivery_submit:
                // The date is checked before the reason, so with both missing only the date toast
                // appears.
                if (TextUtils.isEmpty(plandate)) {
                    ToastUtils.show("请选择期望送达日期");
                    return;
                }
                if (isBH && selection == -1) {
                    ToastUtils.show("请选择补货原因");
                    return;
                }
                // Validation above guarantees getJson sees a non-empty plandate and, in isBH mode,
                // a selection that indexes reasonlist.
                submit(getJson());
                break;
            case R.id.activity_appplydelivery_reson_con:
                getReson();
                break;
            case R.id.activity_appplydelivery_date_con: {
                // The picker is never opened directly from here; it opens only from the fetch
                // callback, once mExpectDate is set.
                requestExpectDate();
            }
            break;
        }
    }

    /**
     * The range runs from mExpectDate to the same month and day one year later. If parsing fails,
     * startDate keeps the current time, so the range becomes now to one year from now. The initial
     * wheel position is the current date taken from the Calendar named note.
     */
    private void initTimePicker() {
        Calendar note = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        if (TextUtils.isEmpty(mExpectDate))
            return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            startDate.setTime(format.parse(mExpectDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar endDate = Calendar.getInstance();
        // Only year, month and day are set, so endDate keeps the current time of day from
        // getInstance.
        endDate.set(startDate.get(Calendar.YEAR) + 1, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        //时间选择器
        tpview = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Uses the same yyyy-MM-dd format as the server date, so the label and plandate
                // hold identical strings.
                String tiem = getTime(date);
                mDate.setText(tiem);
                plandate = tiem;
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)//设置分割线的颜色
                .setContentSize(21)//滚轮文字大小
                .setDate(note)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();
        tpview.show();
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 提交申请
     */
    private void submit(String jsonData) {
        // Shown before either request; every response and error path below dismisses it.
        showPdDialog(this, getString(R.string.loading));
        if (isBH) {
            RequestService.saveFH(this, jsonData,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            try {
                                JSONObject o = new JSONObject(arg0);
                                if (o.has("modelData")) {
                                    JSONObject modelData = o.getJSONObject("modelData");
                                    if (modelData != null && modelData.has("data")) {
                                        JSONObject data = modelData.getJSONObject("data");
                                        // getString throws when "code" is absent. The
                                        // JSONException is caught, a failure toast is shown, and
                                        // the dialog is still dismissed below.
                                        if (data.getString("code").equals("1")) {
                                            // On code "1" the stored selection for this order is
                                            // deleted under the "materials_bh" key, and only then
                                            // is the result set and the page finished.
                                            SelMaterialsDao dao = new SelMaterialsDao(getApplicationContext(),
                                                    "materials_bh");
                                            dao.deleteSelMaterials(mOrderNum);
                                            ToastUtils.show(R.string.save_fl_sucessfull);
                                            setResult(requestCode);
                                            finish();
                                        } else {
                                            Toast.makeText(ApplyDeliveryActivity.this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        ToastUtils.show(modelData.optString("msg"));
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.show(R.string.save_fl_fail);
                            }
                            // Reached after success, a server message or a parse failure, so the
                            // dialog never stays open on a normal response.
                            dismissPdDialog();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            dismissPdDialog();
                            ToastUtils.show(R.string.save_fl_fail);
                        }
                    });
        } else {
            RequestService.saveFL(this, jsonData,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String arg0) {
                            try {
                                JSONObject o = new JSONObject(arg0);
                                if (o.has("modelData")) {
                                    JSONObject modelData = o.getJSONObject("modelData");
                                    if (modelData != null && modelData.has("data")) {
                                        JSONObject data = modelData.getJSONObject("data");
                                        // optString yields an empty string for a missing code, so
                                        // such a reply falls through to the msg toast instead of
                                        // throwing.
                                        if (data.optString("code").equals("1")) {
                                            SelMaterialsDao dao = new SelMaterialsDao(getApplicationContext(),
                                                    "materials_check");
                                            dao.deleteSelMaterials(mOrderNum);
                                            ToastUtils.show(R.string.save_fl_sucessfull);
                                            setResult(requestCode);
                                            finish();
                                        } else {
                                            Toast.makeText(ApplyDeliveryActivity.this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        ToastUtils.show(modelData.optString("msg"));
                                    }

                                }
                            } catch (JSONException e) {
                                // In this branch a parse failure is only logged; no toast appears,
                                // and the dialog is dismissed on the next line.
                                e.printStackTrace();
                            }
                            dismissPdDialog();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            dismissPdDialog();
                            ToastUtils.show(R.string.save_fl_fail);
                        }
                    });
        }
    }

    /**
     * 生成提交申请的JSON
     */
    private String getJson() {
        // Builds one accessor per item holding only askNum and goodsNo. Null manager and order
        // numbers become empty strings, and an empty remark is sent as "".
        FLApplyBean bean = new FLApplyBean();

        for (AssistAccessor assistAccessor : mList) {
            FLApplyBean.Accessor accessor = new FLApplyBean.Accessor();
            accessor.setAskNum(assistAccessor.getAskNum());
            accessor.setGoodsNo(assistAccessor.getGoodsNo());
            bean.getAccessorList().add(accessor);
        }

        bean.setManagerCode(mManagerNum == null ? "" : mManagerNum);
        bean.setOrderNo(mOrderNum == null ? "" : mOrderNum);
        if (!isBH) {
            // Outside isBH mode a null date becomes ""; in isBH mode plandate is passed as is,
            // already checked non-empty by onClick.
            bean.setSendDate(plandate == null ? "" : plandate);
        } else {
            // selection is the dialog row index, valid here because reasonlist and reasonItems
            // were filled in the same order.
            bean.setSendReason(reasonlist.get(selection).getCode());
            bean.setSendDate(plandate);
        }

        // scheduleNo comes straight from the "sch" extra and may be null.
        bean.setScheduleNo(scheduleNo);
        String tmpRemark = et_remarkContent.getText().toString().trim();
        bean.setNote(TextUtils.isEmpty(tmpRemark) ? "" : tmpRemark);
        return JSONUtils.toJsonString(bean);
    }

    @Override
    public void onDismiss() {

    }

    // 补货原因选择弹窗
    private void openPkgReasonSpinner(TypeItem[] pkgOptions) {
        // A new dialog is built on every call, so no adapter or listener state carries over
        // between openings.
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.ikj_list_dialog, null);
        CategoryReasonAdapter mAdapter = new CategoryReasonAdapter(this, R.layout.ikj_category_reason_item, pkgOptions);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        final CategoryReasonAdapter finalMAdapter = mAdapter;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                TypeItem typeItem = finalMAdapter.getItem(position);
                // Stores the row index rather than the reason code; getJson maps it back through
                // reasonlist.
                selection = position;
                reson.setText(typeItem.getName());
                if (dialog!=null){
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 补货原因
     */
    private void getReson() {
        // A non-empty cache skips the network call entirely, so reasons are fetched at most once
        // per page unless a parse fails.
        if (reasonItems != null && reasonItems.length > 0) {
            openPkgReasonSpinner(reasonItems);
            return;
        }
        RequestService.getReson(this, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                // The envelope is parsed with fastjson, but "data" is turned back into a string
                // and parsed again with org.json below.
                ResponseEntity entity = JSON.parseObject(arg0, ResponseEntity.class);
                if (entity != null && entity.modelData != null &&
                        entity.modelData.containsKey("data")) {
                    String json = entity.modelData.get("data").toString();
                    if (json != null) {
                        new TypeToken<List<Reason>>() {
                        }.getType();
                        try {
                            JSONArray jsonarray = new JSONArray(json);
                            LogUtil.d("jsonarray = " + jsonarray.length() + "  " + jsonarray.toString());
                            // Filled into locals first and stored only when every element parses.
                            TypeItem[] items = new TypeItem[jsonarray.length()];
                            List<Reason> parsed = new ArrayList<>();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobj = jsonarray.getJSONObject(i);
                                Reason reason = new Reason();
                                reason.setCode(jsonobj.getString("code"));
                                reason.setName(jsonobj.getString("name"));
                                // getString and getInt throw on a missing key, which jumps to the
                                // catch and discards every entry parsed so far.
                                reason.setPosition(jsonobj.getInt("positon"));
                                parsed.add(reason);
                                items[i] = new TypeItem(reason.getName(), reason.getPosition());
                            }
                            // Clears and refills instead of appending, so a second successful
                            // fetch cannot leave the list longer than reasonItems.
                            reasonlist.clear();
                            reasonlist.addAll(parsed);
                            reasonItems = items;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Opens the picker only when the whole array parsed.
                if (reasonItems != null)
                    openPkgReasonSpinner(reasonItems);
            }
        }, new Response.ErrorListener() {
            // On a network error nothing is shown and no dialog opens; the next tap tries again
            // because reasonItems is still null.
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    }


    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Hides the submit button and its divider while the keyboard is up, so they are not pushed
        // above the keyboard.
        if (isShow) {
            // 打开软键盘
            bt_submit.setVisibility(View.GONE);
            line.setVisibility(View.GONE);

        } else {
            // 关闭软键盘
            new Handler().postDelayed(new Runnable() {
                // Posted 20 ms later rather than restored at once, so the views reappear after the
                // keyboard has closed.
                @Override
                public void run() {
                    bt_submit.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
            }, 20);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the listener registered in findViews once the activity is torn down.
        mKeyboardChangeListener.destroy();
    }

    @Override
    public String getPageTitle() {
        // Returns no title to the base class.
        return null;
    }
}
