/*
 * Finds the page title TextView and the RecyclerView in the inflated view and assigns them to the
 * fragment's fields. unbind sets both back to null, and a second call throws
 * IllegalStateException.
 */
package com.valmetor.im.taskpackage.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class TaskPacDelayTrueFragment_ViewBinding implements Unbinder {
    private TaskPacDelayTrueFragment target;

    public TaskPacDelayTrueFragment_ViewBinding(TaskPacDelayTrueFragment target, View source) {
        this.target = target;

        // The third argument names the field in the exception thrown when the view is missing or
        // has another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'titleBar'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TaskPacDelayTrueFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
    }
}
