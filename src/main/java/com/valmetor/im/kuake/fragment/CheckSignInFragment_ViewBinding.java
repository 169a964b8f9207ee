/*
 * Binds the sign-in screen's views by id into the fragment's fields and attaches debounced click
 * listeners: the sign-in button calls onSignIn and the location icon calls onLocation. unbind
 * clears the fields and listeners.
 */
package com.valmetor.im.kuake.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.valmetor.im.R;

public class CheckSignInFragment_ViewBinding implements Unbinder {
    private CheckSignInFragment target;

    private View view2131296364;

    private View view2131296780;

    public CheckSignInFragment_ViewBinding(final CheckSignInFragment target, View source) {
        this.target = target;

        View view;
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_nameAddress, "field 'tvNameAddress'", TextView.class);
        // This view is cast to Button for btSignIn and also stored in view2131296364 so that
        // unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.bt_signIn, "field 'btSignIn' and method 'onSignIn'");
        target.btSignIn = Utils.castView(view, R.id.bt_signIn, "field 'btSignIn'", Button.class);
        view2131296364 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignIn();
            }
        });
        target.rlName = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
        // The location icon is not kept as a field; only view2131296780 holds it, for unbind.
        view = Utils.findRequiredView(source, R.id.iv_location, "method 'onLocation'");
        view2131296780 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocation();
            }
        });
    }

    @Override
    public void unbind() {
        CheckSignInFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.tvNameAddress = null;
        target.btSignIn = null;
        target.rlName = null;

        view2131296364.setOnClickListener(null);
        view2131296364 = null;
        view2131296780.setOnClickListener(null);
        view2131296780 = null;
    }
}
