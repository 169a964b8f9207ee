/*
 * Shows a dialog for reviewing and submitting one person's health check for a given date.
 * newInstance packs the HealthyEntity and date into arguments, onCreate reads them back, and
 * convertView builds four question rows from the entity, binds them to a HealthyCheckAdapter and
 * wires the submit button. On click, checkContent validates the answers, then submitHealthy sends
 * the form through RequestService. Progress is shown and hidden through UiHandler messages, and on
 * success the dialog closes and posts a HealthyEvent so subscribed list screens reload.
 */
package com.valmetor.im.healthy.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.Result;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseDialogFragment;
import com.valmetor.im.base.DialogViewHolder;
import com.valmetor.im.event.HealthyEvent;
import com.valmetor.im.healthy.adapter.HealthyCheckAdapter;
import com.valmetor.im.healthy.entity.HealthyCheckEntity;
import com.valmetor.im.healthy.entity.HealthyEntity;
import com.valmetor.im.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HealthyCheckDialogFragment extends BaseDialogFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private HealthyEntity mEntity;
    private EditText etExplain;
    private String mDate;
    private UiHandler mUiHandler;
    /**
     * Message codes for UiHandler. They are instance fields, so the handler reads them through its
     * fragment reference.
     */
    private int H_MSG_SHOW = 1;
    private int H_MSG_DISMISS = 2;

    /**
     * The entity and date must be passed here: onCreate reads them back, and without an entity
     * convertView shows nothing.
     */
    public static HealthyCheckDialogFragment newInstance(HealthyEntity entity, String date) {
        HealthyCheckDialogFragment fragment = new HealthyCheckDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, entity);
        args.putString(ARG_PARAM2, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEntity = (HealthyEntity) getArguments().getSerializable(ARG_PARAM1);
            mDate = getArguments().getString(ARG_PARAM2);
        }
        // Created after the arguments are read; submitHealthy relies on it being set.
        mUiHandler = new UiHandler(this);
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.fragment_dialog_healthy_check;
    }

    @Override
    public void convertView(DialogViewHolder holder, final BaseDialogFragment dialog) {
        // With no entity the layout stays unfilled and no submit listener is attached.
        if (mEntity == null) {
            return;
        }
        // The date, name and worker type are joined with no separator, so a null date prints as
        // "null".
        holder.setText(R.id.tv_title, mDate + mEntity.userName + mEntity.workerTypeName);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        Button button = holder.getView(R.id.bt_submit);
        etExplain = holder.getView(R.id.et_explain);
        etExplain.setText(mEntity.remark);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Row order is fixed: indices 0 to 2 are the yes/no questions and index 3 is the
        // temperature. The submit handler and checkContent read rows by these indices. Code 1
        // means yes and 2 means no; the temperature row uses 0 because it has no yes/no answer.
        List<HealthyCheckEntity> entityList = new ArrayList<>(4);
        entityList.add(new HealthyCheckEntity("今天发烧么？", mEntity.isHeat ? 1 : 2));
        entityList.add(new HealthyCheckEntity("今天咳嗽么？", mEntity.isCough ? 1 : 2));
        entityList.add(new HealthyCheckEntity("今天肌肉酸痛或乏力么？", mEntity.isWeek ? 1 : 2));
        HealthyCheckEntity temEntity = new HealthyCheckEntity("今天的体温", 0);
        // The double becomes text such as "36.5". A record with no temperature shows "0.0", which
        // checkContent rejects because it is below 33.
        temEntity.temperature = String.valueOf(mEntity.temperature);
        entityList.add(temEntity);
        HealthyCheckAdapter adapter = new HealthyCheckAdapter(entityList);
        recyclerView.setAdapter(adapter);
        button.setOnClickListener(view -> {
            if (checkContent(adapter)) {
                HashMap<String, String> params = new HashMap<>(8);
                params.put("appType", "2");
                params.put("userCode", mEntity.userCode);
                // Each flag is sent as the string "true" or "false", depending on whether the
                // row's code is 1.
                params.put("heat", String.valueOf(adapter.getData().get(0).yesNo == 1));
                params.put("cough", String.valueOf(adapter.getData().get(1).yesNo == 1));
                params.put("week", String.valueOf(adapter.getData().get(2).yesNo == 1));
                params.put("temperature", String.valueOf(adapter.getData().get(3).temperature));
                params.put("remark", etExplain.getText().toString());
                params.put("date", mDate);
                submitHealthy(params);
            }
        });
    }

    private void submitHealthy(HashMap<String, String> params) {
        // The progress dialog is requested before the network call starts.
        mUiHandler.sendEmptyMessage(H_MSG_SHOW);
        RequestService.submitCheck(mContext, params, new HttpCallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                ToastUtils.show(result.remsg);
                // Closes this dialog; the HealthyEvent then makes subscribed list fragments
                // reload.
                dismiss();
                EventBus.getDefault().post(new HealthyEvent());
            }

            @Override
            public void onFail(String errMsg) {
                // On failure only the progress is hidden, and the dialog stays open so the user
                // can submit again.
                mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
            }
        });
    }

    private boolean checkContent(HealthyCheckAdapter adapter) {
        List<HealthyCheckEntity> data = adapter.getData();
        // Skips the last row (temperature). An answer code of 0 or less counts as unanswered.
        for (int i = 0; i < data.size() - 1; i++) {
            if (data.get(i).yesNo <= 0) {
                ToastUtils.show("请回答每一项");
                return false;
            }
        }
        String temperature = data.get(3).temperature;
        if (TextUtils.isEmpty(temperature)) {
            ToastUtils.show("请正确填写体温");
            return false;
        }
        try {
            // Accepts 33 to 40 inclusive. For example, "36.8" passes, "41" fails, and "abc" goes
            // to the catch.
            if (Double.valueOf(temperature) < 33 || Double.valueOf(temperature) > 40.0) {
                ToastUtils.show("请正确填写体温");
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtils.show("请正确填写体温");
            return false;
        }
        // An explanation is required even when every answer is "no".
        if (TextUtils.isEmpty(etExplain.getText().toString())) {
            ToastUtils.show("请填写核实说明");
            return false;
        }
        return true;
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment alive. It owns
     * the single ProgressDialog.
     */
    private static class UiHandler extends Handler {
        WeakReference<HealthyCheckDialogFragment> mWr;
        private ProgressDialog progressDialog;

        public UiHandler(HealthyCheckDialogFragment fragment) {
            mWr = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HealthyCheckDialogFragment fragment = mWr.get();
            if (msg.what == fragment.H_MSG_SHOW) {
                // Any earlier dialog is closed before it is replaced, so repeated show messages
                // leave only one dialog on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(fragment.getActivity());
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
