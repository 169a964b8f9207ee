/*
 * Runs a daily health check-in dialog where the user answers four yes/no symptom questions, enters
 * a body temperature, attaches one photo and says whether they are back at their work location.
 * Answers build up in the shared params map from several places: the pre-filled entity, the radio
 * group listener, the first location fix and onSubmit. onSubmit validates through checkContent,
 * uploads the photo with OssService and calls submitHealthy only after the upload succeeds. A
 * weakly held UiHandler shows and hides a progress dialog around that chain, and a successful
 * submit closes the dialog and posts a HealthyEvent.
 */
package com.valmetor.im.healthy.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.Result;
import com.hyphenate.easeui.location.LocationService;
import com.hyphenate.easeui.utils.DateUtils;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseDialogFragment;
import com.valmetor.im.base.DialogViewHolder;
import com.valmetor.im.event.HealthyEvent;
import com.valmetor.im.event.SubmitHealthyEvent;
import com.valmetor.im.healthy.adapter.HealthyCheckAdapter;
import com.valmetor.im.healthy.entity.HealthyCheckEntity;
import com.valmetor.im.healthy.entity.HealthyIsSignEntity;
import com.valmetor.im.service.OssService;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.ToastUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The PopupWindow dismiss callback and the AMap location callback are both implemented on the
 * fragment itself, so the fragment is the listener registered with LocationService in onStart.
 */
public class SubmitHealthyDialogFragment extends BaseDialogFragment implements PopupWindow.OnDismissListener, AMapLocationListener {
    private static final String ARG_PARAM1 = "param1";
    private HealthyIsSignEntity mData;
    /**
     * Passed to the image selector as its output list and replaced wholesale by onRefreshList;
     * checkContent requires it to be non-empty, and only its first path is shown and only the
     * first uploaded URL is sent.
     */
    ArrayList<String> mSelectedImages = new ArrayList<>();
    /**
     * Reused across submit attempts for the life of the dialog, so onSubmit removes keys that no
     * longer apply instead of rebuilding the map; it can hold backWorkAddr, appType, the four
     * answers, temperature, backCityAddr, backWays, one of the two date keys, temperaturePic and
     * backCity.
     */
    private HashMap<String, String> params = new HashMap<>(13);
    private OptionsPickerView mPvOptions;
    private EditText etBackCity, etBackDate, etVehicle;
    private TimePickerView pvTime;
    private PopupWindow popupWindow;
    /**
     * Only defSelectDate is created here, fixed at construction time; mStartDate and mEndDate are
     * assigned fresh on every click of the date field before the picker is built.
     */
    private Calendar mStartDate, mEndDate, defSelectDate = Calendar.getInstance();
    private UiHandler mUiHandler;
    private LocationService locationService;
    private String mLocationCity;
    private RadioGroup radioGroup;
    private RadioButton rbNo, rbYes;
    private ImageView ivPic;

    /**
     * The entity travels in the arguments bundle under ARG_PARAM1, so it is restored when the
     * system recreates the fragment; it must therefore be Serializable.
     */
    public static SubmitHealthyDialogFragment newInstance(HealthyIsSignEntity data) {
        SubmitHealthyDialogFragment fragment = new SubmitHealthyDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setOutCancel(false);
        super.onCreate(savedInstanceState);
        mUiHandler = new UiHandler(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case onCreate runs again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            mData = (HealthyIsSignEntity) getArguments().getSerializable(ARG_PARAM1);
        }
        // The OSS client list is prepared here, before any upload; onSubmit later relies on it
        // through asyncPutImageList.
        OssService.getInstance().initList(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times, for example after returning from the image selector, so
        // the service is created once but the listener is registered and the location started
        // again on each start.
        if (locationService == null) {
            locationService = new LocationService(getContext());
        }
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate 注册的 EventBus、onStart 开始的定位在对话框关闭后都要停掉
        EventBus.getDefault().unregister(this);
        if (locationService != null) {
            locationService.unregisterListener(this);
            locationService.onDestroy();
        }
    }

    @Override
    public void convertView(DialogViewHolder holder, final BaseDialogFragment dialog) {
        // The title carries today's month and day from DateUtils in the MM月dd日 pattern.
        holder.setText(R.id.tv_title, DateUtils.getCurDate("MM月dd日") + "健康打卡");
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        Button btSubmit = holder.getView(R.id.bt_submit);
        ivPic = holder.getView(R.id.iv_pic);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Rows are read by position elsewhere: indices 0 to 3 are the yes/no questions and index 4
        // is the temperature row, so onSubmit and checkContent would send the wrong fields if rows
        // were reordered or inserted.
        List<HealthyCheckEntity> list = new ArrayList<>(4);
        list.add(new HealthyCheckEntity("今天发烧么？", 0));
        list.add(new HealthyCheckEntity("今天咳嗽么？", 0));
        list.add(new HealthyCheckEntity("今天肌肉酸痛或乏力么？", 0));
        list.add(new HealthyCheckEntity("密切接触的人群是否有发热干咳等疑似症状？", 0));
        list.add(new HealthyCheckEntity("今天的体温", 0));

        HealthyCheckAdapter adapter = new HealthyCheckAdapter(list);
        recyclerView.setAdapter(adapter);
        // The picker opens only after storage and camera permissions are granted; it allows a
        // single image with the camera shown and no crop or preview, and a denial does nothing.
        // The request is started on the activity, so the result goes to the activity rather than
        // to this fragment, and this fragment takes the chosen paths from onRefreshList.
        holder.getView(R.id.iv_pic).setOnClickListener(v -> requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new OnRuntimePermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                intent.putExtra("MaxSelectNum", 1);
                intent.putExtra("SelectMode", 1);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", false);
                intent.putExtra("EnableCrop", false);
                intent.putStringArrayListExtra("outputList", mSelectedImages);
                getActivity().startActivityForResult(intent, 0x42);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {

            }
        }));
        setBackWork(holder);
        // The adapter is captured so that onSubmit reads the answers as they stand at click time.
        btSubmit.setOnClickListener(v -> onSubmit(adapter));
    }

    /**
     * In the return-to-work section, backWorkAddr 1 means already returned, showing the city and
     * vehicle rows and the actual date, and 0 means not yet, showing only a planned date. With no
     * entity, backWorkAddr stays out of params until a radio button is picked, and checkContent
     * rejects the form until then.
     */
    private void setBackWork(DialogViewHolder holder) {
        RelativeLayout rlBackDate = holder.getView(R.id.rl_backDate);
        RelativeLayout rlBackCity = holder.getView(R.id.rl_backCity);
        RelativeLayout rlVehicle = holder.getView(R.id.rl_vehicle);
        etBackCity = holder.getView(R.id.et_backCity);
        TextView tvBackDateLabel = holder.getView(R.id.tv_backDateLabel);
        etBackDate = holder.getView(R.id.et_backDate);
        etVehicle = holder.getView(R.id.et_vehicle);
        radioGroup = holder.getView(R.id.radio_back);
        rbNo = holder.getView(R.id.rb_no);
        rbYes = holder.getView(R.id.rb_yes);
        if (mData != null) {
            rbNo.setChecked(mData.backWorkAddr == 0);
            rbYes.setChecked(mData.backWorkAddr == 1);
            rlBackCity.setVisibility(mData.backWorkAddr == 1 ? View.VISIBLE : View.GONE);
            rlVehicle.setVisibility(mData.backWorkAddr == 1 ? View.VISIBLE : View.GONE);
            params.put("backWorkAddr", String.valueOf(mData.backWorkAddr));
            tvBackDateLabel.setText(mData.backWorkAddr == 1 ? "返回工作地日期" : "计划返回工作地日期");
            etBackCity.setText(mData.backCityAddr);
            etBackDate.setText(mData.backWorkAddr == 1 ? mData.getRealBackWorkDate() : mData.getPlanBackWorkDate());
            // A stored code of 2 shows 飞机; an unknown code such as 0 shows the placeholder 请选择,
            // which checkContent rejects because it contains 选择.
            etVehicle.setText(setVehicle(mData.backWays));
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_no:
                    tvBackDateLabel.setText("计划返回工作地日期");
                    rlBackCity.setVisibility(View.GONE);
                    rlVehicle.setVisibility(View.GONE);
                    params.put("backWorkAddr", "0");
                    break;
                case R.id.rb_yes:
                    // Choosing yes overwrites the date with today in DateUtils.YMD form, while
                    // choosing no keeps whatever date text was already there.
                    etBackDate.setText(DateUtils.getCurDate(DateUtils.YMD));
                    tvBackDateLabel.setText("返回工作地日期");
                    rlBackCity.setVisibility(View.VISIBLE);
                    rlVehicle.setVisibility(View.VISIBLE);
                    params.put("backWorkAddr", "1");
                    break;
            }
        });
        // The picker range follows the radio choice: yes allows only past dates, from the 5th of
        // that previous December up to now, and no allows today up to one year ahead.
        etBackDate.setOnClickListener(v -> {
            if (rbYes.isChecked()) {
                mStartDate = Calendar.getInstance();
                // month -1 rolls over to December of the previous year
                mStartDate.set(mStartDate.get(Calendar.YEAR), -1, 5);
                mEndDate = Calendar.getInstance();
            } else {
                mStartDate = Calendar.getInstance();
                mEndDate = Calendar.getInstance();
                mEndDate.add(Calendar.YEAR, 1);
            }
            // A new picker is built on every click so that it uses the range just computed.
            initTimePicker();
        });
        etVehicle.setOnClickListener(v -> showPopupVehicle(etVehicle));
    }


    /**
     * Delivered on the main thread so Glide and ivPic are touched from the UI thread; an empty
     * list is ignored and the previous selection kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(SubmitHealthyEvent event) {
        if (!event.list.isEmpty()) {
            mSelectedImages = event.list;
            // Only the first path is shown, center-cropped, with a half-size thumbnail loaded
            // first.
            Glide.with(getContext())
                    .load(new File(event.list.get(0)))
                    .centerCrop()
                    .thumbnail(0.5f)
                    .dontAnimate()
                    .into(ivPic);
        }
    }

    /**
     * Inverse of setVehicle, matched by exact label text: 自驾 gives "4", and any other text,
     * including the 请选择 placeholder, gives "0".
     */
    private String setVehicleParam(String vehicle) {
        switch (vehicle) {
            case "火车":
                return "1";
            case "飞机":
                return "2";
            case "长途汽车":
                return "3";
            case "自驾":
                return "4";
        }
        return "0";
    }

    private void onSubmit(HealthyCheckAdapter adapter) {
        // Rapid repeated taps are dropped before validation so the upload and request start once
        // per tap burst.
        if (ButtonUtils.isFastDoubleClick()) return;
        if (checkContent(adapter)) {
            params.put("appType", "2");
            // Only yesNo == 1 becomes "true"; any other positive value, for example 2, becomes
            // "false", and checkContent has already rejected rows at 0 or below.
            params.put("heat", String.valueOf(adapter.getData().get(0).yesNo == 1));
            params.put("cough", String.valueOf(adapter.getData().get(1).yesNo == 1));
            params.put("week", String.valueOf(adapter.getData().get(2).yesNo == 1));
            params.put("contactSuspectedPerson", String.valueOf(adapter.getData().get(3).yesNo == 1));
            params.put("temperature", String.valueOf(adapter.getData().get(4).temperature));
            // Because params persists between attempts, city and vehicle are removed when the user
            // is not back, so values from an earlier yes attempt are not sent.
            if (rbYes.isChecked()) {
                params.put("backCityAddr", etBackCity.getText().toString());
                params.put("backWays", setVehicleParam(etVehicle.getText().toString()));
            } else {
                params.remove("backCityAddr");
                params.remove("backWays");
            }
            // Only one of the two date keys is ever sent: the other is removed first, then the
            // date text is stored under the key that matches the radio choice.
            params.remove(rbYes.isChecked() ? "planBackWorkDate" : "realBackWorkDate");
            params.put(rbYes.isChecked() ? "realBackWorkDate" : "planBackWorkDate", etBackDate.getText().toString());
            // The progress dialog stays up until the upload fails or the request finishes, either
            // way.
            mUiHandler.sendEmptyMessage(H_MSG_SHOW);
            OssService.getInstance().asyncPutImageList("healthy/", mSelectedImages, new OssService.IOssListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onPutSuccess(List<String> list) {
                    // Only the first uploaded URL is kept, matching the selector's limit of one
                    // image.
                    params.put("temperaturePic", list.get(0));
                    submitHealthy(params);
                }

                @Override
                public void onFailure() {
                    mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                }
            });
        }
    }

    private void submitHealthy(HashMap<String, String> params) {
        // On success the progress is hidden, the server message shown, the dialog dismissed and
        // HealthyEvent posted for subscribers; on failure only the progress is hidden, so the
        // dialog stays open with params intact for another try.
        RequestService.submitHealthy(mContext, params, new HttpCallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                ToastUtils.show(result.remsg);
                dismiss();
                EventBus.getDefault().post(new HealthyEvent());
            }

            @Override
            public void onFail(String msg) {
                mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
            }
        });
    }

    /**
     * Shows year, month and day only, starts at defSelectDate and limits the choice to mStartDate
     * through mEndDate; the chosen date is written to the date field through getTime.
     */
    private void initTimePicker() {
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                etBackDate.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "").isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setCancelColor(getResources().getColor(R.color.e))
                .setSubmitColor(getResources().getColor(R.color.color_F08300))
                .setContentSize(21)
                .setDate(defSelectDate).setRangDate(mStartDate, mEndDate)
                .setDecorView(null)
                .isDialog(true).build();
        pvTime.show();
    }

    private String getTime(Date date) {
        // A new formatter per call with the default locale yields zero-padded year-month-day text,
        // the form sent as the return date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * The picker writes the chosen label into the view, and setVehicleParam later turns that text
     * into a code, so these labels must match its cases exactly.
     */
    private void showPopupVehicle(View view) {
        List<String> options1Items = new ArrayList<>(4);
        options1Items.add("火车");
        options1Items.add("飞机");
        options1Items.add("长途汽车");
        options1Items.add("自驾");
        //条件选择器
        mPvOptions = new OptionsPickerView.Builder(getActivity(), (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String content = options1Items.get(options1);
            ((TextView) view).setText(content);
        })
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.e))
                .setSubmitText("确定")
                .isDialog(true)
                .setSubmitColor(getResources().getColor(R.color.color_F08300))
                .build();
        mPvOptions.setPicker(options1Items);
        mPvOptions.show();
    }

    @Override
    public void onDismiss() {
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
     * false; the loop stops one short of the end so the temperature row is not checked for a
     * yes/no answer.
     */
    private boolean checkContent(HealthyCheckAdapter adapter) {
        List<HealthyCheckEntity> list = adapter.getData();
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).yesNo <= 0) {
                ToastUtils.show("请回答每一项");
                return false;
            }
        }
        // The temperature text must parse to a number from 33 to 40 inclusive: "36.5" passes,
        // while "41" or "abc" fail.
        String temperature = list.get(4).temperature;
        if (TextUtils.isEmpty(temperature) || !isTemperatureInRange(temperature)) {
            Toast.makeText(getContext(), "请正确填写体温", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mSelectedImages.isEmpty()) {
            Toast.makeText(getContext(), "请上传体温测量照片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!params.containsKey("backWorkAddr")) {
            ToastUtils.show("请回答每一项");
            return false;
        } else if (params.containsKey("backWorkAddr") && params.get("backWorkAddr").equals("1")) {
            if (TextUtils.isEmpty(etBackCity.getText().toString())) {
                Toast.makeText(getContext(), "请输入返回城市住址", Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(etBackDate.getText().toString()) || etBackDate.getText().toString().contains("选择")) {
                Toast.makeText(getContext(), "请选择返回工作地日期", Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(etVehicle.getText().toString()) || etVehicle.getText().toString().contains("选择")) {
                Toast.makeText(getContext(), "请选择返回交通工具", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // When the user is not back, only the planned date is required; city and vehicle are
            // not checked.
            if (TextUtils.isEmpty(etBackDate.getText().toString()) || etBackDate.getText().toString().contains("选择")) {
                Toast.makeText(getContext(), "请输入计划返回工作地日期", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Bounds are inclusive, so "33" is accepted and "32.9" is not; unparsable text is caught and
     * treated as out of range, and callers rule out empty text before calling.
     */
    private static boolean isTemperatureInRange(String temperature) {
        try {
            double value = Double.parseDouble(temperature);
            return value >= 33 && value <= 40;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Set to false after the first successful fix, so backCity is taken once per fragment
     * instance; restarts of location in onStart do not update it.
     */
    private boolean isFirstLoc = true;

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
            if (location.getErrorCode() == 0) {
                location.getLocationType();
                location.getAccuracy();
                //定位完成的时间
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
                location.getAddress();
                location.getCountry();
                location.getProvince();
                location.getCity();
                location.getDistrict();
                location.getStreet();
                location.getStreetNum();
                location.getCityCode();
                location.getAdCode();
                if (isFirstLoc) {
                    //解析定位结果
                    String result = location.getCountry() + location.getProvince() + location.getCity() + location.getProvince() + location.getDistrict() + location.getStreet() + location.getStreetNum();
                    // backCity is the province and city joined with no separator and goes into
                    // params with the other fields.
                    mLocationCity = location.getProvince() + location.getCity();
                    params.put("backCity", mLocationCity);
                    LogUtils.d(result);
                    isFirstLoc = false;
                }
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    }

    /**
     * The handler compares message codes against these fields through the fragment reference it
     * holds.
     */
    private int H_MSG_SHOW = 1;
    private int H_MSG_DISMISS = 2;

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; it is created in onCreate
     * with the default constructor, so it uses the main looper, and progress dialogs are touched
     * on the UI thread whichever thread sends the message.
     */
    private static class UiHandler extends Handler {
        WeakReference<SubmitHealthyDialogFragment> mWr;
        private ProgressDialog progressDialog;

        public UiHandler(SubmitHealthyDialogFragment dialog) {
            mWr = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            SubmitHealthyDialogFragment dialog = mWr.get();
            if (msg.what == dialog.H_MSG_SHOW) {
                // Any dialog still showing is closed before a new one is made, so repeated show
                // messages leave only one on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(dialog.getActivity());
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == dialog.H_MSG_DISMISS) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Maps a stored backWays code to its picker label, so 1 gives 火车 and 4 gives 自驾; codes outside
     * 1 to 4 give the placeholder text.
     */
    private String setVehicle(int vehicle) {
        switch (vehicle){
            case 1:
                return "火车";
            case 2:
                return "飞机";
            case 3:
                return "长途汽车";
            case 4:
                return "自驾";
        }
        return "请选择";
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.fragment_dialog_healthy_submit;
    }
}
