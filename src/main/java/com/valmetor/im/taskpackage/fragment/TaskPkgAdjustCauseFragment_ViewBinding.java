/*
 * Binds the delay-cause fragment's view fields to layout views by id and routes clicks on tv_true
 * to onConfirmClick through a debouncing listener. unbind clears those fields and the listener
 * again, and a second unbind throws.
 */
package com.valmetor.im.taskpackage.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class TaskPkgAdjustCauseFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private TaskPkgAdjustCauseFragment target;
    /**
     * Kept only so that unbind can remove the click listener.
     */
    private View tvTrueView;

    public TaskPkgAdjustCauseFragment_ViewBinding(TaskPkgAdjustCauseFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type. The quoted text names the field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'titleBar'", TextView.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectName, "field 'tvProjectName'", TextView.class);
        target.tvPlanData = Utils.findRequiredViewAsType(source, R.id.tv_planData, "field 'tvPlanData'", TextView.class);
        target.tvActualData = Utils.findRequiredViewAsType(source, R.id.tv_actualData, "field 'tvActualData'", TextView.class);
        target.tvDelayData = Utils.findRequiredViewAsType(source, R.id.tv_delayData, "field 'tvDelayData'", TextView.class);
        target.rcvCause = Utils.findRequiredViewAsType(source, R.id.rcv_cause, "field 'rcvCause'", RecyclerView.class);
        target.etCause = Utils.findRequiredViewAsType(source, R.id.et_cause, "field 'etCause'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_true, "method 'onConfirmClick'");
        tvTrueView = view;
        // DebouncingOnClickListener drops further clicks until the current one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        TaskPkgAdjustCauseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleBar = null;
        target.tvProjectName = null;
        target.tvPlanData = null;
        target.tvActualData = null;
        target.tvDelayData = null;
        target.rcvCause = null;
        target.etCause = null;
        // The anonymous listener captures target, so removing it drops that reference from the
        // view.
        tvTrueView.setOnClickListener(null);
        tvTrueView = null;
    }
}
