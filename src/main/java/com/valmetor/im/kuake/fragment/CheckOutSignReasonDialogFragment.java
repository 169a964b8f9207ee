/*
 * Dialog that collects a reason for a sign-in recorded outside the allowed range and sends it to
 * the server. newInstance stores the sign-in result, check number, caller type and parent task in
 * the arguments, and onCreate reads them back. convertView then fills the texts, lists the reasons
 * from outsideSignMap and wires the confirm button. Confirm needs both a chosen reason and
 * non-empty text before onConfirm posts them with signBusinessNo. On recode "1" the dialog closes
 * and R.id.fl is replaced by the parent task list or by the parent detail screen, depending on
 * mFrom.
 */
package com.valmetor.im.kuake.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseDialogFragment;
import com.valmetor.im.base.DialogViewHolder;
import com.valmetor.im.kuake.adapter.CheckOutSignReasonAdapter;
import com.valmetor.im.kuake.entity.CheckSignInEntity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 异常签退原因
 * Use the {@link CheckOutSignReasonDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CheckOutSignReasonDialogFragment extends BaseDialogFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys; PARAM2 holds the int caller type and PARAM3 the check number, so the keys do
     * not follow the order of the newInstance parameters.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private CheckSignInEntity mEntity; // 签到实体
    /**
     * Also sent to the server as a string, and it picks the screen after a successful submit: 1
     * opens ParentCheckTaskFragment and any other value opens ParentCheckDetailsFragment.
     */
    private int mFrom; // 请求类型 1：底下任务  2：父级任务
    private TaskPacListEntity mTaskListEntity; // 父级任务
    private String mCheckNo;

    /**
     * Set directly by newInstance and not kept in the arguments, so it is null if the system
     * recreates the fragment from saved state; it is passed to the request in onConfirm.
     */
    private Activity context;
    /**
     * Map key of the chosen reason, counted from 1; it stays -1 until a row is tapped, and confirm
     * is refused while it is -1.
     */
    private int mSelectPosition = -1;
    private EditText etReason;

    public static CheckOutSignReasonDialogFragment newInstance(Activity context, CheckSignInEntity list, String checkNo, int from, TaskPacListEntity taskListEntity) {
        CheckOutSignReasonDialogFragment fragment = new CheckOutSignReasonDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, list);
        args.putString(ARG_PARAM3, checkNo);
        args.putInt(ARG_PARAM2, from);
        args.putSerializable(ARG_PARAM4, taskListEntity);

        fragment.context = context;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android needs the empty constructor to recreate the fragment, so data must come in only
     * through newInstance and the arguments.
     */
    public CheckOutSignReasonDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.dialogFullyTransparent);
        // With no arguments, mEntity stays null and convertView would fail when it reads
        // outsideSignMap.
        if (getArguments() != null) {
            mEntity = (CheckSignInEntity) getArguments().getSerializable(ARG_PARAM1);
            mCheckNo = getArguments().getString(ARG_PARAM3);
            mFrom = getArguments().getInt(ARG_PARAM2);
            mTaskListEntity = (TaskPacListEntity) getArguments().getSerializable(ARG_PARAM4);
        }
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseDialogFragment dialog) {
        // Without a reason map the method returns before any text or click listener is set, so the
        // confirm button then does nothing.
        Map<String, String> map = mEntity.outsideSignMap;
        if (map == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        // Reads the keys "1" to "n" in order, where n is the map size, so list index i holds the
        // reason for key i+1; for example {"1":A,"2":B} gives [A, B], and a gap in the keys puts
        // null into the list.
        for (int i = 0; i < map.size(); i++) {
            list.add(map.get(new StringBuffer().append(i + 1).toString()));
        }
        holder.setText(R.id.tv_nameAddress, mEntity.userAddress)
                .setText(R.id.tv_signTime, "签到时间：" + mEntity.signTime)
                .setText(R.id.tv_signDistance, "签到距离：" + mEntity.signDistance + "米 - 规定范围外签到");

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        CheckOutSignReasonAdapter mAdapter = new CheckOutSignReasonAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(list);

        // Turns the adapter position, counted from 0, back into the map key, so tapping the second
        // row stores 2, which onConfirm sends as the reason code.
        mAdapter.setOnItemClickListener((adapter1, view, position) -> {
            mAdapter.setSelection(position);
            mSelectPosition = position + 1;
        });

        etReason = (EditText) holder.getView(R.id.et_reason);

        // 确定
        holder.getView(R.id.tv_confirm).setOnClickListener(view -> {
            String EtReason = etReason.getText().toString();
            // A second tap on confirm that follows too quickly is ignored, so one press sends one
            // request.
            if (ButtonUtils.isFastDoubleClick(R.id.tv_confirm)) {
                return;
            }
            if (mSelectPosition == -1) {
                ToastUtils.show("请选择原因");
                return;
            }
            // Any non-empty text passes, including text made only of spaces.
            if (!TextUtils.isEmpty(EtReason) && !"".equals(EtReason)) {
                onConfirm();
            } else {
                ToastUtils.show("请输入说明");
            }
        });
    }

    /**
     * 确认提交选择的字段
     */
    private void onConfirm() {
        // Sends signBusinessNo, the chosen reason key, the typed note and mFrom, all as strings.
        RequestService.updateCheckSign(context, mEntity.signBusinessNo, String.valueOf(mSelectPosition),
                etReason.getText().toString(), String.valueOf(mFrom),
                response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String recode = jsonObject.getString("recode");
                    String remsg = jsonObject.getString("remsg");
                    // On any other recode the dialog stays open and the reply message is shown.
                    if ("1".equals(recode)) {
                        // The dialog is closed first, then replaceFragNoBack swaps the content of
                        // R.id.fl for the next screen.
                        dismiss();
                        if (mFrom == 1) {
                            // Caller type 1 goes to the parent task list for this sign-in business
                            // number and address.
                            replaceFragNoBack(R.id.fl, ParentCheckTaskFragment.newInstance(mEntity.signBusinessNo, mEntity.userAddress));
                        } else {
                            // Any other caller type opens the parent details with the same
                            // business number, the flag false, mFrom and the parent task given to
                            // newInstance.
                            replaceFragNoBack(R.id.fl, ParentCheckDetailsFragment.newInstance(mEntity.signBusinessNo, false, mFrom, mTaskListEntity));
                        }
                    } else {
                        // Falls back to a generic retry message when the reply has no remsg.
                        ToastUtils.show(TextUtils.isEmpty(remsg) ? "提交失败，请重试" : remsg);
                    }
                }, error -> {
                });
    }

    @Override
    public int setUpLayoutId() {
        // The layout must contain every id that convertView looks up: tv_nameAddress, tv_signTime,
        // tv_signDistance, recyclerView, et_reason and tv_confirm.
        return R.layout.ikj_fragment_dialog_check_sign_out_reason;
    }
}
