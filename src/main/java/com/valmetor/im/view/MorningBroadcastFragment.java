/*
 * Loads the morning report of one order from the server and lets the user edit and send it.
 * `onActivityCreated` binds the views and requests the saved report. The reply fills the content
 * and personnel fields, the image grid, and the normal and abnormal worker lists. Image previews
 * open `SeeBigPictureActivity`, and only the images it returns are kept. A main-thread
 * `BroadcastEvent` with flag "1" validates the form and asks the server whether today's report was
 * already sent. If it was, a confirmation dialog appears first; otherwise `onSendBroadcast` posts
 * the fields straight away.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.easeui.entity.MorningBroadcastEntity;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.Result;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BroadcastImageGridAdapter;
import com.valmetor.im.adapter.WorkerInfoAdapter;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.domain.WorkerImg;
import com.valmetor.im.entity.BroadcastExistedMsgEntiy;
import com.valmetor.im.event.BroadcastEvent;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.FileUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.ExpandGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MorningBroadcastFragment extends BroadcastBaseFragment {
    private static final int SEE_BIG_PICTURE_REQUEST_CODE = 123;
    private TextView mDateTextView;
    private EditText mDaysEditText;
    private TextView length;
    private EditText mContentEditText;
    private ExpandGridView mHeadGridView;
    private BroadcastImageGridAdapter mGridAdapter;
    private EditText mPersonnelEditText;
    /**
     * Holds the report images in grid order; it feeds both the preview intent and the grid
     * adapter, and is rebuilt when the preview returns.
     */
    private ArrayList<WorkerImg> mBroadcastWorkerImages = new ArrayList();
    /**
     * This map is reused across sends, so each send overwrites the same four keys instead of
     * building a new map.
     */
    private Map<String, String> mParams = new HashMap();
    private String orderNo;
    private TextView tvNormalTitle;  //正常通报
    private TextView tvAbnormalTitle; //异常通报
    private RecyclerView rclNormal; //正常通报列表
    private RecyclerView rclAbnormal; //异常通报列表
    private WorkerInfoAdapter mNormalAdapter;
    private WorkerInfoAdapter mAbnormalAdapter;
    private String content;
    private String personnel;
    private String days;

    public MorningBroadcastFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ikj_fragment_morning_broadcast, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before `super.onActivityCreated` runs, so any use the base class makes of it during
        // that call already sees true.
        isRegisterEventBus = true;
        super.onActivityCreated(savedInstanceState);
        // Needs the bundle from `newInstance`; a fragment made with the bare constructor has no
        // arguments, so `getArguments()` returns null here.
        orderNo = getArguments().getString("orderNo");
        mDateTextView = (TextView) getView().findViewById(R.id.date);
        // Shows today's date in the default locale and time zone as year-month-day, e.g.
        // "yyyy-MM-dd" formatting; it is display only and never sent.
        mDateTextView.setText(getCurrentDate());
        mDaysEditText = (EditText) getView().findViewById(R.id.days);
        length = (TextView) getView().findViewById(R.id.content_length_number);
        mContentEditText = (EditText) getView().findViewById(R.id.content);
        //正常通报、异常通报title
        tvNormalTitle = (TextView) getView().findViewById(R.id.tv_normalTitle);
        tvAbnormalTitle = (TextView) getView().findViewById(R.id.tv_abnormalTitle);
        //正常通报、异常通报列表
        rclNormal = (RecyclerView) getView().findViewById(R.id.rcl_normal);
        rclAbnormal = (RecyclerView) getView().findViewById(R.id.rcl_abnormal);
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts every character as typed, including leading and trailing spaces, while
                // `validateForm` checks the trimmed text.
                length.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPersonnelEditText = (EditText) getView().findViewById(R.id.personnel);
        mPersonnelEditText.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        //初始化晨报图片列表
        mHeadGridView = (ExpandGridView) getView().findViewById(R.id.headGridView);
        mGridAdapter = new BroadcastImageGridAdapter(getActivity(), Constance.MORNING_BROADCAST_IMAGES_DIR, null, false);
        mHeadGridView.setAdapter(mGridAdapter);
        mHeadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SeeBigPictureActivity.class);
                intent.putExtra("type", 3);//晨报传类型3
                // The cast works because `getBroadcastImages` always builds a new `ArrayList`.
                intent.putStringArrayListExtra("broadcastImages", (ArrayList<String>) getBroadcastImages());
                intent.putExtra("currentposition", position);
                // The request code lets `onActivityResult` recognise this preview when it returns.
                startActivityForResult(intent, SEE_BIG_PICTURE_REQUEST_CODE);
            }
        });
        // Empties the local image folder the grid adapter was given, so files left from an earlier
        // session are not shown.
        FileUtil.deleteAll(new File(Constance.MORNING_BROADCAST_IMAGES_DIR), true);

        //初始化正常、异常列表
        rclNormal.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rclAbnormal.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mNormalAdapter = new WorkerInfoAdapter(true);
        mAbnormalAdapter = new WorkerInfoAdapter(true);
        rclNormal.setAdapter(mNormalAdapter);
        rclAbnormal.setAdapter(mAbnormalAdapter);

        //先请求晨报信息
        requestBroadcastInfo();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled preview, or one that returns no intent, leaves the image list unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The folder is cleared before the list is rebuilt, for every accepted result.
            FileUtil.deleteAll(new File(Constance.MORNING_BROADCAST_IMAGES_DIR), true);
            switch (requestCode) {
                case SEE_BIG_PICTURE_REQUEST_CODE:
                    ArrayList<String> srcImageUris = (ArrayList<String>) data.getSerializableExtra("outputList");
                    ArrayList<WorkerImg> currentWorkerImages = new ArrayList<>();
                    // Keeps the current entries, in their current order, whose URI still appears
                    // in the returned list. For example, images A, B and C with a returned list of
                    // [A, C] leave A and C, and any new URIs in the list are ignored.
                    for (WorkerImg workerImg : mBroadcastWorkerImages) {
                        if (srcImageUris.contains(workerImg.getImageUri())) {
                            currentWorkerImages.add(workerImg);
                        }
                    }
                    mBroadcastWorkerImages = currentWorkerImages;
                    mGridAdapter.addAll(mBroadcastWorkerImages);
                    mGridAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Use this factory to create the fragment, because `onActivityCreated` reads `orderNo` from
     * the bundle it sets.
     */
    public static MorningBroadcastFragment newInstance(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        MorningBroadcastFragment fragment = new MorningBroadcastFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 请求晨报信息接口
     */
    private void requestBroadcastInfo() {
        // "1" marks the morning segment, the same value `sendBroadcast` expects in `event.flag`.
        RequestService.getBroadcastInfo(getActivity().getApplicationContext(), orderNo, "1",
                new HttpCallBack<MorningBroadcastEntity>() {
                    @Override
                    public void onSuccess(MorningBroadcastEntity mData) {
                        //通报内容
                        mContentEditText.setText(mData.workContent);
                        // Places the cursor after the loaded text so the user continues typing at
                        // its end.
                        mContentEditText.setSelection(mData.workContent.length());
                        //通报人员
                        mPersonnelEditText.setText(mData.workMember);
                        //通报照片
                        if (mData.imgUrls != null && !mData.imgUrls.isEmpty()) {
                            MorningBroadcastEntity.ImgUrls imgUrls;
                            // Each server image becomes a `WorkerImg` and is appended to
                            // `mBroadcastWorkerImages`. A later successful load would therefore
                            // add to the images already held rather than replace them.
                            for (int i = 0; i < mData.imgUrls.size(); i++) {
                                imgUrls = mData.imgUrls.get(i);
                                WorkerImg workerImg = new WorkerImg(imgUrls.workerName, imgUrls.imgUrl, "");
                                mBroadcastWorkerImages.add(workerImg);
                            }
                            mGridAdapter.addAll(mBroadcastWorkerImages);
                            mGridAdapter.notifyDataSetChanged();
                        }

                        //正常通报
                        mNormalAdapter.setIsUserHealthy(mData.userHealth);
                        if (mData.normalList != null && !mData.normalList.isEmpty()) {
                            // The normal list shows whenever it has entries, but its title only
                            // shows when `userHealth` is true.
                            tvNormalTitle.setVisibility(mData.userHealth ? View.VISIBLE : View.GONE);
                            rclNormal.setVisibility(View.VISIBLE);
                            mNormalAdapter.setNewData(mData.normalList);
                        }
                        //异常通报
                        if (mData.userHealth && mData.abnormalList != null && !mData.abnormalList.isEmpty()) {
                            tvAbnormalTitle.setVisibility(View.VISIBLE);
                            rclAbnormal.setVisibility(View.VISIBLE);
                            mAbnormalAdapter.setNewData(mData.abnormalList);
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
    }

    //获取当前日期
    private String getCurrentDate() {
        Calendar mCal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(mCal.getTime());
    }


    /**
     * Also stores the trimmed text in the `days` and `content` fields. Only the content is
     * required: text of "   " trims to length 0, shows the toast and returns false. The days value
     * is read but never checked.
     */
    public boolean validateForm() {
        days = mDaysEditText.getText().toString().trim();

        content = mContentEditText.getText().toString().trim();
        if (content.length() == 0) {
            DialogUtil.ToastMessage(getActivity(), "请添加施工内容");
            return false;
        }
        return true;
    }

    /**
     * Builds a new list of URIs on each call, in the same order as the grid.
     */
    public List<String> getBroadcastImages() {
        List<String> mBroadcastImages = new ArrayList<>();
        for (WorkerImg workerImg : mBroadcastWorkerImages) {
            mBroadcastImages.add(workerImg.getImageUri());
        }
        return mBroadcastImages;
    }


    /**
     * Runs on the main thread, so the views and dialogs can be touched directly. Events with any
     * flag other than "1" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendBroadcast(final BroadcastEvent event) {

        if (event.flag.equals("1")) {
            if (validateForm()) {
                //判断今日是否已经发送过晨报
                RequestService.checkBroadcastExisted(getActivity().getApplicationContext(), orderNo, event.flag, new HttpCallBack<BroadcastExistedMsgEntiy>() {
                    @Override
                    public void onSuccess(BroadcastExistedMsgEntiy mData) {
                        // Code 1 means the server reports that today's broadcast already exists,
                        // and its `msg` is shown for the user to confirm or cancel. A null reply,
                        // or any other code, sends at once.
                        if (mData != null && mData.code == 1) {
                            final AbsDialogFragment dialogFragment = AbsDialogFragment.newInstance("播报提示", mData.msg, 0);
                            dialogFragment.setDialogFragmentOperatingListener(new AbsDialogFragment.DialogFragmentOperatingListener() {


                                @Override
                                public void OnConfirm() {
                                    dialogFragment.dismiss();
                                    onSendBroadcast(event);
                                }

                                @Override
                                public void OnCancel() {
                                    dialogFragment.dismiss();
                                }
                            });
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.add(dialogFragment, "broadcastDialog");
                            // Allowing state loss lets the dialog be added even after the activity
                            // saved its state, but such a dialog is not restored later.
                            ft.commitAllowingStateLoss();
                        } else {
                            onSendBroadcast(event);
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }
        }
    }

    /**
     * 发送晨报
     */
    private void onSendBroadcast(BroadcastEvent event) {
        mParams.put("orderNo", orderNo);
        mParams.put("newsSegment", event.flag);
        // The content is sent untrimmed, even though validation looked at the trimmed text.
        mParams.put("newsContent", mContentEditText.getText().toString());
        mParams.put("newsWorkerInfo", mPersonnelEditText.getText().toString());
        // Both callbacks close this progress dialog.
        showProgressDialog(getString(R.string.morning_broadcasting));
        RequestService.sendBroadcast(getActivity().getApplicationContext(), mParams, new HttpCallBack<Result>() {
            @Override
            public void onSuccess(Result mData) {
                dismissProgressDialog();
                // On success the host activity is cast to `BroadcastActivity` to get the group id.
                // This fragment must therefore be hosted by that activity.
                ToastUtils.show(mData.remsg);
                // Success shows the "broadcast sent" dialog, whose buttons close the host activity
                // or open the group chat. Failure only hides the progress dialog and shows nothing.
                getFragmentManager().beginTransaction().add(SuccessBroadcastDialogFragment.newInstance(
                        ((BroadcastActivity) getActivity()).getGroupId(), orderNo), "successDialog").commitAllowingStateLoss();
            }

            @Override
            public void onFail(String error) {
                dismissProgressDialog();
            }
        });
    }


}
