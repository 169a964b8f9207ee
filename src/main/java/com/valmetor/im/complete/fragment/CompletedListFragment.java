/*
 * Lists orders for the signed-in worker for one flag value and opens a completion-check page for a
 * tapped order. initData and pull-to-refresh both call loadCompleteList, which either fills the
 * adapter or shows the empty layout. A tapped item stores its order number, status and
 * name-address in fields. openCompleteCheck, the server check in getOrderCompleteFlag, the delay
 * dialogs and createDelayBill all read those fields, so they act on the most recently tapped item.
 * A loading dialog is shown before each order request and dismissed in its response handler.
 */
package com.valmetor.im.complete.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.complete.adapter.CompletedItemAdapter;
import com.valmetor.im.entity.OrderCompleteEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.CustomDialog;
import com.valmetor.im.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class CompletedListFragment extends BaseLazyFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String REQUEST_WAIT_TAG = "请稍等...";
    public static final String TAG = "CompletedListFragment";
    /**
     * Set from the arguments in onCreate and stays 0 if none were given; it is sent with the list
     * request and passed to the adapter.
     */
    private int mFlag;
    RecyclerView mListView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView promptMsg;
    LinearLayout layoutEmputy;
    FrameLayout broadcastListLayout;
    private CompletedItemAdapter unCompletedAdapter;
    private ProgressDialog progressDialog;
    /**
     * Worker number read from shared preferences in initView, or an empty string if none is
     * stored; it is sent with the list and delay-bill requests.
     */
    private String memberCode;
    /**
     * This field and the next two are written by the item click listener and read later by
     * openCompleteCheck and the requests, so a click must come first.
     */
    private int mCompleteStatus;
    private String mCurrentNameAddress;
    private String mOrderNo;
    private CustomDialog mDialogTip;
    /**
     * Both delay dialogs are held in fields so their own button listeners can dismiss them; each
     * show call builds a new Dialog and replaces the field.
     */
    private Dialog mCreateDeDialog = null;
    private Dialog mIgDeDialog;

    /**
     * The flag goes into the arguments bundle rather than a field so that it is restored if the
     * system recreates the fragment.
     */
    public static CompletedListFragment newInstance(int flag) {
        CompletedListFragment fragment = new CompletedListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, flag);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFlag = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_complete_list;
    }

    @Override
    protected boolean setFragmentTarget() {
        return false;
    }

    @Override
    protected void initView() {
        // 设置下拉刷新颜色  只能是4个值
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 本组件测量--
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // The spinner stays on until the first loadCompleteList callback, success or failure,
        // turns it off.
        swipeRefreshLayout.setRefreshing(true);
        memberCode = SharedPreferenceUtil.getStringSPAttrs(IKJIMApplication.getInstance().getBaseContext(),
                SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        mListView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mListView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.common_bg)));
        // The adapter starts empty; rows arrive only through setData in loadCompleteList.
        unCompletedAdapter = new CompletedItemAdapter(mActivity, new ArrayList<>(), mFlag);
        mListView.setAdapter(unCompletedAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The empty layout is hidden during a refresh; loadCompleteList shows it again if
                // the new result is empty or the request fails.
                layoutEmputy.setVisibility(View.GONE);
                loadCompleteList();
            }
        });

        // Must run after the adapter is created, because it registers a listener on
        // unCompletedAdapter.
        setListener();
    }


    @Override
    protected void initData() {
        loadCompleteList();
    }

    private void setListener() {
        unCompletedAdapter.setOnItemClickListener((entity) -> {
            mCompleteStatus = entity.getStatus();
            mOrderNo = entity.getOrderNo();
            String memo = entity.getMemo();
            // Example: user name A and address B give A-B, which is later passed to
            // CompleteCheckFragment.
            mCurrentNameAddress = entity.getUserName() + "-" + entity.getAddress();

            // Statuses 3 and 5 show the memo as a reject reason and open the check once it is
            // acknowledged. Statuses 6 and 7 show a fixed tip and stop. Status 0 asks the server
            // first with flag "true". Any other status opens the check at once.
            switch (mCompleteStatus) {
                case 3:
                case 5:
                    showTip(memo, true);
                    break;
                case 6:
                case 7:
                    showTip("此项目已申请撤单，无竣工单信息", false);
                    break;
                case 0:
                    showLoading(mActivity, REQUEST_WAIT_TAG);
                    getOrderCompleteFlag("true");
                    break;
                default:
                    openCompleteCheck();
                    break;
            }
        });
    }

    private void openCompleteCheck() {
        //跳转竣工详情
        replaceFragment(R.id.fl, CompleteCheckFragment.newInstance(mOrderNo, mCurrentNameAddress, mCompleteStatus));
    }

    /**
     * The flag string goes with the request. The reply's code picks the next step only when status
     * is "200": 1 opens the check, -1 shows msg as a tip, 2 offers to create a delay bill, 3
     * offers to continue anyway, and any other code just ends the loading dialog.
     */
    private void getOrderCompleteFlag(String flag) {
        RequestService.getOrderCompleteFlag(mActivity, mOrderNo, flag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        String code = jsonObject.getString("code");
                        if ("200".equals(status)) {
                            dismissLoading();
                            if (code.equals("1")) {
                                openCompleteCheck();
                            } else if (code.equals("-1")) {
                                showTip(msg, false);
                            } else if ("2".equals(code)) {
                                createDelayDialog(mActivity, R.layout.ikj_upgrade_dialog, msg);
                            } else if ("3".equals(code)) {
                                ignoreDelayDialog(mActivity, R.layout.ikj_upgrade_dialog, msg);
                            }
                            mListView.setEnabled(true);
                        } else {
                            // Any non-200 status ends the loading dialog and shows the network
                            // failure toast without reading code.
                            dismissLoading();
                            ToastUtils.show(R.string.network_failuer_toast);
                            mListView.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Built for code 2 and not cancelable, so the user must press one of its two buttons.
     */
    private Dialog createDelayDialog(Context context, int layout, String message) {
        mCreateDeDialog = new Dialog(context, R.style.UpdateDialog);
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.updatetips_dialog_title)).setText("提示");
        ((TextView) view.findViewById(R.id.updatetips_dialog_content)).setText(message);
        Button igupdate = (Button) view.findViewById(R.id.updatetips_dialog_ignore);
        Button update = (Button) view.findViewById(R.id.updatetips_dialog_upgrade);
        igupdate.setText(getString(R.string.ignore));
        update.setText(getText(R.string.unCom_create_dialog));
        igupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCreateDeDialog.dismiss();
                showLoading(mActivity, REQUEST_WAIT_TAG);
                // Repeats the check with flag "false"; the reply goes through the same code
                // handling, so it may open the check or another dialog.
                getOrderCompleteFlag("false");
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCreateDeDialog.dismiss();
                showLoading(mActivity, REQUEST_WAIT_TAG);
                // Creates the delay bill instead of opening the check.
                createDelayBill(memberCode);
            }
        });
        mCreateDeDialog.setContentView(view);
        mCreateDeDialog.setCancelable(false);
        mCreateDeDialog.show();
        return mCreateDeDialog;
    }

    /**
     * Built for code 3: the cancel button only closes the dialog, and the go button closes it and
     * opens the check.
     */
    private Dialog ignoreDelayDialog(Context context, int layout, String message) {
        mIgDeDialog = new Dialog(context, R.style.UpdateDialog);
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.updatetips_dialog_title)).setText("提示");
        ((TextView) view.findViewById(R.id.updatetips_dialog_content)).setText(message);
        Button igupdate = (Button) view.findViewById(R.id.updatetips_dialog_ignore);
        Button update = (Button) view.findViewById(R.id.updatetips_dialog_upgrade);
        igupdate.setText(getString(R.string.cancel));
        update.setText(getText(R.string.go));
        igupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIgDeDialog.dismiss();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIgDeDialog.dismiss();
                openCompleteCheck();
            }
        });
        mIgDeDialog.setContentView(view);
        mIgDeDialog.setCancelable(false);
        mIgDeDialog.show();
        return mIgDeDialog;
    }

    /**
     * On status "200" the server message is shown as a plain tip, which does not open the check;
     * otherwise the network failure toast appears.
     */
    private void createDelayBill(String memberCode) {
        RequestService.createDelayBill(mActivity, mOrderNo, memberCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        if (status.equals("200")) {
                            dismissLoading();
                            showTip(msg, false);
                        } else {
                            dismissLoading();
                            ToastUtils.show(R.string.network_failuer_toast);
                        }
                    }
                });
    }


    /**
     * isRejectReason chooses the title and whether pressing the confirm button also opens the
     * check; the dialog is kept in mDialogTip so the listener can dismiss it.
     */
    private void showTip(String msg, boolean isRejectReason) {
        mDialogTip = new CustomDialog.Builder(mActivity, 1)
                .setTitle(isRejectReason ? "驳回原因" : "提示")
                .setContent(msg)
                .setSureText("知道了")
                .setSureListener(view1 -> {
                    mDialogTip.dismiss();
                    if (isRejectReason) {
                        openCompleteCheck();
                    }
                })
                .build();
        mDialogTip.show();
    }

    private void loadCompleteList() {
        // Requests the list for memberCode and mFlag; both callbacks stop the refresh spinner
        // first.
        RequestService.getOrderCompleteList(mActivity, memberCode, mFlag, new HttpCallBack<List<OrderCompleteEntity>>() {
            @Override
            public void onSuccess(List<OrderCompleteEntity> orderCompleteEntities) {
                // The null checks matter because the callback can arrive after unbind has set the
                // bound views to null.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // A null or empty result clears the rows and shows the empty view.
                if (orderCompleteEntities != null && orderCompleteEntities.size() > 0) {
                    if (layoutEmputy != null)
                        layoutEmputy.setVisibility(View.GONE);
                    // The server list replaces the adapter's data, and notifyDataSetChanged
                    // redraws every row.
                    unCompletedAdapter.setData(orderCompleteEntities);
                    unCompletedAdapter.notifyDataSetChanged();
                } else {
                    unCompletedAdapter.setData(new ArrayList<>());
                    unCompletedAdapter.notifyDataSetChanged();
                    if (layoutEmputy != null)
                        layoutEmputy.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (layoutEmputy != null)
                    layoutEmputy.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void showLoading(Context mActivity, String tip) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage(tip);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
