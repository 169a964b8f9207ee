/*
 * Shows one order's check-scale details for the signed-in worker and lets them act on it. initView
 * reads the worker's role and number from shared preferences, then setUpView and each
 * CheckScaleEvent choose the manager or designer request. The response is parsed from its "redata"
 * field into a CheckScaleDetailsEntity, and getData uses it to fill the header and the adapter's
 * list. The response handlers also decide which button bar shows. Accepting posts a
 * CheckScaleEvent and closes the activity, while rejecting and adding hand the contract number to
 * other fragments.
 */
package com.valmetor.im.fuchi.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.CheckScaleEvent;
import com.valmetor.im.fuchi.adapter.CheckScaleDetailsAdapter;
import com.valmetor.im.fuchi.entity.CheckScaleDetailsEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.CustomDialog;
import com.yttxsoft.cadviewer.DwgViewer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 复尺详情
 */
public class CheckScaleDetailsFragment extends BaseFragment {


    @BindView(R.id.page_title_text)
    TextView pageTitleText;
    @BindView(R.id.tv_nameAddress)
    TextView tvNameAddress;
    @BindView(R.id.tv_ordersNo)
    TextView tvOrdersNo;
    @BindView(R.id.tv_checkScaleStatus)
    TextView tvCheckScaleStatus;
    @BindView(R.id.tv_homeDesigner)
    TextView tvHomeDesigner;
    @BindView(R.id.iv_callPhoneHomeDesigner)
    ImageView ivCallPhoneHomeDesigner;
    @BindView(R.id.tv_woodworkDesignerLabel)
    TextView tvWoodWorkDesignerLabel;
    @BindView(R.id.tv_woodworkDesigner)
    TextView tvWoodworkDesigner;
    @BindView(R.id.iv_callPhoneWoodworkDesigner)
    ImageView ivCallPhoneWoodworkDesigner;
    @BindView(R.id.tv_manager)
    TextView tvManager;
    @BindView(R.id.iv_callPhoneManager)
    ImageView ivCallPhoneManager;
    @BindView(R.id.tv_updateTime)
    TextView tvUpdateTime;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    //设计师显示的按钮
    @BindView(R.id.bt_reject)
    Button btReject;
    @BindView(R.id.bt_receive)
    Button btReceive;

    /**
     * Single-button bar. Only the manager handler can show it, and only when mFlag is not "done";
     * the designer handler always hides it.
     */
    @BindView(R.id.rl_oneBt)
    RelativeLayout rlOneBt;
    @BindView(R.id.ic_add)
    ImageView icAdd;
    /**
     * Reject/receive bar. Only the designer handler can show it, and only when the loaded
     * quotationState is 31; the manager handler always hides it.
     */
    @BindView(R.id.ll_twoBt)
    LinearLayout llTwoBt;

    /**
     * Bundle keys. param1 carries the contract number and param2 the flag.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Defaults to -1 when the preference is missing, so any value other than 3 takes the designer
     * path everywhere in this class.
     */
    private int mWorkerType;//工人类型
    /**
     * Compared with the order's designer, wood designer and manager numbers so that no call icon
     * is shown for the user's own entry.
     */
    private String mMemberCode;//工人编号
    /**
     * mContractNo identifies the order in every request and is passed on to the reject and add
     * fragments. When mFlag is "done", the manager's add bar is hidden.
     */
    private String mContractNo, mFlag;
    private CheckScaleDetailsAdapter mDetailsAdapter;
    /**
     * Kept in a field so the sure and cancel lambdas can dismiss the dialog they belong to.
     */
    private CustomDialog mDialog;

    public CheckScaleDetailsFragment() {
    }

    /**
     * Arguments go into the Bundle so they survive fragment recreation; onCreate reads them back.
     */
    public static CheckScaleDetailsFragment newInstance(String contractNo, String flag) {
        CheckScaleDetailsFragment fragment = new CheckScaleDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, contractNo);
        args.putString(ARG_PARAM2, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 注册 EventBus，接受/驳回/添加后收到 CheckScaleEvent 时重新加载
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-arg constructor is used directly, and mContractNo and
        // mFlag then stay null.
        if (getArguments() != null) {
            mContractNo = getArguments().getString(ARG_PARAM1);
            mFlag = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_check_scale_details;
    }

    @Override
    protected String getFragmentTitle() {
        // No title is returned here because initView writes the page title itself.
        return null;
    }

    @Override
    protected void initView() {
        pageTitleText.setText("复尺详情");
        // The role and number are read once here; later reloads reuse them.
        mWorkerType = SharedPreferenceUtil.getIntSPAttrs(mActivity.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        mMemberCode = SharedPreferenceUtil.getStringSPAttrs(mActivity.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        // One adapter is created and kept for the fragment's life, and each reload replaces its
        // data through getData.
        mDetailsAdapter = new CheckScaleDetailsAdapter();
        recyclerView.setAdapter(mDetailsAdapter);
        // When a list item reports a drawing, a new DwgViewer is initialised and then opens that
        // path and name; the init call must come before OpenDwgView.
        mDetailsAdapter.setOnDwgOverListener(new CheckScaleDetailsAdapter.OnDwgOverListener() {
            @Override
            public void onDwgOver(String path, String name) {
                DwgViewer viewer = new DwgViewer();
                viewer.InitCADViewer(getActivity());
                viewer.OpenDwgView(getActivity(), path, name);
            }
        });
    }

    @Override
    protected void setUpView() {
        // 工人类型 3 为项目经理，其余按设计师处理
        if (mWorkerType == 3) {
            requestManagerDetails();
        } else {
            requestDesignerDetails();
        }
    }

    /**
     * 获取设计师复尺详情
     */
    private void requestDesignerDetails() {
        RequestService.getDesignerCheckScaleDetails(mActivity, mContractNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Bound views are null once unbound, so a response that arrives after the view is
                // gone is dropped.
                if (llTwoBt == null || rlOneBt == null) {
                    return;
                }
                rlOneBt.setVisibility(View.GONE);
                // The payload sits under "redata", and the parsed entity may be null.
                JSONObject jsonObject = JSON.parseObject(response);
                String result = jsonObject.getString("redata");
                CheckScaleDetailsEntity checkScaleDetailsEntity = JSONUtils.parseObject(result, CheckScaleDetailsEntity.class);
                // The bar shows only for a non-null entity whose quotationState is exactly 31. For
                // example, a state of 30 hides it.
                llTwoBt.setVisibility(checkScaleDetailsEntity != null && checkScaleDetailsEntity.quotationState == 31 ? View.VISIBLE : View.GONE);
                // getData is called even when the entity is null.
                getData(checkScaleDetailsEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 获取项目经理的复尺详情
     */
    private void requestManagerDetails() {
        RequestService.getManagerCheckScaleDetails(mActivity, mContractNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same guard as the designer handler, for responses that arrive after unbinding.
                if (llTwoBt == null || rlOneBt == null) {
                    return;
                }
                llTwoBt.setVisibility(View.GONE);
                // Finished records ("done") get no single-button bar.
                rlOneBt.setVisibility(mFlag.equals("done") ? View.GONE : View.VISIBLE);
                JSONObject jsonObject = JSON.parseObject(response);
                String result = jsonObject.getString("redata");
                CheckScaleDetailsEntity checkScaleDetailsEntity = JSONUtils.parseObject(result, CheckScaleDetailsEntity.class);
                getData(checkScaleDetailsEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Fills the header, then the list. Any exception thrown while filling the views is printed and
     * swallowed, so the adapter keeps whatever rows it held before.
     */
    private void getData(CheckScaleDetailsEntity entity) {
        try {
            setInfoView(entity);
            // With a null detailList the method returns before setNewData, so neither new rows nor
            // the empty view are installed.
            if (null == entity.detailList) {
                return;
            }
            mDetailsAdapter.setNewData( entity.detailList);
            // The empty view appears when detailList is present but holds no items.
            mDetailsAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns quietly for a null entity, so the header keeps its previous text.
     */
    private void setInfoView(final CheckScaleDetailsEntity entity) {
        if (entity == null)
            return;
        CheckScaleDetailsEntity.Order order = entity.order;
        // The adapter receives the customer name for its own rows.
        mDetailsAdapter.setName(order.userName);
        StringBuffer stringBuffer = new StringBuffer();
        // Joins name, community, building, unit and room with em dashes, for example
        // "A—Garden—3—2—501". A null part appends as the text "null".
        stringBuffer.append(order.userName).append("—").append(order.community).append("—").append(order.building)
                .append("—").append(order.unit).append("—").append(order.room);
        tvNameAddress.setText(stringBuffer);
        tvCheckScaleStatus.setText(entity.quotationStateName);
        tvOrdersNo.setText(order.ordersNo);
        tvHomeDesigner.setText(order.designer);
        tvWoodworkDesigner.setText(order.woodDesigner);
        tvManager.setText(order.projectManager);
        tvUpdateTime.setText(entity.updateTime);

        // The wood-designer label, name and call icon are all hidden when there is no wood
        // designer name.
        tvWoodWorkDesignerLabel.setVisibility(TextUtils.isEmpty(order.woodDesigner) ? View.GONE : View.VISIBLE);
        tvWoodworkDesigner.setVisibility(TextUtils.isEmpty(order.woodDesigner) ? View.GONE : View.VISIBLE);
        ivCallPhoneWoodworkDesigner.setVisibility(TextUtils.isEmpty(order.woodDesigner) ? View.GONE : View.VISIBLE);
        // For managers only the manager icon is toggled: it is visible unless projectManagerNo
        // equals the user's own number. The designer icons keep their earlier state.
        if (mWorkerType == 3) {
            ivCallPhoneManager.setVisibility(TextUtils.isEmpty(order.projectManagerNo) || !order.projectManagerNo.equals(mMemberCode) ? View.VISIBLE : View.GONE);
        } else {
            ivCallPhoneHomeDesigner.setVisibility(!TextUtils.isEmpty(order.designer) && (TextUtils.isEmpty(order.designerNo) || !order.designerNo.equals(mMemberCode)) ? View.VISIBLE : View.GONE);
            // Overrides the visibility set above, adding the check that the wood designer is not
            // the user.
            ivCallPhoneWoodworkDesigner.setVisibility(!TextUtils.isEmpty(order.woodDesigner) && (TextUtils.isEmpty(order.woodDesignerNo) || !order.woodDesignerNo.equals(mMemberCode)) ? View.VISIBLE : View.GONE);
        }

        // Listeners are rebound on every load so each icon dials the number from the latest
        // entity.
        ivCallPhoneHomeDesigner.setOnClickListener(view -> CommonUtils.callPhone(mActivity, entity.designerMobile));
        ivCallPhoneManager.setOnClickListener(view -> CommonUtils.callPhone(mActivity, entity.projectManagerMobile));
        ivCallPhoneWoodworkDesigner.setOnClickListener(view -> CommonUtils.callPhone(mActivity, entity.woodDesignerMobile));

    }

    /**
     * One handler serves all three views, dispatched by view id.
     */
    @OnClick({R.id.bt_receive, R.id.bt_reject, R.id.ic_add})
    public void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_receive:
                // Accepting goes through a confirmation dialog; the request is sent only from the
                // sure button.
                mDialog = new CustomDialog.Builder(mActivity, 4)
                        .setContent("确认接受吗？")
                        .setCancelText("再等等")
                        .setSureText("确认")
                        .setSureListener(state -> {
                            mDialog.dismiss();
                            RequestService.checkScaleReceive(mActivity, mContractNo, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    if (jsonObject == null) {
                                        return;
                                    }
                                    // recode "1" means success. The event is posted so that the
                                    // list and this fragment reload, and then the activity closes.
                                    // Any other recode shows remsg, and a missing recode does
                                    // nothing.
                                    if (jsonObject.containsKey("recode") && jsonObject.getString("recode") != null) {
                                        if (jsonObject.getString("recode").equals("1")) {
                                            EventBus.getDefault().post(new CheckScaleEvent(true));
                                            mActivity.finish();
                                        } else {
                                            ToastUtils.show(jsonObject.getString("remsg"));
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });
                        })
                        .setCancelListener(state -> mDialog.dismiss())
                        .build();
                mDialog.show();
                break;
            case R.id.bt_reject:
                // The reject and add screens each receive the contract number so they act on the
                // same order.
                hideAndShowFragment(this, CheckScaleRejectFragment.newInstance(mContractNo));
                break;
            case R.id.ic_add:
                hideAndShowFragment(this, CheckScaleAddFragment.newInstance(mContractNo));

                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread because it leads to view updates. It reloads through the same role
     * branch as setUpView, including after this fragment's own accept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(CheckScaleEvent event) {
        if (mWorkerType == 3) {
            requestManagerDetails();
        } else {
            requestDesignerDetails();
        }
    }
}
