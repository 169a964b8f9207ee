/*
 * Loads an order's existing broadcast, lets the user build two image sets (the worker grid and the
 * logistics grid) from server images plus local picks, and submits them. onActivityCreated binds
 * the views and calls requestBroadcastInfo, which fills the content, date and server images. Grid
 * taps open either the image picker or a preview screen, and onActivityResult rebuilds each set
 * from the result. A BroadcastEvent with flag "2" starts submission: validateForm, an existence
 * check with an optional confirm dialog, then onSendBroadcast. That step compresses and packages
 * the worker picks, and onFileList does the same for the logistics picks before one upload carries
 * both. Each grid keeps parallel state: local picked paths, server WorkerImg entries and the ids
 * of those server images, plus the shared mParams map.
 */
package com.valmetor.im.view;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.easeui.entity.NightBroadcastEntity;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.Result;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BroadcastImageGridAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.domain.WorkerImg;
import com.valmetor.im.entity.BroadcastExistedMsgEntiy;
import com.valmetor.im.event.BroadcastEvent;
import com.valmetor.im.task.BroadcastImageAsyncTask;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.FileUtil;
import com.valmetor.im.util.LubanUtils;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.ExpandGridView;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the image task listener so the packaged worker files from the first
 * BroadcastImageAsyncTask arrive in onFileList.
 */
public class NightBroadcastFragment extends BroadcastBaseFragment implements BroadcastImageAsyncTask.IBroadcastImageListener {

    private static final String TAG = "NightBroadcastFragment";
    /**
     * Argument key under which newInstance stores the order number and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param3";
    private static final String ARG_PARAM3 = "param3";
    /**
     * Request code for the worker grid's preview screen; the logistics preview uses REQUEST_CODE,
     * and the two picker launches use the literal codes 66 and 68.
     */
    private static final int SEE_BIG_PICTURE_REQUEST_CODE = 122;
    private static final int REQUEST_CODE = 123;
    /**
     * Order number taken from the fragment arguments; stays null when no arguments are set. Every
     * request and the success dialog send it.
     */
    private String mOderNo;
    private TextView mDateTextView;
    private EditText mContentEditText;
    private EditText mDaysEditText;
    private ExpandGridView mPhotoGridView;
    /**
     * Shows the live character count of the content field.
     */
    private TextView length;
    private BroadcastImageGridAdapter mGridAdapter;
    private BroadcastImageGridAdapter mLogisGridAdapter;
    /**
     * Local file paths picked for the worker grid. The picker result replaces this list, and the
     * preview result prunes it.
     */
    private ArrayList<String> mBroadcastLoadImages = new ArrayList<>();
    private ArrayList<String> mBroadcastLogisticsImages = new ArrayList<>();
    /**
     * Server-side worker images. workerImgId holds their ids in the same order, so pruning can
     * keep the two lists in step.
     */
    private ArrayList<WorkerImg> mBroadcastWorkerImages = new ArrayList<>();
    private ArrayList<WorkerImg> mLogisticsWorkerImages = new ArrayList<>();
    private ExpandGridView mLogisticsGridView;
    /**
     * Ids of the server worker images still kept, joined with commas into the workImgids parameter
     * on upload.
     */
    private List<String> workerImgId = new ArrayList<>();
    private List<String> wmsImgId = new ArrayList<>();
    /**
     * Filled from the days field by validateForm.
     */
    private String days;
    private String content;
    private Map<String, String> mParams = new HashMap<>();

    public NightBroadcastFragment() {
    }

    /**
     * Stores the order number in the arguments Bundle, so it is restored whenever the system
     * recreates the fragment.
     */
    public static NightBroadcastFragment newInstance(String param1) {
        NightBroadcastFragment fragment = new NightBroadcastFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOderNo = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ikj_fragment_night_broadcast, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before the super call, so the base class already sees the flag while its
        // onActivityCreated runs. sendBroadcast(BroadcastEvent) is this fragment's event bus
        // subscriber.
        isRegisterEventBus = true;
        super.onActivityCreated(savedInstanceState);
        mDateTextView = (TextView) getView().findViewById(R.id.date);
        // Today's date is only a placeholder until requestBroadcastInfo replaces it with the
        // server's startDate.
        mDateTextView.setText(getCurrentDate());
        length=(TextView)getView().findViewById(R.id.content_length_number);
        mDaysEditText = (EditText) getView().findViewById(R.id.days);
        mContentEditText = (EditText) getView().findViewById(R.id.content);
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts every character, whitespace included, whereas validateForm trims before
                // checking for empty content.
                length.setText(""+s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPhotoGridView = (ExpandGridView) getView().findViewById(R.id.photoGridView);
        // Position 0 in each grid acts as the add tile: the click handlers open the picker there
        // and subtract 1 from any other position to index the image list.
        mGridAdapter = new BroadcastImageGridAdapter(getActivity(), Constance.SG_NIGHT_BROADCAST_IMAGES_DIR, 1,true);
        mPhotoGridView.setAdapter(mGridAdapter);
        setWorkerGridOnItemClick();
        mLogisticsGridView = (ExpandGridView) getView().findViewById(R.id.logisticsGridView);
        mLogisGridAdapter = new BroadcastImageGridAdapter(getActivity(), Constance.WL_NIGHT_BROADCAST_IMAGES_DIR, 3,true);
        mLogisticsGridView.setAdapter(mLogisGridAdapter);
        setLogisticsGridOnItemClick();
        // 删除原有的之前选择的图片
        FileUtil.deleteAll(new File(Constance.SG_NIGHT_BROADCAST_IMAGES_DIR),true);
        requestBroadcastInfo();
    }

    /**
     * Fetches the saved broadcast for this order using the same segment value "2" that
     * sendBroadcast filters events on. On success it fills the text, the date and both server
     * image sets; on failure the form keeps its defaults.
     */
    private void requestBroadcastInfo() {
        RequestService.getBroadcastInfo(
                getActivity().getApplicationContext(),
                mOderNo,
                String.valueOf(2),
                new HttpCallBack<NightBroadcastEntity>() {
                    @Override
                    public void onSuccess(NightBroadcastEntity entity) {
                        mContentEditText.setText(entity.workContent);
                        // Puts the cursor after the loaded text.
                        mContentEditText.setSelection(entity.workContent.length());
                        mDateTextView.setText(entity.startDate);
                        if (entity.imgUrls != null && !entity.imgUrls.isEmpty()) {
                            for (int i = 0; i < entity.imgUrls.size(); i++) {
                                NightBroadcastEntity.ImgUrls imgUrl = entity.imgUrls.get(i);
                                // Ids are appended in step with mBroadcastWorkerImages so that
                                // index i in both lists refers to the same image.
                                workerImgId.add(imgUrl.id);
                                WorkerImg workerImg = new WorkerImg(imgUrl.workerName, imgUrl.imgUrl,imgUrl.id);
                                mBroadcastWorkerImages.add(workerImg);
                            }
                            mGridAdapter.addAll(mBroadcastWorkerImages);
                            getBroadcastImages();
                            mGridAdapter.notifyDataSetChanged();
                        }
                        if (entity.wmsImgList != null && !entity.wmsImgList.isEmpty()) {
                            for (int i = 0; i < entity.wmsImgList.size(); i++) {
                                NightBroadcastEntity.WmsImgList wmsImg = entity.wmsImgList.get(i);
                                wmsImgId.add(wmsImg.id);
                                // Logistics entries carry an empty worker name; only the URL and
                                // id come from the server.
                                WorkerImg workerImg = new WorkerImg("", wmsImg.picUrl,wmsImg.id);
                                mLogisticsWorkerImages.add(workerImg);
                            }
                            mLogisGridAdapter.addAll(mLogisticsWorkerImages);
                            getBroadcastLogisticsImages();
                            mLogisGridAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
    }

    /**
     * 施工收集到的员工照片的GridView的OnItemClick事件
     */
    private void setWorkerGridOnItemClick() {
        // Tapping position 0 asks for storage and camera permissions and then opens the
        // multi-picker. Any other tap opens the preview at position - 1 over getBroadcastImages.
        // For example, with 2 local picks and 3 server images, position 3 opens index 2, which is
        // the first server image.
        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ((BroadcastActivity) getActivity()).requestRuntimePermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            new BaseActivity.OnRuntimePermissionListener() {
                                @Override
                                public void onGranted() {
                                    // 启动多选图片Activity
                                    Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                                    // 最大图片选择数，为int型
                                    intent.putExtra("MaxSelectNum", 20);
                                    // 图片选择模式，为int型
                                    intent.putExtra("SelectMode", 1);
                                    // 显示拍照按钮，为boolean型
                                    intent.putExtra("ShowCamera", true);
                                    // 预览，为boolean型
                                    intent.putExtra("EnablePreview", false);
                                    // 图片裁剪，为boolean型
                                    intent.putExtra("EnableCrop", false);
                                    // The current local picks go to the picker under outputList,
                                    // the same key onActivityResult reads the picker's result
                                    // from.
                                    intent.putStringArrayListExtra("outputList", mBroadcastLoadImages);
                                    // Code 66 is matched in onActivityResult, where it replaces
                                    // mBroadcastLoadImages.
                                    startActivityForResult(intent, 66);
                                }

                                @Override
                                public void onDenied(List<String> permissions) {

                                }
                            });
                } else {

                    Intent intent = new Intent(getActivity(), SeeBigPictureActivity.class);
                    intent.putExtra("type", 3);
                    // The cast holds because getBroadcastImages builds an ArrayList.
                    intent.putStringArrayListExtra("broadcastImages", (ArrayList<String>) getBroadcastImages());
                    intent.putExtra("currentposition", position - 1);
                    // Whatever the preview hands back in outputList is applied by the
                    // SEE_BIG_PICTURE_REQUEST_CODE branch, which drops any image no longer listed.
                    startActivityForResult(intent, SEE_BIG_PICTURE_REQUEST_CODE);
                }
            }
        });

    }

    /**
     * 物流调货图片的GridView的OnItemClick事件
     */
    private void setLogisticsGridOnItemClick() {
        // Same pattern as the worker grid, but for the logistics set, using picker code 68 and
        // preview code REQUEST_CODE.
        mLogisticsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {

                    ((BroadcastActivity) getActivity()).requestRuntimePermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            new BaseActivity.OnRuntimePermissionListener() {
                                @Override
                                public void onGranted() {
                                    // 启动多选图片Activity
                                    Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                                    // 最大图片选择数，为int型
                                    intent.putExtra("MaxSelectNum", 20);
                                    // 图片选择模式，为int型
                                    intent.putExtra("SelectMode", 1);
                                    // 显示拍照按钮，为boolean型
                                    intent.putExtra("ShowCamera", true);
                                    // 预览，为boolean型
                                    intent.putExtra("EnablePreview", false);
                                    // 图片裁剪，为boolean型
                                    intent.putExtra("EnableCrop", false);
                                    intent.putStringArrayListExtra("outputList", mBroadcastLogisticsImages);
                                    startActivityForResult(intent, 68);
                                }

                                @Override
                                public void onDenied(List<String> permissions) {

                                }
                            });
                } else {
                    Intent intent = new Intent(getActivity(), SeeBigPictureActivity.class);
                    intent.putExtra("type", 3);
                    intent.putStringArrayListExtra("broadcastImages", (ArrayList<String>) getBroadcastLogisticsImages());
                    intent.putExtra("currentposition", i - 1);
                    startActivityForResult(intent, REQUEST_CODE);

                }
            }
        });
    }

    /**
     * Acts only on RESULT_OK with data. Each branch rebuilds its adapter contents with local paths
     * first and server images after, which is the order the preview index relies on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == BaseActivity.RESULT_OK && data != null) {
            // 删除原有的之前选择的图片
            FileUtil.deleteAll(new File(Constance.SG_NIGHT_BROADCAST_IMAGES_DIR),true);
            if (requestCode == 66) {
                // The picker result replaces the local list outright; the server images are then
                // appended after the new local entries by getNewBroadcastImages.
                mBroadcastLoadImages = (ArrayList<String>) data.getSerializableExtra("outputList");
                mGridAdapter.addAll(getNewBroadcastImages(mBroadcastLoadImages, mBroadcastWorkerImages));
                mGridAdapter.notifyDataSetChanged();
            }
            if (requestCode == 68) {
                mBroadcastLogisticsImages = (ArrayList<String>) data.getSerializableExtra("outputList");
                mLogisGridAdapter.addAll(getNewBroadcastImages(mBroadcastLogisticsImages,mLogisticsWorkerImages));
                mLogisGridAdapter.notifyDataSetChanged();
            }

            // Keeps only the images whose URI is in the preview's outputList, checked with
            // contains. For example, with server [a, b] (ids [1, 2]), local [x] and returned [b,
            // x], the result is local [x], server [b] and ids [2], and the adapter gets [x, b].
            if (requestCode == SEE_BIG_PICTURE_REQUEST_CODE) {
                ArrayList<WorkerImg> workerImgs = new ArrayList<>();
                ArrayList<String> fangList = (ArrayList<String>) data.getSerializableExtra("outputList");
                ArrayList<String> broadcastLoadImageList = new ArrayList<>();
                ArrayList<String> workerImgids = new ArrayList<>();
                ArrayList<WorkerImg> broadcastWorkerImagelist = new ArrayList<>();
                for (WorkerImg workerImg : mBroadcastWorkerImages) {
                    if (fangList.contains(workerImg.getImageUri())) {
                        broadcastWorkerImagelist.add(workerImg);
                        workerImgids.add(workerImg.id);
                    }
                }
                for (String broadcastLoadImage : mBroadcastLoadImages) {
                    if (fangList.contains(broadcastLoadImage)) {
                        broadcastLoadImageList.add(broadcastLoadImage);
                        // Local entries get a null name and an empty id, since only server images
                        // have ids.
                        WorkerImg workerImg = new WorkerImg(null, broadcastLoadImage,"");
                        workerImgs.add(workerImg);
                    }
                }
                workerImgs.addAll(broadcastWorkerImagelist);
                mBroadcastLoadImages = broadcastLoadImageList;
                mBroadcastWorkerImages = broadcastWorkerImagelist;
                // The id list is replaced, so the workImgids sent on upload names only the server
                // images that survived the preview.
                workerImgId = workerImgids;
                mGridAdapter.addAll(workerImgs);
                mGridAdapter.notifyDataSetChanged();
            }
            // Mirror of the worker branch for the logistics set; it rewrites
            // mBroadcastLogisticsImages, mLogisticsWorkerImages and wmsImgId together.
            if (requestCode == REQUEST_CODE) {
                ArrayList<WorkerImg> workerImgs = new ArrayList<>();
                ArrayList<String> fangList = (ArrayList<String>) data.getSerializableExtra("outputList");
                ArrayList<String> broadcastLogisticsImageList = new ArrayList<>();
                ArrayList<String> logisticsImgids = new ArrayList<>();
                ArrayList<WorkerImg> logisticsImagelist = new ArrayList<>();
                for (WorkerImg workerImg : mLogisticsWorkerImages) {
                    if (fangList.contains(workerImg.getImageUri())) {
                        logisticsImagelist.add(workerImg);
                        logisticsImgids.add(workerImg.id);
                    }
                }
                for (String broadcastLoadImage : mBroadcastLogisticsImages) {
                    if (fangList.contains(broadcastLoadImage)) {
                        broadcastLogisticsImageList.add(broadcastLoadImage);
                        WorkerImg workerImg = new WorkerImg(null, broadcastLoadImage,"");
                        workerImgs.add(workerImg);
                    }
                }
                workerImgs.addAll(logisticsImagelist);
                mBroadcastLogisticsImages = broadcastLogisticsImageList;
                mLogisticsWorkerImages = logisticsImagelist;
                wmsImgId = logisticsImgids;
                mLogisGridAdapter.addAll(workerImgs);
                mLogisGridAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 获取当前日期,格式：yyyy-MM-dd
     *
     * @return
     */
    private String getCurrentDate() {
        // Formats the current time in the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    public void setContent(String content) {
    }

    /**
     * 判空操作
     *
     * @return
     */
    public boolean validateForm() {
        // Trimmed values are checked, so content made only of spaces counts as empty. The days
        // value is stored but not checked here.
        days = mDaysEditText.getText().toString().trim();
        content = mContentEditText.getText().toString().trim();
        if (content.length() == 0) {
            DialogUtil.ToastMessage(getActivity(), "请添加施工内容！");
            return false;
        }
        // Only the worker set counts toward the minimum of 4; logistics images are ignored. For
        // example, 1 server image plus 3 local picks gives 4 and passes, while 3 in total fails.
        if (mBroadcastLoadImages.size() + mBroadcastWorkerImages.size() < 4) {
            DialogUtil.ToastMessage(getActivity(), "请添加施工图片,至少选择4张！");
            return false;
        }
        return true;
    }

    /**
     * 获取已经选中和从服务器获取的图片地址
     *
     * @return
     */
    private List<String> getBroadcastImages() {
        // Local paths come first, then server URIs. This matches the adapter order built in
        // onActivityResult, so position - 1 from the grid indexes this list.
        List<String> totalImages = new ArrayList<>();
        totalImages.addAll(mBroadcastLoadImages);
        for (WorkerImg image : mBroadcastWorkerImages) {
            totalImages.add(image.getImageUri());
        }
        return totalImages;
    }

    /**
     * 获取已经选中和从服务器获取的图片地址
     *
     * @return
     */
    private List<String> getBroadcastLogisticsImages() {
        // Same ordering rule as getBroadcastImages, applied to the logistics lists.
        List<String> logisticsImages = new ArrayList<>();
        logisticsImages.addAll(mBroadcastLogisticsImages);
        for (WorkerImg image : mLogisticsWorkerImages) {
            logisticsImages.add(image.getImageUri());
        }
        return logisticsImages;
    }

    /**
     * 获取最新需要提交至服务器的图片
     *
     * @param mBroadcastLoadImages
     * @param mBroadcastWorkerImages
     * @return
     */
    public ArrayList<WorkerImg> getNewBroadcastImages(List<String> mBroadcastLoadImages, List<WorkerImg> mBroadcastWorkerImages) {
        // Wraps each local path in a WorkerImg with an empty name and id, then appends the server
        // images unchanged. For example, picks [p, q] and server [s] give [p, q, s].
        ArrayList<WorkerImg> workerImages = new ArrayList<>();
        for (String image : mBroadcastLoadImages) {
            WorkerImg workerImg = new WorkerImg("", image,"");
            workerImages.add(workerImg);
        }
        workerImages.addAll(mBroadcastWorkerImages);
        return workerImages;
    }


    /**
     * Runs on the main thread for every posted BroadcastEvent. Events with another flag, or a form
     * that fails validation, stop here before any network call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendBroadcast(final BroadcastEvent event) {
        if (!event.flag.equals("2") || !validateForm()) {
            return;
        }


        // Asks the server whether a broadcast already exists for this order and segment; if this
        // check fails, nothing is sent.
        RequestService.checkBroadcastExisted(getActivity().getApplicationContext(), mOderNo, event.flag, new HttpCallBack<BroadcastExistedMsgEntiy>() {

            @Override
            public void onSuccess(BroadcastExistedMsgEntiy broadcastExistedMsgEntiy) {


                // Code 1 shows the server's message in a confirm dialog, and only Confirm sends. A
                // null response or any other code sends right away.
                if (broadcastExistedMsgEntiy != null && broadcastExistedMsgEntiy.code == 1) {

                    final AbsDialogFragment dialogFragment = AbsDialogFragment.newInstance("播报提示", broadcastExistedMsgEntiy.msg, 0);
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


                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.add(dialogFragment, "broadcastDialog");
                    // commitAllowingStateLoss keeps the commit from throwing when this network
                    // callback arrives after the activity has saved its state.
                    fragmentTransaction.commitAllowingStateLoss();

                } else {
                    onSendBroadcast(event);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Submission chain: fill params, compress and package worker picks (BroadcastImageAsyncTask type 1), then onFileList
     * compresses and packages logistics picks (type 2), then one request carries both file sets.
     * mParams is a field, so each attempt overwrites the same keys.
     */
    private void onSendBroadcast(BroadcastEvent event) {
        // The content is put as typed, untrimmed, even though validateForm checked the trimmed
        // text.
        mParams.put("orderNo", mOderNo);
        mParams.put("newsSegment", event.flag);
        mParams.put("newsContent", mContentEditText.getText().toString());
        // 压缩图片
        LubanUtils.compress(getActivity().getApplicationContext(), mBroadcastLoadImages, new LubanUtils.ICompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccept(ArrayList<String> paths) {
                // Type 1 marks the worker set; with this fragment as the listener, the packaged
                // files come back in onFileList.
                BroadcastImageAsyncTask task = new BroadcastImageAsyncTask(1, paths);
                task.setIBroadcastImageListener(NightBroadcastFragment.this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Receives the packaged worker files, records the kept server ids for both sets, and then
     * either uploads directly or packages the logistics picks first. The first set's files and
     * names are captured as final so the nested listener can pass them on.
     */
    @Override
    public void onFileList(final List<File> files, final List<String> fileParamNames, List<String> fileTypes) {
        mParams.put("workImgids", StringUtil.join(",", workerImgId));
        mParams.put("wmsImgids", StringUtil.join(",", wmsImgId));

        // With no local logistics picks, the upload carries only the worker files; the kept
        // logistics server ids still go out through wmsImgids.
        if (mBroadcastLogisticsImages.isEmpty()) {
            sendBroadcast(fileParamNames, files, null, null);
            return;
        }
        LubanUtils.compress(getActivity().getApplicationContext(), mBroadcastLogisticsImages, new LubanUtils.ICompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccept(ArrayList<String> paths) {
                BroadcastImageAsyncTask task = new BroadcastImageAsyncTask(2, paths);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Type 2 marks the logistics set; this listener hands both packaged sets to the
                // upload together.
                task.setIBroadcastImageListener(new BroadcastImageAsyncTask.IBroadcastImageListener() {
                    @Override
                    public void onFileList(final List<File> files2, final List<String> fileParamNames2, List<String> fileTypes2) {
                        sendBroadcast(fileParamNames, files, fileParamNames2, files2);
                    }
                });
            }
        });
    }

    /**
     * Performs the single multipart upload. fileParamNames2 and files2 are null when there were no
     * logistics picks. The progress dialog stays up until either callback dismisses it.
     */
    private void sendBroadcast(List<String> fileParamNames, List<File> files, List<String> fileParamNames2, List<File> files2) {
        Log.i("broad",getClass().getSimpleName());
        showProgressDialog(getString(R.string.night_broadcasting));
        RequestService.sendBroadcast(getActivity().getApplicationContext(), mParams,
                fileParamNames,
                files,
                fileParamNames2,
                files2,
                new HttpCallBack<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        dismissProgressDialog();
                        // Shows the server's remsg text before opening the success dialog for the
                        // activity's group and this order.
                        ToastUtils.show(result.remsg);
                        // Success shows the "broadcast sent" dialog. Failure keeps the form and
                        // mParams for another attempt.
                        getFragmentManager().beginTransaction().add(SuccessBroadcastDialogFragment.newInstance(
                                ((BroadcastActivity) getActivity()).getGroupId(), mOderNo), "successDialog").commitAllowingStateLoss();
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissProgressDialog();
                    }
                });
    }
}
