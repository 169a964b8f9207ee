/*
 * Assigns HealthyDateListFragment's three view fields by id. The constructor looks up each view in
 * the source view, failing if one is missing or of the wrong type, and unbind sets them back to
 * null.
 */
package com.valmetor.im.healthy.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class HealthyDateListFragment_ViewBinding implements Unbinder {
    private HealthyDateListFragment target;

    public HealthyDateListFragment_ViewBinding(HealthyDateListFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
    }

    @Override
    public void unbind() {
        HealthyDateListFragment target = this.target;
        // A second unbind throws, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.pageTitleText = null;
    }
}
