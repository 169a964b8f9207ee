/*
 * Shows and submits a shutdown broadcast form for one order: two dates, a two-level category and
 * specific-reason choice, and a free-text explanation. When the view is ready, the date fields
 * default to today and the category tree is fetched into categoryItem and childReasonMap. Picks
 * from the popup lists update the selection fields, the visible labels and mParams. parentPosition
 * ties the two levels together, and picking a different category clears the specific reason. A
 * BroadcastEvent with flag "3" triggers validation, then an existence check, then an optional
 * confirm dialog, and finally the send request.
 */
package com.valmetor.im.view;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.entity.ShutdownBroadcastEntity;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.Result;
import com.valmetor.im.R;
import com.valmetor.im.adapter.CategoryReasonAdapter;
import com.valmetor.im.domain.TypeItem;
import com.valmetor.im.entity.BroadcastExistedMsgEntiy;
import com.valmetor.im.event.BroadcastEvent;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.SupportPopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 停工播报
 * A simple {@link Fragment} subclass.
 * Use the {@link ShutdownBroadcastFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShutdownBroadcastFragment extends BroadcastBaseFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";

    /**
     * The layout that was last clicked to open a popup; closeCategoryReasonSpinner rotates this
     * view's arrow back when the popup is dismissed.
     */
    private View currArrowView;

    /**
     * Stays empty until getBroadcastInfo succeeds, so a category popup opened before then, or
     * after a failed request, lists no rows.
     */
    private TypeItem[] categoryItem = {};
    /**
     * Keyed by the category's index in categoryItem, not by its value; both are filled in the same
     * loop, so index i here matches categoryItem[i].
     */
    private Map<Integer, TypeItem[]> childReasonMap = new HashMap<>();
    /**
     * Index of the chosen category, or -1 while none is chosen; the specific-reason layout ignores
     * clicks while this is negative.
     */
    private int parentPosition = -1;
    /**
     * Holds only the latest popup; closeCategoryReasonSpinner sets it back to null.
     */
    private SupportPopupWindow popupWindow;

    private RelativeLayout mCategoryLayout;
    private TextView mCategoryView;

    private RelativeLayout mSpecificReasonLayout;
    private TextView mSpecificReasonView;

    /**
     * Null means not chosen yet; validateForm rejects the form while this or specificReason is
     * null.
     */
    private Integer shutdownCategory; // 停工分类
    private String startDate;
    private String endDate;
    private String reason;//播报内容
    private Integer specificReason; //具体原因
    private String mOrderNo;
    /**
     * Level codes passed to openCategoryReasonSpinner; they decide whether a tapped row sets the
     * category or the specific reason.
     */
    private static final int PARENT = 0;
    private static final int CHILD = 1;
    /**
     * Request parameters collected across calls: the selection handlers add stopWorkType and
     * stopWorkReason, and onSendBroadcast adds the rest just before sending.
     */
    private Map<String, String> mParams = new HashMap<>();

    /**
     * Maps child entries to TypeItems in list order; a null or empty list gives an empty array, so
     * each category index gets a non-null value in the map.
     */
    private TypeItem[] getChildSpecificReason(List<ShutdownBroadcastEntity.DictList.DictChildList> list) {
        if (list == null || list.size() == 0) return new TypeItem[]{};

        TypeItem[] childItem = new TypeItem[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ShutdownBroadcastEntity.DictList.DictChildList item = list.get(i);
            childItem[i] = new TypeItem(item.dictChildName, item.dictChildVal);
        }
        return childItem;
    }

    private TextView mStartDateText;

    private TextView mEndDateText;

    private TextView length;

    private EditText mReasonEditText;

    public ShutdownBroadcastFragment() {
    }

    /**
     * The order number is stored under "orderNo" and read back in onCreate; if there are no
     * arguments, mOrderNo stays null.
     */
    public static ShutdownBroadcastFragment newInstance(String orderNo) {
        ShutdownBroadcastFragment fragment = new ShutdownBroadcastFragment();
        Bundle args = new Bundle();
        args.putString("orderNo", orderNo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderNo = getArguments().getString("orderNo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ikj_fragment_shutdown_broadcast, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before the superclass call, so the flag is already true while the superclass's
        // onActivityCreated runs; sendBroadcast receives its events through EventBus.
        isRegisterEventBus = true;
        super.onActivityCreated(savedInstanceState);

        mStartDateText = (TextView) getView().findViewById(R.id.start_date);
        // Both date fields start at today, so the empty-date checks in validateForm pass even if
        // the user never opens a picker.
        mStartDateText.setText(getCurrentDate());
        mStartDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today, not on the date already shown, and setMinDate
                // blocks any earlier day.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // The result is rebuilt from the picker's own fields by
                        // getTimeFromDatePicker; the year, month and day arguments of the callback
                        // are not used.
                        mStartDateText.setText(sdf.format(getTimeFromDatePicker(view)));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dialog.show();
            }
        });

        mEndDateText = (TextView) getView().findViewById(R.id.end_date);
        mEndDateText.setText(getCurrentDate());
        mEndDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        mEndDateText.setText(sdf.format(getTimeFromDatePicker(view)));
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // End gets the same lower bound as start, which still allows an end date earlier
                // than a later-chosen start, so validateForm compares the two.
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dialog.show();
            }
        });

        length = (TextView) getView().findViewById(R.id.reason_length_number);
        mReasonEditText = (EditText) getView().findViewById(R.id.reason);
        mReasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts raw characters, whitespace included, while validateForm trims; for
                // example, "  ab " shows 5 here but is sent to validation as "ab".
                length.setText(charSequence.length() + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mCategoryLayout = (RelativeLayout) getView().findViewById(R.id.category_layout);
        mCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow rotates open before the popup is shown; dismissal rotates it back
                // through onDismiss.
                arrowAnimator(v, true);
                openCategoryReasonSpinner(v, PARENT, categoryItem);
            }
        });

        mSpecificReasonLayout = (RelativeLayout) getView().findViewById(R.id.specific_reason_layout);
        mSpecificReasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a category is chosen; the child list is looked up by the
                // chosen category's index.
                if (parentPosition >= 0) {
                    arrowAnimator(v, true);
                    openCategoryReasonSpinner(v, CHILD, childReasonMap.get(parentPosition));
                }
            }
        });

        mCategoryView = (TextView) getView().findViewById(R.id.category);
        mSpecificReasonView = (TextView) getView().findViewById(R.id.specific_reason);
        // Started only after every view is bound; the lists fill later, when the callback runs.
        requestBroadcastInfo();
    }

    private void requestBroadcastInfo() {
        // Requests with segment code "3", the same flag that sendBroadcast accepts; onFail leaves
        // the previous arrays in place.
        RequestService.getBroadcastInfo(getActivity().getApplicationContext(), mOrderNo, "3", new HttpCallBack<ShutdownBroadcastEntity>() {
            @Override
            public void onSuccess(ShutdownBroadcastEntity resposne) {
                int len = resposne.dictList.size();
                categoryItem = new TypeItem[len];
                for (int i = 0; i < len; i++) {
                    ShutdownBroadcastEntity.DictList item = resposne.dictList.get(i);
                    categoryItem[i] = new TypeItem(item.dictName, item.dictVal);
                    childReasonMap.put(i, getChildSpecificReason(item.dictChildList));
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * true rotates the arrow from 0 to 180 degrees and false rotates it back. The arrow is found
     * by the tag "arrow" inside the given view, and the view is remembered so the popup close can
     * reverse it.
     */
    private void arrowAnimator(View view, boolean flag) {
        currArrowView = view;
        ObjectAnimator animator = null;
        ImageView arrowView = (ImageView) view.findViewWithTag("arrow");
        if (flag) {
            animator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f);
        } else {
            animator = ObjectAnimator.ofFloat(arrowView, "rotation", 180f, 0f);
        }
        animator.start();
    }

    /**
     * Only year, month and day are set, so the current time of day remains; callers format to
     * yyyy-MM-dd, which drops it. The month is zero-based in both DatePicker and Calendar.
     */
    public long getTimeFromDatePicker(DatePicker dp) {
        Calendar cal = Calendar.getInstance();
        cal.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
        return cal.getTimeInMillis();
    }

    /**
     * Today's date in the same yyyy-MM-dd pattern that validateForm parses.
     */
    private String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Copies the trimmed view values into the fields, then checks start, end, category, specific
     * reason and explanation in that order. It shows a toast for the first failing check and
     * returns false there.
     */
    public boolean validateForm() {
        startDate = mStartDateText.getText().toString().trim();
        endDate = mEndDateText.getText().toString().trim();
        reason = mReasonEditText.getText().toString().trim();
        if (startDate.length() == 0) {
            DialogUtil.ToastMessage(getActivity(), "请选择开始日期！");
            return false;
        }
        if (endDate.length() == 0) {
            DialogUtil.ToastMessage(getActivity(), "请选择结束日期！");
            return false;
        }

        if (shutdownCategory == null) {
            DialogUtil.ToastMessage(getActivity(), "请选择停工分类！");
            return false;
        }

        if (specificReason == null) {
            DialogUtil.ToastMessage(getActivity(), "请选择具体原因！");
            return false;
        }


        if (reason.length() == 0) {
            DialogUtil.ToastMessage(getActivity(), "请填写停工说明！");
            return false;
        }

        // 判断结束日期是否小于开始日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date fdate = null;
        Date ldate = null;
        try {
            fdate = sdf.parse(startDate);
            ldate = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both dates parse to midnight, so the difference is a whole number of days. For example,
        // a start one day after the end gives -86400000 / 86400000 = -1 and is rejected, while
        // equal dates give 0 and pass.
        long time = (ldate.getTime() - fdate.getTime()) / (1000 * 60 * 60 * 24); //通过转化成天计算两个日期之间的天数
        if ((int) time < 0) {
            DialogUtil.ToastMessage(getActivity(), "结束日期不能小于开始日期！");
            return false;
        }

        return true;
    }

    /**
     * Builds a new list and a new popup on each call; level decides which fields a tapped row
     * updates.
     */
    private void openCategoryReasonSpinner(View view, int level, TypeItem[] item) {
        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.ikj_list_dialog, null);
        final CategoryReasonAdapter adapter = new CategoryReasonAdapter(getActivity(), R.layout.ikj_category_reason_item, item);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                TypeItem items = adapter.getItem(pos);
                // Tapping the category already chosen changes nothing. A different category clears
                // specificReason and its label, so the user must choose a new specific reason
                // before validateForm passes.
                if (level == PARENT && parentPosition != pos) {
                    parentPosition = pos;
                    shutdownCategory = items.getValue();
                    mCategoryView.setText(items.getName());
                    mSpecificReasonView.setText("");
                    mParams.put("stopWorkType", String.valueOf(items.getValue()));
                    specificReason = null;
                } else if (level == CHILD) {
                    specificReason = items.getValue();
                    mSpecificReasonView.setText(items.getName());
                    mParams.put("stopWorkReason", String.valueOf(items.getValue()));
                }

                // Dismissing fires onDismiss, which resets the arrow and drops the popup
                // reference.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        getActivity().getWindowManager();

        // Full-screen, focusable popup shown just below the clicked layout.
        popupWindow = new SupportPopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //监听PopupWindow消失
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.status_popwin_anim_style);
        ColorDrawable dw = new ColorDrawable(0x99232323);
        popupWindow.setBackgroundDrawable(dw);
        // Any touch on the popup's content dismisses it; returning false lets the event continue,
        // so row taps on the list still reach onItemClick.
        dialog.setOnTouchListener((dialogView, event) -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            return false;
        });

        popupWindow.showAsDropDown(view, 0, 0);


    }

    /**
     * The null check makes a repeated dismiss harmless; a null popupWindow means no popup is open.
     */
    private void closeCategoryReasonSpinner() {
        if (popupWindow != null) {
            //恢复初始状态，具体是什么状态要看实际情况
            arrowAnimator(currArrowView, false);
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
    }

    @Override
    public void onDismiss() {
        // The fragment itself is the popup's dismiss listener, so every dismissal path ends here.
        closeCategoryReasonSpinner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendBroadcast(BroadcastEvent event) {
        // Events with any other flag are ignored. validateForm runs first, so an invalid form
        // never reaches the network.
        if (event.flag.equals("3") && validateForm()) {
            RequestService.checkBroadcastExisted(getActivity().getApplicationContext(), mOrderNo, event.flag, new HttpCallBack<BroadcastExistedMsgEntiy>() {
                @Override
                public void onSuccess(BroadcastExistedMsgEntiy result) {
                    // Code 1 asks the user to confirm with the server's message before sending;
                    // any other result sends right away, and onFail sends nothing.
                    if (result != null && result.code == 1) {
                        final AbsDialogFragment dialogFragment = AbsDialogFragment.newInstance("播报提示", result.msg, 0);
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
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(dialogFragment, "broadcastDialog");
                        // Allowing state loss lets the dialog be added even if the callback
                        // arrives after the activity's state is saved.
                        transaction.commitAllowingStateLoss();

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


    /**
     * Dates and content are read again from the views here, not from the fields validateForm
     * stored. The "broadcast sent" dialog shows only when the send succeeds.
     */
    private void onSendBroadcast(BroadcastEvent event) {
        showProgressDialog(getString(R.string.shutdown_broadcasting));
        // These keys join the stopWorkType and stopWorkReason values already placed in mParams by
        // the popup selections.
        mParams.put("orderNo", mOrderNo);
        mParams.put("newsSegment", event.flag);
        mParams.put("startDate", mStartDateText.getText().toString());
        mParams.put("endDate", mEndDateText.getText().toString());
        mParams.put("newsContent", mReasonEditText.getText().toString());
        RequestService.sendBroadcast(getActivity().getApplicationContext(), mParams, new HttpCallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissProgressDialog();
                ToastUtils.show(result.remsg);
                // The cast requires the host activity to be a BroadcastActivity, which supplies
                // the group id for the success dialog.
                getFragmentManager().beginTransaction().add(SuccessBroadcastDialogFragment.newInstance(
                        ((BroadcastActivity) getActivity()).getGroupId(), mOrderNo), "successDialog").commitAllowingStateLoss();
            }

            @Override
            public void onFail(String error) {
                dismissProgressDialog();
            }
        });
    }

}
