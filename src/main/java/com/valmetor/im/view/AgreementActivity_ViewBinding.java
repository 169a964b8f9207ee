/*
 * Butter Knife binding that looks up the title TextView and the WebView by id and stores them in
 * the activity's fields. unbind nulls those fields again and may run only once.
 */
package com.valmetor.im.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class AgreementActivity_ViewBinding implements Unbinder {

    private AgreementActivity target;

    public AgreementActivity_ViewBinding(AgreementActivity target) {
        // When no view is given, the window's decor view is used as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public AgreementActivity_ViewBinding(AgreementActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'tvTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.wv_agree, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        AgreementActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTitle = null;
        target.webView = null;
    }
}
