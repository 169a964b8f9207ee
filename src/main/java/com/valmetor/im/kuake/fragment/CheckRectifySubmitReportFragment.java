/*
 * Collects a rectification report for one check item (description, review date, responsible person
 * and up to nine photos) and submits it. The item arrives as a serialized argument from
 * newInstance and is read in onCreate. initView builds the date and responsible pickers, sets up
 * the photo grid, and loads the responsible list from the server. onSubmit validates the input,
 * uploads the photos first, and only then posts the form with the returned image URLs. On success
 * it posts a CheckDetailEvent and goes back. A UiHandler shows and hides the progress dialog
 * around the upload and request.
 */
package com.valmetor.im.kuake.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.valmetor.im.R;
import com.valmetor.im.adapter.SelectPicAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.CheckDetailEvent;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;
import com.valmetor.im.kuake.entity.CheckResponsibleEntity;
import com.valmetor.im.service.OssService;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.GridItemDivider;
import com.yongchun.library.view.ImageSelectorActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 检查整改提交报告
 */
public class CheckRectifySubmitReportFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    TextView pageTitleText;
    TextView tvRectifyName;
    EditText etDescribe;
    RecyclerView rcvPic;
    FrameLayout rlCamera;
    TextView tvReviewDate;
    RelativeLayout rlReviewDate;
    TextView tvResponsibleName;
    RelativeLayout rlResponsible;
    Button btSubmit;

    private SelectPicAdapter mSelectPicAdapter;

    private TimePickerView tpView;
    private OptionsPickerView pvOptions;
    private List<String> options1Items = new ArrayList<>();

    private CheckDetailsContentEntity mEntity;

    private List<CheckResponsibleEntity> mResponsibleEntities;

    private ArrayList<String> mPictureList = new ArrayList<>();
    private String mChargeUserCode;

    /**
     * Stores the check item under ARG_PARAM1, which onCreate reads back; ARG_PARAM2 and ARG_PARAM3
     * are never written here.
     */
    public static CheckRectifySubmitReportFragment newInstance(CheckDetailsContentEntity entity) {
        CheckRectifySubmitReportFragment fragment = new CheckRectifySubmitReportFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares the OSS service with the host activity before onSubmit calls asyncPutImageList
        // on the same singleton.
        OssService.getInstance().initList(mActivity);
        if (getArguments() != null) {
            mEntity = (CheckDetailsContentEntity) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    protected void initView() {
        pageTitleText.setText(R.string.check_submit_report_rectify_title_bar);
        initTimePicker(); // 日期选择器
        initOptionPicker(); // 责任人选择器
        // The handler must exist before onSubmit runs, because onSubmit and its callbacks post
        // H_MSG_SHOW and H_MSG_DISMISS through mUiHandler.
        mUiHandler = new UiHandler(CheckRectifySubmitReportFragment.this);
        // Photo thumbnails are laid out four per row, with a white 10-unit divider between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        rcvPic.setLayoutManager(layoutManager);
        rcvPic.addItemDecoration(new GridItemDivider(10, mActivity.getResources().getColor(R.color.white)));
        mSelectPicAdapter = new SelectPicAdapter();
        rcvPic.setAdapter(mSelectPicAdapter);
        // Depends on mEntity having been set from the arguments, since its pkgDetailNo selects the
        // responsible list.
        requestData();
    }

    private void requestData() {
        RequestService.getCheckChargeUserList(mActivity, mEntity.pkgDetailNo, s -> {
                    // The response can arrive after the views were unbound and nulled, so the
                    // whole result is dropped in that case.
                    if (tvResponsibleName == null) return;
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    mResponsibleEntities = JSONUtils.parseArray(jsonObject.getString("redata"), CheckResponsibleEntity.class);
                    // options1Items receives names in the same order as mResponsibleEntities, so a
                    // picker index also selects the matching entity in onOptionsSelect.
                    for (int i = 0; i < mResponsibleEntities.size(); i++) {
                        CheckResponsibleEntity entity = mResponsibleEntities.get(i);
                        //装载数据
                        options1Items.add(entity.workerName); // 全部责任人
                        // Every entity with type 1 overwrites the shown name and code, so the last
                        // such entry becomes the preselected one; if none has type 1, the field
                        // stays empty until the user picks.
                        if (entity.type == 1) { // 默认责任人
                            tvResponsibleName.setText(entity.workerName);
                            mChargeUserCode = entity.workerNo;
                        }
                    }
                }
                , e -> {
                });
    }


    @Override
    protected void setUpView() {
        tvRectifyName.setText(mEntity.checkItemName);
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_check_rectify_sub_report;
    }

    @Override
    protected String getFragmentTitle() {
        return "提报整改";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 66 matches the one used in onSelectPic; a cancelled picker or a missing
        // intent leaves the current photos unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 66) {
            // The returned list replaces the old one entirely. The next onSelectPic hands this new
            // list back to the picker as its preselection.
            mPictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
            mSelectPicAdapter.setNewData(mPictureList);
        }
    }


    /**
     * 选择图片
     */
    public void onSelectPic() {
        // Storage and camera permissions are both requested because the picker is opened with
        // ShowCamera enabled; if either is denied, nothing opens and nothing is shown.
        requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new EaseBaseFragment.OnRuntimePermissionListener() {

                    @Override
                    public void onGranted() {
                        Intent photoPicker = new Intent(getActivity(), ImageSelectorActivity.class);
                        // Allows up to nine images in SelectMode 1, with no preview or crop. The
                        // result is read in onActivityResult under the key outputList.
                        photoPicker.putExtra("MaxSelectNum", 9);
                        photoPicker.putExtra("SelectMode", 1);
                        photoPicker.putExtra("ShowCamera", true);
                        photoPicker.putExtra("EnablePreview", false);
                        photoPicker.putExtra("EnableCrop", false);
                        photoPicker.putStringArrayListExtra("outputList", mPictureList);
                        startActivityForResult(photoPicker, 66);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever) {
                    }

                });
    }

    /**
     * 点击事件
     */
    public void onViewClicked(View view) {
        // Both rows route here from the view binding; any other view id is ignored.
        switch (view.getId()) {
            case R.id.rl_reviewDate: // 选择日期
                tpView.show();
                break;
            case R.id.rl_responsible: // 选择负责人
                pvOptions.show();
                break;
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Copies today's year, month and day into startDate, so the earliest selectable day is
        // today.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));

        Calendar endDate = Calendar.getInstance();
        // Month 11 is December in Calendar's zero-based months. If the current year is Y, the last
        // selectable day is 28 December of year Y+2.
        endDate.set(startDate.get(Calendar.YEAR) + 2, 11, 28); // 两年以内选择日期

        tpView = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The formatted text in tvReviewDate is what onSubmit later sends as reviewTime.
                tvReviewDate.setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("", "", "", "", "", "") //单位(年月日时分秒)，不设置时默认显示单位
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate) // 一开始默认显示的时间
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    private String getTime(Date date) {
        // Produces strings such as 2-digit month and day padded with zeros, for example a day of 5
        // March becomes ...-03-05 after the four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 初始化负责人选择器
     */
    private void initOptionPicker() {  // 条件选择器
        pvOptions = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards against confirming the picker before requestData has filled the list,
                // which would otherwise index into an empty list.
                if (options1Items.isEmpty()) return;
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                tvResponsibleName.setText(tx);
                // Uses the same index into mResponsibleEntities because both lists were filled in
                // one loop.
                mChargeUserCode = mResponsibleEntities.get(options1).workerNo;
            }
        })
                .setTitleText("选择责任人")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setLineSpacingMultiplier(2.0f)
                .setTitleColor(Color.BLACK)
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setTextColorOut(Color.LTGRAY)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .build();

        // The picker is given the options1Items list object itself, which requestData fills later
        // rather than reassigning.
        pvOptions.setPicker(options1Items);//负责人
    }

    /**
     * 提交报告
     */
    public void onSubmit() {
        // Drops repeated taps on the submit button that arrive within ButtonUtils' interval.
        if (ButtonUtils.isFastDoubleClick(R.id.bt_submit)) return;

        if (checkInput()) {
            mUiHandler.sendEmptyMessage(H_MSG_SHOW);

            final HashMap<String, String> params = new HashMap<>();
            params.put("pkgDetailNo", mEntity.pkgDetailNo);

            params.put("content", etDescribe.getText().toString());
            // The state is always sent as 1, matching changeState = 1 set locally on success.
            params.put("state", "1");
            params.put("reviewTime", tvReviewDate.getText().toString());
            // mChargeUserCode is either the default from requestData or the last picker choice;
            // checkInput only verifies the visible name.
            params.put("chargeUserCode", mChargeUserCode);
            params.put("pkgDocumentDetailNo", mEntity.pkgDocumentDetailNo);

            // Photos are uploaded before the form is sent, because imgUrls is only known from
            // onPutSuccess; the form request is made only after the upload succeeds.
            OssService.getInstance().asyncPutImageList("pm/checkChange/", mPictureList, new OssService.IOssListener() {
                @Override
                public void onPutSuccess(List<String> imgUrls) {

                    params.put("imgUrls", StringUtil.appendImgUrls(imgUrls));

                    RequestService.submitRectifyReview(mActivity, params, s -> {
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        // The dialog is dismissed before parsing the result, so it closes even
                        // when the body is not a JSON object.
                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                        if (jsonObject == null) {
                            return;
                        }
                        // A response without recode dismisses the dialog but neither navigates nor
                        // shows a message.
                        if (jsonObject.containsKey("recode") && jsonObject.getString("recode") != null) {
                            if (jsonObject.getString("recode").equals("1")) {
                                // Marks the shared entity as changed before posting it, so
                                // subscribers to CheckDetailEvent receive the updated state.
                                mEntity.isChange = true;
                                mEntity.changeState = 1;
                                EventBus.getDefault().post(new CheckDetailEvent(mEntity));
                                back();
                            } else {
                                String remsg = jsonObject.getString("remsg");
                                ToastUtils.show(remsg);
                            }
                        }
                    }, e -> {
                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                    });
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure() {
                    // An upload failure only closes the dialog, with no message shown; the form is
                    // not sent.
                    mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                }
            });
        }
    }

    private boolean checkInput() {
        String problemDescribe = etDescribe.getText().toString();
        String reviewDate = tvReviewDate.getText().toString();
        String responsible = tvResponsibleName.getText().toString();

        // Checks run in a fixed order: description, date, responsible person, then photos. The
        // first missing item shows its toast and stops the check.
        if (TextUtils.isEmpty(problemDescribe) || "".equals(problemDescribe)) {
            ToastUtils.show("请输入问题描述");
            return false;
        }
        if (TextUtils.isEmpty(reviewDate) || "".equals(reviewDate)) {
            ToastUtils.show("请选择复查日期");
            return false;
        }
        if (TextUtils.isEmpty(responsible) || "".equals(responsible)) {
            ToastUtils.show("请选择责任人");
            return false;
        }
        // At least one photo is required, so a report can never be submitted without images.
        if (mPictureList.isEmpty()) {
            ToastUtils.show(R.string.toast_pic_add);
            return false;
        }
        return true;
    }

    /**
     * These message codes are read through the fragment instance by UiHandler, so they must stay
     * distinct.
     */
    private int H_MSG_SHOW = 1;
    private int H_MSG_DISMISS = 2;

    private UiHandler mUiHandler;

    /**
     * Static with a weak reference, so pending messages do not hold the fragment itself; the
     * dialog it creates belongs to the handler.
     */
    private static class UiHandler extends Handler {
        private ProgressDialog progressDialog;
        WeakReference<CheckRectifySubmitReportFragment> mWr;

        public UiHandler(CheckRectifySubmitReportFragment fragment) {
            mWr = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final CheckRectifySubmitReportFragment fragment = mWr.get();
            // A new SHOW closes any dialog that is still showing first, so only one progress
            // dialog is visible at a time.
            if (msg.what == fragment.H_MSG_SHOW) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The dialog is built on the fragment's activity and cannot be closed by touching
                // outside it; it stays until H_MSG_DISMISS arrives.
                progressDialog = new ProgressDialog(fragment.mActivity);
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == fragment.H_MSG_DISMISS) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }
    }

}
