/*
 * A dialog that shows a phone number, lets the user replace it with another one, asks the server
 * to bind a number for a call, then dials the number it returns. newInstance stores the shown
 * mobile, the customer mobile and the order number as arguments, and onCreate reads them back
 * together with the stored login name. The confirm button sends instertBindCallPhone with either
 * the edited or the original number. A reply with recode "1" and redata.tele puts tele into the
 * number view and swaps the confirm button for the call button. The call button asks for
 * CALL_PHONE and dials whatever text that view then holds.
 */
package com.valmetor.im.view;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseDialogFragment;
import com.valmetor.im.base.DialogViewHolder;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;

import java.util.List;

/**
 * 拨打电话dialog
 */
public class CallPhoneDialogFragment extends BaseDialogFragment {
    /**
     * The argument keys are shared by newInstance and onCreate, so they must stay identical in
     * both.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String mMobile;
    private String mCustomerMobile;//客户电话
    private String mOrdersNo;
    private String mUserName;


    private RelativeLayout mRlPasswCall;
    private RelativeLayout mRlModify; //修改预约人电话信息布局
    private TextView mTvMobileCall; //预购人电话 TextView
    private EditText mEtMobile; //修改电话 EditText
    private Button btConfirm;
    private Button btCall;


    /**
     * Set by the modify button; decides which number is sent and whether it is checked first.
     */
    private boolean isModify = false;
    /**
     * Looked up with the same id as mTvMobileCall, so both fields point at the view that receives
     * the returned number.
     */
    private TextView tvMobileCall;

    public static CallPhoneDialogFragment newInstance(String param1, String param2, String param3) {
        CallPhoneDialogFragment fragment = new CallPhoneDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null if the fragment was built without newInstance; the three fields
        // then stay null.
        if (getArguments() != null) {
            mMobile = getArguments().getString(ARG_PARAM1);
            mCustomerMobile = getArguments().getString(ARG_PARAM2);
            mOrdersNo = getArguments().getString(ARG_PARAM3);
        }
        // Falls back to an empty login name if none is stored.
        mUserName = SharedPreferenceUtil.getStringSPAttrs(getContext().getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_LOGINNAME, "");
        setOutCancel(false);
    }


    @Override
    public int setUpLayoutId() {
        return R.layout.fragment_dialog_measer_home_call;
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseDialogFragment dialog) {
        mRlPasswCall = (RelativeLayout) holder.getView(R.id.rl_passwordCall);
        mRlModify = (RelativeLayout) holder.getView(R.id.rl_modify);
        mTvMobileCall = (TextView) holder.getView(R.id.tv_mobileCall);
        mEtMobile = (EditText) holder.getView(R.id.et_mobile);
        tvMobileCall = (TextView) holder.getView(R.id.tv_mobileCall);
        btConfirm = (Button) holder.getView(R.id.confirm);
        btCall = (Button) holder.getView(R.id.call);
        // Cancel only dismisses the dialog; no request is sent.
        holder.setOnClickListener(R.id.cancel, v -> dismiss());
        holder.setOnClickListener(R.id.tv_btModify, v -> onModifyMobile());
        holder.setOnClickListener(R.id.confirm, v -> requestPasswordMobile());
        btCall.setOnClickListener(v -> onClickCallPhone());
        holder.setText(R.id.tv_mobile, mMobile);
    }

    private void onModifyMobile() {
        // Switches to edit mode: the input row and the confirm button appear, and the call button
        // is hidden.
        mRlPasswCall.setVisibility(View.GONE);
        mRlModify.setVisibility(View.VISIBLE);
        mTvMobileCall.setVisibility(View.GONE);
        btConfirm.setVisibility(View.VISIBLE);
        btCall.setVisibility(View.GONE);
        isModify = true;
    }

    /***
     * 申请密号拨打
     */
    private void requestPasswordMobile() {
        // Only an edited number is validated; the original mMobile is sent unchecked.
        if (isModify && !StringUtil.isMobileNo(mEtMobile.getText().toString())) {
            ToastUtils.show("请输入正确的电话号码！");
            return;
        }
        RequestService.instertBindCallPhone(getContext().getApplicationContext(), mOrdersNo, mUserName, isModify ? mEtMobile.getText().toString() : mMobile, mCustomerMobile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only recode "1" counts as success; any other code shows remsg as a toast.
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("recode");
                String msg = jsonObject.getString("remsg");
                if (code.equals("1")) {
                    // A success without redata or tele leaves the dialog unchanged.
                    if (jsonObject.containsKey("redata")) {
                        JSONObject redata = jsonObject.getJSONObject("redata");
                        if (redata.containsKey("tele")) {
                            String tele = redata.getString("tele");
                            // The returned number replaces the edit row, and the call button takes
                            // the place of confirm.
                            mRlModify.setVisibility(View.GONE);
                            mRlPasswCall.setVisibility(View.GONE);
                            mTvMobileCall.setVisibility(View.VISIBLE);
                            btConfirm.setVisibility(View.GONE);
                            btCall.setVisibility(View.VISIBLE);
                            tvMobileCall.setText(tele);
                        }
                    }
                } else {
                    ToastUtils.show(msg);
                }
            }
        }, new Response.ErrorListener() {
            // Network errors show a message and the dialog keeps its current state.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.show("网络请求失败，请稍后重试！");
            }
        });
    }

    /****
     * 调回拨打电话代码
     */
    private void onClickCallPhone() {
        // Dialing waits for the permission, and the number is read from the view at that moment.
        requestRuntimePermissions(new String[]{Manifest.permission.CALL_PHONE}, new OnRuntimePermissionListener() {
            @Override
            public void onGranted() {
                CommonUtils.callPhone(mContext.getApplicationContext(), tvMobileCall.getText().toString());
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtils.show("缺少拨打电话的权限！");
            }
        });
    }
}
