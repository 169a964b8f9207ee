/*
 * Lists workers with an editable money amount for each. Binding copies isLeader into islead and
 * memberNo into workerCode, fills the field from money, and attaches a TxtWatcher only while the
 * field has focus. One second after each edit, the watcher stores the text in the item and reports
 * it with the row's position through OnMoneyAllotListener.
 */
package com.valmetor.im.taskpackage.adapter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.taskpackage.entity.WorkerDetail;

public class TaskPkgEmolumentAllotAdapter extends BaseQuickAdapter<WorkerDetail, BaseViewHolder> {
    private OnMoneyAllotListener mListener;

    public TaskPkgEmolumentAllotAdapter() {
        super(R.layout.item_task_pac_money_allot);
    }

    public void setOnMoneyAllotListener(OnMoneyAllotListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkerDetail item) {
        // Hides the top divider for the first row only.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.top_line, false);
        } else {
            helper.setGone(R.id.top_line, true);
        }

        helper.setText(R.id.tv_title, item.name);
        EditText et_moneyAllot = helper.getView(R.id.et_moneyAllot);
        // Copies the values from the alternate fields into the fields that are read elsewhere, but
        // only when those alternate fields are present.
        if (item.isLeader != null) {
            item.islead = item.isLeader;
        }
        if (item.memberNo != null)
            item.workerCode = item.memberNo;
        // The watcher from the holder's previous bind, kept in the tag, is removed before setText.
        // Otherwise, filling the field would write this item's value into the previously bound
        // item.
        if (et_moneyAllot.getTag() instanceof TxtWatcher) {
            et_moneyAllot.removeTextChangedListener((TxtWatcher) et_moneyAllot.getTag());
        }
        // A null money shows as an empty field.
        et_moneyAllot.setText(String.valueOf(item.money == null ? "" : item.money));
        TxtWatcher watcher = new TxtWatcher(helper, item);
        // The watcher listens only while the field has focus, so only user typing updates the item
        // and setText during binding does not. Storing it in the tag lets the next bind remove it.
        et_moneyAllot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_moneyAllot.setTag(watcher);
                    et_moneyAllot.addTextChangedListener(watcher);
                } else {
                    et_moneyAllot.removeTextChangedListener(watcher);
                }
            }
        });
    }

    /**
     * Holds the holder and worker of one bind, and writes edits back to that worker.
     */
    public class TxtWatcher implements TextWatcher {

        private BaseViewHolder mHolder;
        private WorkerDetail itemEntity;

        public TxtWatcher(BaseViewHolder holder, WorkerDetail itemEntity) {
            mHolder = holder;
            this.itemEntity = itemEntity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Each edit posts its own delayed run on the current thread's looper. Each run reads
            // the live Editable when it executes, so typing "12" makes two runs that both report
            // "12" about one second later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    String num;
                    if (s == null || "".equals(s.toString())) {
                        // Empty input is stored and reported as "0".
                        num = "0";
                    } else {
                        num = s.toString();
                    }
                    itemEntity.money = num;
                    if (mListener != null) {
                        // The position is read when the run executes, not when the text changed.
                        mListener.onMoneyAllot(num, mHolder.getLayoutPosition());
                    }
                }
            }, 1000);
        }

    }

    public interface OnMoneyAllotListener {
        void onMoneyAllot(String money, int position);
    }

}
