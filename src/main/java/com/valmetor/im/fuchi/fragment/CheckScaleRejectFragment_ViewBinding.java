/*
 * Connects CheckScaleRejectFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's field, and routes clicks on the camera, cancel and submit views
 * to onViewClicked. unbind reverses all of this, clearing the fields and listeners, and it may run
 * only once per binding.
 */
package com.valmetor.im.fuchi.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CheckScaleRejectFragment_ViewBinding implements Unbinder {
    private CheckScaleRejectFragment target;

    /**
     * These are kept so unbind can still detach the click listeners after the fragment's own
     * fields are nulled.
     */
    private View rlCameraView;
    private View tvCancelView;
    private View tvSubmitView;

    public CheckScaleRejectFragment_ViewBinding(final CheckScaleRejectFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when an id is missing or has the wrong type, so the layout must
        // contain all six views.
        target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
        target.etRejectCause = Utils.findRequiredViewAsType(source, R.id.et_rejectCause, "field 'etRejectCause'", EditText.class);
        target.rlvScale = Utils.findRequiredViewAsType(source, R.id.rlv_scale, "field 'rlvScale'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
        target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
        rlCameraView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks. It passes on the clicked view, so
        // onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CheckScaleRejectFragment target = this.target;
        // A second call throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pageTitleText = null;
        target.etRejectCause = null;
        target.rlvScale = null;
        target.rlCamera = null;
        target.tvCancel = null;
        target.tvSubmit = null;

        // The listeners are removed so the views no longer reach the fragment through the
        // anonymous click classes.
        rlCameraView.setOnClickListener(null);
        rlCameraView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
    }
}
