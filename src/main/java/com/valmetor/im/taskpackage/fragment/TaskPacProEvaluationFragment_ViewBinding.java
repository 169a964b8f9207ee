/*
 * Finds the page title TextView and the RecyclerView in the inflated view and assigns them to the
 * fragment's fields. unbind releases the fragment and nulls both fields, and calling unbind again
 * throws IllegalStateException.
 */
package com.valmetor.im.taskpackage.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class TaskPacProEvaluationFragment_ViewBinding implements Unbinder {
    private TaskPacProEvaluationFragment target;

    public TaskPacProEvaluationFragment_ViewBinding(TaskPacProEvaluationFragment target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'titleBar'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TaskPacProEvaluationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so a repeated unbind fails at the check
        // above.
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
    }
}
