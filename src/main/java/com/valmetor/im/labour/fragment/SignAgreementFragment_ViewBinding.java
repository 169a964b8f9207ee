/*
 * Connects SignAgreementFragment's view fields to its layout by id and sends clicks on the sign
 * button to onViewClicked. The constructor fails on any view that is missing or of the wrong type.
 * unbind clears the fields and the button listener, and it may run only once.
 */
package com.valmetor.im.labour.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.valmetor.im.R;

public class SignAgreementFragment_ViewBinding implements Unbinder {
      private SignAgreementFragment target;

      /**
       * Kept only so unbind can remove the sign button's click listener.
       */
      private View viewSign;

      public SignAgreementFragment_ViewBinding(final SignAgreementFragment target, View source) {
            this.target = target;

            View view;
            target.tvTitle = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'tvTitle'", TextView.class);
            target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
            target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", LinearLayout.class);
            target.cbSelected = Utils.findRequiredViewAsType(source, R.id.cb_selected, "field 'cbSelected'", CheckBox.class);
            view = Utils.findRequiredView(source, R.id.bt_sign, "field 'btSign' and method 'onViewClicked'");
            target.btSign = Utils.castView(view, R.id.bt_sign, "field 'btSign'", Button.class);
            viewSign = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                  @Override
                  public void doClick(View v) {
                        // The tapped view is not passed on, since onViewClicked takes no arguments
                        // and only the sign button calls it.
                        target.onViewClicked();
                  }
            });
      }

      @Override
      public void unbind() {
            SignAgreementFragment target = this.target;
            // Clearing target here is what makes a second unbind throw.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.tvTitle = null;
            target.pdfView = null;
            target.progressView = null;
            target.cbSelected = null;
            target.btSign = null;

            viewSign.setOnClickListener(null);
            viewSign = null;
      }
}
