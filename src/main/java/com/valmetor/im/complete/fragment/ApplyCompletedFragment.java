/*
 * Loads one order's completion-application data, lets the user fill in or review it, and submits
 * it as a JSON request. onCreate reads the order number and a status code from the arguments, and
 * setUpView starts loadCompleteList. That response fills the entity and the extra-problem list,
 * then posts to the handler, which fills the header views, builds the date picker and, when an
 * apply date exists, calls getWorkDays for the delay days. Each problem row is backed by the entry
 * at index position-1 in otherProblemEntities, which watchers and pickers update. The commit
 * button checks the inputs, fills completeBean and posts applyBean.
 */
package com.valmetor.im.complete.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.RemoteHost;
import com.valmetor.im.adapter.AcceptancesAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.entity.OrderApplyInfoEntity;
import com.valmetor.im.entity.RequestApplyBean;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.NumToHanZUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.view.NoBarWebViewActivity;
import com.valmetor.im.widget.CustomDialog;
import com.valmetor.im.widget.CustomSwitch;
import com.valmetor.im.widget.UnScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 提交竣工申请Fragment
 * <p>
 * Use the {@link ApplyCompletedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@SuppressWarnings("all")
public class ApplyCompletedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Form views. initView enables or disables the editable ones by status, and the handler and
     * network callbacks write the loaded values into them.
     */
    TextView txtProjectName;
    TextView txtUserName;
    TextView txtHetongKaigong;
    TextView txtHetongJungong;
    TextView txtEngineeringCompletionDate;
    RelativeLayout crRlLayout;
    TextView crDaysTitle;
    ImageView crPullDownImg;
    TextView crDaysTv;
    ImageView imgHadCheckProjectTip;
    /**
     * Shows the order's acceptance items through an AcceptancesAdapter that the handler builds.
     */
    UnScrollListView lv_acceptances;
    ImageView imgCustomDelayTip;
    TextView txtKehuYanwuTianshu;
    TextView txtValmetorYanwuTianshu;
    TextView txtHejiYanwuTianshu;
    /**
     * Clickable row for the actual completion date. It is also passed to pvTime.show as the anchor
     * view, so the shared time callback can tell this selection apart from a problem-row date.
     */
    LinearLayout llApplyCanup;
    /**
     * Shows the chosen apply date. Commit is refused while it still holds the "请选择" placeholder.
     */
    TextView txtAlertDate;
    CustomSwitch switchNotification;
    /**
     * Holds one inflated problem row per entry of otherProblemEntities. Its child count decides
     * which add and remove icons are shown and caps the rows at four.
     */
    LinearLayout llContanor;
    RelativeLayout llQuestionAdd;
    ImageView imgQuestionAddOne;
    ImageView imgQuestionAddTwo;
    ImageView imgQuestionPlus;
    TextView txtCommitApply;
    TextView txtShijiKaigong;


    /**
     * Shown only when the last getWorkDays response reported more than zero company delay days.
     */
    RelativeLayout companyDelayCauseLayout;

    EditText companyDelayCauseEdt;

    TextView companyDelayCauseTv;

    ImageView imgApplyCanup;

    /**
     * Set by loadCompleteList and null before that. While it is null, the tip icons do nothing and
     * getWorkDays returns without calling the server.
     */
    private OrderApplyInfoEntity orderApplyInfoEntity;


    /**
     * Handler message codes: the first means order info has loaded, the second means delay days
     * for the chosen date have loaded.
     */
    private static final int GET_ORDER_INFO_MSG = 255;
    private static final int GET_ORDER_ALERT_DATE = 256;

    /**
     * Bundle keys: the first carries the order number and the second the integer status.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String OrderNo;

    /**
     * Built by the handler only when both allowed dates are present and parse. Until then the date
     * row does nothing when tapped.
     */
    private TimePickerView pvTime;

    /**
     * Picker for the accepted day count. Its items come from options1Items, which addData fills.
     */
    private OptionsPickerView pvOptions;

    private CustomDialog deleteDialog;

    private CustomDialog mDialogTip;

    /**
     * Holds the selected label with the "天" suffix, for example "3天". The suffix is stripped
     * before the value is put into the request.
     */
    private String cusAcceptOwnNum;
    /**
     * Labels "0天" up to "N天", where N is companyDelayNum, so an item's index equals its day count.
     */
    private ArrayList<String> options1Items = new ArrayList<>();

    /**
     * Mirrors the switch state. It decides whether problem rows are shown and whether problems are
     * sent on commit.
     */
    private boolean isMsgNotification = false;

    /**
     * Most recently inflated problem row.
     */
    private View layoutAddItem;

    /**
     * These fields point at the views of the row most recently passed to initIncludeView.
     * addProblemBean reads them, so it has to run right after the new row is initialised.
     */
    private TextView txtQuestionNum;
    private EditText edtQuestionName;
    private EditText edtQuestionResolveKey;
    private EditText edtQuestionUserName;

    private TextView edtQuestionEndTime;
    private TimePickerView pvProblemsTime;

    private EditText edtQuestionPrice;
    /**
     * Position used to label and tag the next row added with the add icons. The delete dialog
     * decrements it.
     */
    private int mQusCount = 1;

    /**
     * Backing list for the problem rows: the row at position p (1-based) edits the entry at index
     * p-1. Watchers and the problem date picker write into it, and setProblem copies it into the
     * request.
     */
    private List<OrderApplyInfoEntity.OtherProblemBean> otherProblemEntities = new ArrayList<OrderApplyInfoEntity.OtherProblemBean>();

    /**
     * 记录状态，1、2、4 时页面只读
     */
    private int status = 0;

    /**
     * 公司延期天数
     */
    private int cpNum = 0;

    /**
     * 公司延期天数
     */
    private int companyDelayNum;

    /**
     * Request body that is serialised on commit. completeBean is filled by the handler and
     * onClick, and the problem and acceptance lists are set separately.
     */
    private RequestApplyBean applyBean = new RequestApplyBean();
    RequestApplyBean.CompleteBean completeBean = new RequestApplyBean.CompleteBean();
    private List<RequestApplyBean.ProblemsBean> problems = new ArrayList<RequestApplyBean.ProblemsBean>();

    /**
     * Worker number read from shared preferences, or an empty string if none is stored. It is sent
     * as the creating user's code.
     */
    private String memberCode;

    /**
     * Stores the order number and the status code in the arguments bundle, which onCreate reads
     * back.
     */
    public static ApplyCompletedFragment newInstance(String param1, int param2) {
        ApplyCompletedFragment fragment = new ApplyCompletedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ApplyCompletedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the arguments so the value is available when the handler fills completeBean.
        memberCode = SharedPreferenceUtil.getStringSPAttrs(IKJIMApplication.getInstance().getBaseContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        if (getArguments() != null) {
            OrderNo = getArguments().getString(ARG_PARAM1);
            status = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    protected void initView() {
        // Statuses 1, 2 and 4 make the page read-only: the commit button is hidden, the date row
        // and the day-count row ignore taps, and the delay reason cannot be focused.
        if (status != 1 && status != 2 && status != 4) {
            txtCommitApply.setVisibility(View.VISIBLE);
            llApplyCanup.setEnabled(true);
            crRlLayout.setEnabled(true);
            companyDelayCauseEdt.setFocusableInTouchMode(true);
            companyDelayCauseEdt.setFocusable(true);
        } else {
            txtCommitApply.setVisibility(View.GONE);
            llApplyCanup.setEnabled(false);
            crRlLayout.setEnabled(false);
            companyDelayCauseEdt.setFocusableInTouchMode(false);
            companyDelayCauseEdt.setFocusable(false);
        }

        // The problem-date and option pickers are built here because rows and the day-count row
        // use them. pvTime waits for the allowed date range from the server.
        initProblemsTimePicker();
        initOptionPicker();

        txtCommitApply.setOnClickListener(this);
        llApplyCanup.setOnClickListener(this);
        imgHadCheckProjectTip.setOnClickListener(this);
        imgCustomDelayTip.setOnClickListener(this);
        imgQuestionAddOne.setOnClickListener(this);
        imgQuestionAddTwo.setOnClickListener(this);
        imgQuestionPlus.setOnClickListener(this);
        crRlLayout.setOnClickListener(this);

        // Toggling keeps the flag, the request's otherProblem value ("1" or "0") and the row
        // container in step.
        switchNotification.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                isMsgNotification = isChecked;
                completeBean.setOtherProblem(isChecked ? "1" : "0");
                setSwitchStatus(isMsgNotification);

            }
        });

    }

    @Override
    protected void setUpView() {
        // Every other field is filled from this request's response, so the form stays mostly empty
        // until it returns.
        loadCompleteList(OrderNo);

    }


    @Override
    protected int getViewId() {
        return R.layout.fragment_apply_completed;
    }


    /**
     * Converts each backing entry into a request ProblemsBean field by field, then attaches the
     * list to applyBean. The date comes from the formatted premiss-time text that the picker
     * stored.
     */
    private void setProblem() {
        if (otherProblemEntities != null && otherProblemEntities.size() > 0) {
            problems.clear();
            for (int i = 0; i < otherProblemEntities.size(); i++) {
                RequestApplyBean.ProblemsBean problemsBean = new RequestApplyBean.ProblemsBean();
                problemsBean.setAnswer(otherProblemEntities.get(i).getAnswer());
                problemsBean.setNeedPay(String.valueOf(otherProblemEntities.get(i).getNeedPay()));
                problemsBean.setPersonLiable(otherProblemEntities.get(i).getPersonLiable());
                problemsBean.setQuestion(otherProblemEntities.get(i).getQuestion());
                problemsBean.setPremissTime(otherProblemEntities.get(i).getPremissTimeFmt());
                problems.add(problemsBean);
            }
        }
        applyBean.setProblems(problems);
    }

    /**
     * Wires one inflated row at 1-based position pos. Each input gets pos as its tag and a watcher
     * bound to the same pos, so edits land in list entry pos-1. When isCache is true the row is
     * labelled and filled from that entry, and in read-only statuses its inputs are locked.
     */
    private void initIncludeView(View rootView, final int pos, final List<OrderApplyInfoEntity.OtherProblemBean> list, boolean isCache) {
        txtQuestionNum = (TextView) rootView.findViewById(R.id.txt_question_number);
        edtQuestionName = (EditText) rootView.findViewById(R.id.edt_question_name);
        edtQuestionName.setTag(pos);
        NewTextWatcher editWatcherOne = new NewTextWatcher(edtQuestionName, pos);
        edtQuestionName.addTextChangedListener(editWatcherOne);
        edtQuestionResolveKey = (EditText) rootView
                .findViewById(R.id.edt_question_resolve_key);
        edtQuestionResolveKey.setTag(pos);
        NewTextWatcher editWatcherTwo = new NewTextWatcher(edtQuestionResolveKey, pos);
        edtQuestionResolveKey.addTextChangedListener(editWatcherTwo);
        edtQuestionUserName = (EditText) rootView
                .findViewById(R.id.edt_question_user_name);
        edtQuestionUserName.setTag(pos);
        NewTextWatcher editWatcherThree = new NewTextWatcher(edtQuestionUserName, pos);
        edtQuestionUserName.addTextChangedListener(editWatcherThree);
        // Kept final so the click listener can pass it to the picker as the anchor. The picker
        // callback reads its tag to find the entry.
        final TextView endTime = (TextView) rootView
                .findViewById(R.id.edt_question_end_time);
        edtQuestionEndTime = endTime;
        endTime.setTag(pos);
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pvProblemsTime != null) {
                    pvProblemsTime.show(endTime);
                }
            }
        });
        edtQuestionPrice = (EditText) rootView.findViewById(R.id.edt_question_price);
        edtQuestionPrice.setTag(pos);
        NewTextWatcher editWatcherFour = new NewTextWatcher(edtQuestionPrice, pos);
        edtQuestionPrice.addTextChangedListener(editWatcherFour);

        // Example: pos 2 gets the label "问题" followed by numberToChinese(2), and its fields are
        // filled from list index 1.
        if (isCache && list != null && list.size() > 0) {
            txtQuestionNum.setText("问题" + NumToHanZUtils.numberToChinese(pos));
            edtQuestionName.setText(list.get(pos - 1).getQuestion());
            edtQuestionResolveKey.setText(list.get(pos - 1).getAnswer());
            edtQuestionUserName.setText(list.get(pos - 1).getPersonLiable());
            endTime.setText(list.get(pos - 1).getPremissTimeFmt());
            edtQuestionPrice.setText(list.get(pos - 1).getNeedPay());
        }

        // The end-time view is disabled rather than made unfocusable because it takes clicks, not
        // typing.
        if (status == 1 || status == 2 || status == 4) {
            setNoEdit(edtQuestionName);
            setNoEdit(edtQuestionResolveKey);
            setNoEdit(edtQuestionUserName);
            setNoEdit(edtQuestionPrice);
            edtQuestionEndTime.setEnabled(false);
        }
    }

    /**
     * Rebuilds every row. If entries exist, one filled row is built per entry. Otherwise a single
     * blank row is built and the list is reset to one blank entry taken from it. Then visibility
     * is set by isChecked and by the row count.
     */
    private void setSwitchStatus(boolean isChecked) {
        if (otherProblemEntities != null && otherProblemEntities.size() > 0) {
            llContanor.removeAllViews();
            for (int i = 0; i < otherProblemEntities.size(); i++) {
                layoutAddItem = LayoutInflater.from(mActivity).inflate(R.layout.include_apply_completed_item, llContanor, false);
                initIncludeView(layoutAddItem, i + 1, otherProblemEntities, true);
                llContanor.addView(layoutAddItem);
            }
        } else {
            llContanor.removeAllViews();
            layoutAddItem = LayoutInflater.from(mActivity).inflate(R.layout.include_apply_completed_item, llContanor, false);
            initIncludeView(layoutAddItem, 1, otherProblemEntities, false);
            txtQuestionNum.setText("问题一");
            llContanor.addView(layoutAddItem);
            // Clearing before addProblemBean leaves exactly one entry, matching the one row just
            // added.
            otherProblemEntities.clear();
            addProblemBean();
        }

        if (isChecked) {
            llContanor.setVisibility(View.VISIBLE);
            if (status != 1 && status != 2 && status != 4) {
                llQuestionAdd.setVisibility(View.VISIBLE);
            } else {
                llQuestionAdd.setVisibility(View.GONE);
            }


            // With two or more rows, the add-more and remove icons replace the first-add icon. For
            // example, 3 rows show add-two and the minus icon.
            if (llContanor != null && llContanor.getChildCount() > 1) {
                imgQuestionAddOne.setVisibility(View.GONE);

                imgQuestionAddTwo.setVisibility(View.VISIBLE);
                imgQuestionPlus.setVisibility(View.VISIBLE);
            } else {
                imgQuestionAddOne.setVisibility(View.VISIBLE);
                imgQuestionAddTwo.setVisibility(View.GONE);
                imgQuestionPlus.setVisibility(View.GONE);
            }


        } else {
            llContanor.setVisibility(View.GONE);
            llQuestionAdd.setVisibility(View.GONE);
        }

    }

    /**
     * Turning off focus blocks typing but keeps the text visible.
     */
    private void setNoEdit(EditText edtQuestionName) {
        edtQuestionName.setFocusable(false);
        edtQuestionName.setFocusableInTouchMode(false);
    }

    /**
     * One watcher per input. It pushes the text into the entry at postion-1 according to which
     * input it belongs to.
     */
    class NewTextWatcher implements TextWatcher {

        private EditText editText;
        private int postion;

        public NewTextWatcher(EditText editText, int postion) {
            this.editText = editText;
            this.postion = postion;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            editText.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // 按输入框类型区分，每个问题项都有自己的一组输入框
            int editId = editText.getId();
            // The end-time view has no watcher. Its entry field is written by the pickers'
            // callbacks.
            if (editId == R.id.edt_question_resolve_key) {
                otherProblemEntities.get(postion - 1).setAnswer(editable.toString());
            } else if (editId == R.id.edt_question_price) {
                otherProblemEntities.get(postion - 1).setNeedPay(editable.toString());
            } else if (editId == R.id.edt_question_name) {
                otherProblemEntities.get(postion - 1).setQuestion(editable.toString());
            } else if (editId == R.id.edt_question_user_name) {
                otherProblemEntities.get(postion - 1).setPersonLiable(editable.toString());
            }
        }
    }

    /**
     * Returns true as soon as any problem has an empty field. An empty or null list gives false.
     */
    private boolean checkNullInput() {
        boolean isNull = false;

        if (problems != null && problems.size() > 0) {
            for (int i = 0; i < problems.size(); i++) {
                if (problems.get(i).getAnswer().equals("") ||
                        problems.get(i).getNeedPay().equals("") ||
                        problems.get(i).getPersonLiable().equals("") ||
                        problems.get(i).getPremissTime().equals("") ||
                        problems.get(i).getQuestion().equals("")) {
                    isNull = true;
                    break;
                }
            }
        }

        return isNull;
    }

    /**
     * The switch cases are matched by view id, so each id handled here needs one of the listeners
     * set in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_commit_apply:
                // The placeholder text is how the code knows no date has been chosen yet.
                if (txtAlertDate.getText().toString().equals("请选择")) {
                    Toast.makeText(mActivity, "请选择实际竣工日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set by addData after the delay days load, or by the option picker. It stays null
                // if no date has been chosen.
                if (TextUtils.isEmpty(cusAcceptOwnNum)) {
                    Toast.makeText(mActivity, "请选择其中赔偿天数", Toast.LENGTH_SHORT).show();
                    return;
                }

                // cpNum comes from the last getWorkDays response. A reason is required only when
                // company delay days exist.
                if (cpNum > 0) {
                    String reason = companyDelayCauseEdt.getText().toString();
                    if (TextUtils.isEmpty(reason)) {
                        Toast.makeText(mActivity, "请输入示例公司延期原因", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    completeBean.setCompDelayReson(reason);
                }

                // Example: "3天" becomes "3". The company day count is taken from the displayed
                // text with the suffix removed in the same way.
                completeBean.setCusAcceptOwnNum(cusAcceptOwnNum.replace("天", ""));
                completeBean.setCompanyNum(txtValmetorYanwuTianshu.getText().toString().trim().replace("天", ""));
                // Status goes out as its decimal text, for example 3 becomes "3".
                String strStatus = String.valueOf(status);
                completeBean.setStatus(TextUtils.isEmpty(strStatus) ? "" : strStatus);
                // setProblem must run before checkNullInput, because the check reads the problems
                // list it fills. The JSON is built first but sent only when every field is filled.
                if (isMsgNotification) {
                    setProblem();
                    String applyJson = JSONUtils.toJsonString(applyBean);
                    Log.e("wwwww", "json串==" + applyJson);

                    if (checkNullInput()) {
                        Toast.makeText(mActivity, "问题及解决方案填写不完整", Toast.LENGTH_SHORT).show();
                    } else {
                        submitApplyComplete(applyJson);
                    }

                } else {
                    // With the switch off, problems is set to null, so entries typed earlier are
                    // not sent.
                    applyBean.setProblems(null);
                    String applyJson = JSONUtils.toJsonString(applyBean);
                    submitApplyComplete(applyJson);
                }

                break;

            case R.id.ll_alert_data:
                if (pvTime != null) {
                    // Passing llApplyCanup as the anchor routes the selection to the apply-date
                    // branch of the callback.
                    pvTime.show(llApplyCanup);
                }
                break;

            case R.id.img_had_check_project_tip:// 验收说明提示
                if (orderApplyInfoEntity != null) {
                    showTip("验收说明", orderApplyInfoEntity.getAcceptExplain());
                }
                break;

            case R.id.img_customer_delay_tip:// 客户延期原因提示
                if (orderApplyInfoEntity != null) {
                    showTip("客户延期原因", orderApplyInfoEntity.getDelayExplain());
                }
                break;

            // Used when only the first row exists: the count becomes 2, a second row is inflated
            // and labelled, and a matching blank entry is added.
            case R.id.img_question_add_one:
                layoutAddItem = LayoutInflater.from(mActivity)
                        .inflate(R.layout.include_apply_completed_item, llContanor, false);
                mQusCount = 1;
                mQusCount++;
                initIncludeView(layoutAddItem, mQusCount, otherProblemEntities, false);
                txtQuestionNum.setText("问题" + NumToHanZUtils.numberToChinese(mQusCount));
                llContanor.addView(layoutAddItem);

                imgQuestionAddOne.setVisibility(View.GONE);
                imgQuestionAddTwo.setVisibility(View.VISIBLE);
                imgQuestionPlus.setVisibility(View.VISIBLE);

                addProblemBean();

                break;

            case R.id.img_question_add_two:
                // The row count caps the rows, so a fifth row is refused.
                if (llContanor.getChildCount() >= 4) {
                    Toast.makeText(mActivity, "最多添加4个遗留问题", Toast.LENGTH_SHORT).show();
                    return;
                }
                layoutAddItem = LayoutInflater.from(mActivity)
                        .inflate(R.layout.include_apply_completed_item, llContanor, false);
                // Continues numbering from the current count. For example, after 2 rows the new
                // row is labelled with 3 and tagged 3.
                mQusCount++;
                initIncludeView(layoutAddItem, mQusCount, otherProblemEntities, false);
                txtQuestionNum.setText("问题" + NumToHanZUtils.numberToChinese(mQusCount));
                llContanor.addView(layoutAddItem);

                addProblemBean();
                break;

            case R.id.img_question_plus:
                showDelDialog();
                break;

            case R.id.cr_rl_layout:
                if (companyDelayNum > 0 && pvOptions != null) {
                    pvOptions.show();
                }
                break;
        }
    }

    /**
     * Builds an entry from the current text of the most recently initialised row and appends it.
     * This keeps the list size equal to the row count, so the new row's tag, pos, points at this
     * entry.
     */
    private void addProblemBean() {

        OrderApplyInfoEntity.OtherProblemBean entity = new OrderApplyInfoEntity.OtherProblemBean();
        entity.setQuestion(edtQuestionName.getText().toString());
        entity.setAnswer(edtQuestionResolveKey.getText().toString());
        entity.setPersonLiable(edtQuestionUserName.getText().toString());
        entity.setPremissTimeFmt(edtQuestionEndTime.getText().toString());
        entity.setNeedPay(edtQuestionPrice.getText().toString());

        otherProblemEntities.add(entity);
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.apply_completer_title);
    }


    /**
     * 提示
     *
     * @param title
     */
    private void showTip(String title, String message) {
        // Type 1 dialog with a single dismiss button. The listener is empty, so nothing else
        // happens on close.
        mDialogTip = new CustomDialog.Builder(mActivity, 1)
                .setTitle(title)
                .setContent(message)
                .setCancelText("知道了")
                .setCancelListener(view -> {

                })
                .build();
        mDialogTip.show();
    }


    /**
     * On confirm, removes the last row and the last entry together and decrements the count, so
     * tags and list indexes still match. With one row left, the icons return to the single-add
     * layout.
     */
    private void showDelDialog() {
        deleteDialog = new CustomDialog.Builder(mActivity, 4).setSureText("确定")
                .setContent("确定删除吗？").setSureListener(view -> {

                    deleteDialog.dismiss();

                    llContanor.removeViewAt(llContanor.getChildCount() - 1);

                    if (otherProblemEntities != null && otherProblemEntities.size() > 0) {
                        otherProblemEntities.remove(otherProblemEntities.size() - 1);
                        mQusCount--;
                    }
                    if (llContanor.getChildCount() == 1) {
                        imgQuestionAddOne.setVisibility(View.VISIBLE);
                        imgQuestionAddTwo.setVisibility(View.GONE);
                        imgQuestionPlus.setVisibility(View.GONE);
                    }
                }).build();
        deleteDialog.show();
    }

    /**
     * Date-only picker (year, month, day) limited to the server's allowed range. It is shared by
     * the apply-date row and, in its else branch, by any tagged problem date view.
     */
    private void initTimePicker(Calendar startDate, Calendar endDate) {
        pvTime = new TimePickerView.Builder(mActivity,
                new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // The anchor view passed to show() tells which field is being set.
                        if (v == llApplyCanup) {
                            txtAlertDate.setText(getTime(date));
                            // A new apply date triggers a new delay-days request, which recomputes
                            // the day fields and the options.
                            getWorkDays(getTime(date));
                        } else {
                            int pos = (int) v.getTag();
                            ((TextView) v).setText(getTime(date));
                            otherProblemEntities.get(pos - 1).setPremissTimeFmt(getTime(date));
                        }
                    }

                })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false).setDividerColor(Color.DKGRAY)
                .setCancelColor(getResources().getColor(R.color.e))
                .setSubmitColor(getResources().getColor(R.color.orange_shallow))
                .setContentSize(21)
                .setRangDate(startDate, endDate)
                .setDecorView(null).build();
    }

    /**
     * Date-only picker for problem rows, starting at today with no range limit. Its callback uses
     * the anchor's tag to update entry pos-1.
     */
    private void initProblemsTimePicker() {
        Calendar calendar = Calendar.getInstance();
        pvProblemsTime = new TimePickerView.Builder(mActivity,
                new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        int pos = (int) v.getTag();
                        ((TextView) v).setText(getTime(date));
                        otherProblemEntities.get(pos - 1).setPremissTimeFmt(getTime(date));
                    }

                })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false).setDividerColor(Color.DKGRAY)
                .setCancelColor(getResources().getColor(R.color.e))
                .setSubmitColor(getResources().getColor(R.color.orange_shallow))
                .setContentSize(21)
                .setDate(calendar)
                .setDecorView(null).build();
    }


    /**
     * Formats the date as "yyyy-MM-dd", the same pattern the handler parses.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The chosen index maps straight to the label in options1Items, which is stored and shown.
     */
    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                cusAcceptOwnNum = options1Items.get(options1);
                crDaysTv.setText(cusAcceptOwnNum);
            }
        }).setContentTextSize(20).setDividerColor(Color.LTGRAY).setSelectOptions(0).setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.e)).setSubmitColor(getResources().getColor(R.color.orange_shallow))
                .setTextColorCenter(Color.LTGRAY).isCenterLabel(false)
                .setBackgroundId(0)
                .build();
    }


    /**
     * 加载竣工申请信息
     */
    private void loadCompleteList(String OrderNo) {
        // Success needs status "200" and code "1". With status "200" and any other code, nothing
        // changes on screen.
        showLoading(mActivity, "正在加载数据...");
        RequestService.getOrderApplyComplateInfo(mActivity, OrderNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                JSONObject jsonObject = JSON.parseObject(response);
                String status = jsonObject.getString("status");
                String code = jsonObject.getString("code");
                String data = jsonObject.getString("data");
                String msg = jsonObject.getString("msg");

                if ("200".equals(status)) {// 接口调用成功

                    if ("1".equals(code)) {// 解析成功

                        orderApplyInfoEntity = JSONUtils.parseObject(data, OrderApplyInfoEntity.class);
                        // The problem array is parsed separately and replaces the backing list, so
                        // rows built after this read the loaded entries.
                        otherProblemEntities = JSONUtils.parserArray(data, "otherProblem", OrderApplyInfoEntity.OtherProblemBean.class);
                        if (otherProblemEntities != null && otherProblemEntities.size() > 0) {
                            // Sets the count to the loaded entry count, so the next added row
                            // continues after them.
                            mQusCount = otherProblemEntities.size();
                            isMsgNotification = true;
                        } else {
                            isMsgNotification = false;
                        }
                        // Rows are rebuilt explicitly from the loaded list, cached entries
                        // included, right after the switch is set.
                        switchNotification.setChecked(isMsgNotification);
                        setSwitchStatus(isMsgNotification);

                        // The header fill and date-picker setup run in the handler after the
                        // entity has been stored.
                        Message message = Message.obtain();
                        message.what = GET_ORDER_INFO_MSG;
                        handler.sendMessage(message);
                    }

                } else {// 接口调用失败
                    ToastUtils.show(getString(R.string.network_failuer_toast));
                }
            }
        });
    }

    /**
     * Asks the server for the delay-day split for the given apply date. It shows the customer,
     * company and total counts, sets both company-day fields, rebuilds the options, then posts
     * GET_ORDER_ALERT_DATE to store the date.
     */
    private void getWorkDays(String applyDate) {
        showLoading(mActivity, "正在加载...");
        if (orderApplyInfoEntity == null) {
            return;
        }
        RequestService.getWorkDays(mActivity, applyDate, OrderNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                JSONObject jsonObject = JSON.parseObject(response);
                String status = jsonObject.getString("status");
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                String daData = jsonObject.getString("data");
                if ("200".equals(status)) {// 接口调用成功

                    if ("1".equals(code)) {// 解析成功

                        OrderApplyInfoEntity.DelayInfoBean delayInfoBean = JSONUtils.parseObject(daData, OrderApplyInfoEntity.DelayInfoBean.class);
                        txtKehuYanwuTianshu.setText(delayInfoBean.getCusNum() + "天");
                        String companyNum = delayInfoBean.getCompanyNum();
                        txtValmetorYanwuTianshu.setText(companyNum + "天");
                        txtHejiYanwuTianshu.setText(delayInfoBean.getSumNum() + "天");
                        // Example: companyNum "3" sets cpNum to 3 and shows the delay reason
                        // layout, while "0" hides it.
                        cpNum = (Integer.valueOf(companyNum));
                        if (cpNum > 0) {
                            companyDelayCauseLayout.setVisibility(View.VISIBLE);
                        } else {
                            companyDelayCauseLayout.setVisibility(View.GONE);
                        }
                        companyDelayNum = (Integer.valueOf(companyNum));
                        addData();
                        Message message = Message.obtain();
                        message.what = GET_ORDER_ALERT_DATE;
                        handler.sendMessage(message);

                    } else {// 解析失败
                        ToastUtils.show(msg);
                    }

                } else {// 接口调用失败
                    ToastUtils.show(getString(R.string.network_failuer_toast));
                }
            }
        });

    }

    /**
     * 添加数据
     */
    private void addData() {
        // Example: companyDelayNum 3 gives "0天" through "3天" with "3天" as the default. Zero or
        // less gives only "0天". A saved server value, such as "2", overrides the default as "2天"
        // and preselects index 2 if that label exists.
        options1Items.clear();

        if (companyDelayNum <= 0) {
            options1Items.add("0天");
            cusAcceptOwnNum = "0天";
        } else {
            for (int i = 0; i <= companyDelayNum; i++) {
                options1Items.add(i + "天");
            }
            cusAcceptOwnNum = companyDelayNum + "天";
        }

        pvOptions.setPicker(options1Items);

        String cusNumDay = orderApplyInfoEntity.getCusAcceptOwnNum();
        if (!TextUtils.isEmpty(cusNumDay)) {

            cusAcceptOwnNum = cusNumDay + "天";

            crDaysTv.setText(cusAcceptOwnNum);

            int index = options1Items.indexOf(cusAcceptOwnNum);

            if (index != -1) {
                pvOptions.setSelectOptions(index);
            }
        } else {

            crDaysTv.setText(cusAcceptOwnNum);

            // Index equals day count because the labels start at "0天", so the default "N天" sits at
            // index N.
            if (companyDelayNum > 0) {

                pvOptions.setSelectOptions(companyDelayNum);
            }
        }


    }

    /**
     * Both message codes are posted from the network callbacks in this class. It runs on the
     * looper of the thread that created the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_ORDER_INFO_MSG) {
                // The project line joins the user name and the address with spaces.
                txtProjectName.setText(orderApplyInfoEntity.getUserName() + "    " + orderApplyInfoEntity.getAddress());
                txtUserName.setText(orderApplyInfoEntity.getUserName());
                txtHetongKaigong.setText(orderApplyInfoEntity.getPlanWorkingDate());
                txtHetongJungong.setText(orderApplyInfoEntity.getPlanCompleteDate());
                String strJGTime = orderApplyInfoEntity.getDelayPlanCompleteDate();
                txtEngineeringCompletionDate.setText(strJGTime);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                final String startDay = orderApplyInfoEntity.getAllowBeginDate();
                final String endDay = orderApplyInfoEntity.getAllowEndDate();

                // The range picker is built only when both allowed dates are present and parse. A
                // parse failure is only printed, which leaves pvTime null.
                if (!TextUtils.isEmpty(startDay) && !TextUtils.isEmpty(endDay)) {
                    try {
                        Date startDate = simpleDateFormat.parse(orderApplyInfoEntity.getAllowBeginDate());
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.setTime(startDate);

                        Date endDate = simpleDateFormat.parse(orderApplyInfoEntity.getAllowEndDate());
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTime(endDate);

                        initTimePicker(startCalendar, endCalendar);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                String actualJGTime = orderApplyInfoEntity.getWorkingDate();
                txtShijiKaigong.setText(actualJGTime);


                // A saved apply date is shown, preset in the picker if it exists, and then used to
                // fetch the delay days, as if the user had picked it.
                String applyDate = orderApplyInfoEntity.getApplyDate();
                if (!TextUtils.isEmpty(applyDate)) {


                    txtAlertDate.setText(applyDate);
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(applyDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar applyDateArler = Calendar.getInstance();
                    applyDateArler.setTime(date);

                    if (pvTime != null) {
                        pvTime.setDate(applyDateArler);
                    }

                    getWorkDays(applyDate);
                }

                String cusDay = orderApplyInfoEntity.getCusAcceptOwnNum();
                // The order number and the creating user are set once here, before any commit.
                completeBean.setOrderNo(OrderNo);
                completeBean.setCreateUserCode(memberCode);

                // Tells the server whether extra problems exist: "1" while the switch is on (set
                // from the loaded problems above), "0" otherwise. Toggling the switch changes it.
                if (isMsgNotification) {
                    completeBean.setOtherProblem("1");
                } else {
                    completeBean.setOtherProblem("0");
                }
                if (!TextUtils.isEmpty(orderApplyInfoEntity.getCompDelayReson())) {
                    companyDelayCauseEdt.setText(orderApplyInfoEntity.getCompDelayReson());
                }

                applyBean.setComplete(completeBean);

                // Each loaded acceptance becomes a request item with result flag "0". Its value is
                // turned into text by string concatenation.
                List<RequestApplyBean.AcceptancesBean> test = new ArrayList<RequestApplyBean.AcceptancesBean>();
                List<OrderApplyInfoEntity.AcceptancesBean> acceptancesBean = orderApplyInfoEntity.getAcceptances();

                if (acceptancesBean != null && acceptancesBean.size() > 0) {
                    for (int i = 0; i < acceptancesBean.size(); i++) {
                        RequestApplyBean.AcceptancesBean acceptancesBeans = new RequestApplyBean.AcceptancesBean();
                        acceptancesBeans.setAccepetanceName(acceptancesBean.get(i).getAccepetanceName());

                        acceptancesBeans.setAccepetanceVal("" + acceptancesBean.get(i).getAccepetanceVal());
                        acceptancesBeans.setResultFlag("0");
                        test.add(acceptancesBeans);
                    }
                }

                // The list view shows the loaded entity items, while the request carries the
                // converted copies.
                AcceptancesAdapter acceptancesAdapter = new AcceptancesAdapter(mActivity, acceptancesBean);
                lv_acceptances.setAdapter(acceptancesAdapter);
                applyBean.setAcceptances(test);


            } else if (msg.what == GET_ORDER_ALERT_DATE) {

                // Stores the displayed date in the request only after delay days load, so a date
                // whose request failed is not stored here.
                completeBean.setApplyDate(txtAlertDate.getText().toString());
                applyBean.setComplete(completeBean);
            }
        }

    };

    /**
     * Success needs status "200" and any code other than "-1". It then opens the customer score
     * web page for this order and calls back().
     */
    private void submitApplyComplete(String applyJson) {
        Log.d(getClass().getSimpleName(), "submitApplyComplete: " + applyJson);
        showLoading(mActivity, "正在提交...");
        RequestService.submitApplyComplete(mActivity, applyJson,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        JSONObject jsonObject = JSON.parseObject(response);
                        String status = jsonObject.getString("status");
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if ("200".equals(status)) {
                            if (!"-1".equals(code)) {
                                Intent intent = new Intent(mActivity, NoBarWebViewActivity.class);
                                Bundle bundle = new Bundle();
                                // The page URL is built from the host constant and the order
                                // number as a query parameter.
                                bundle.putString("web_url", RemoteHost.IPM_HOST + "orderComplete/customerScorePage?orderNo=" + OrderNo);
                                intent.putExtras(bundle);
                                startActivity(intent);

                                back();
                            } else {
                                ToastUtils.show(msg);
                            }
                        } else {
                            Toast.makeText(mActivity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dropping pending messages keeps the handler from writing into views after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
