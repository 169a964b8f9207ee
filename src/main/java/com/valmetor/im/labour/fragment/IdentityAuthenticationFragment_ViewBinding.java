/*
 * Connects IdentityAuthenticationFragment's view fields to the views in its layout. Clicks on the
 * front image, back image and submit button go to onViewClicked. The constructor looks up each
 * required view by id and casts it to the field's type, keeping the three clickable views so
 * unbind can detach their listeners. unbind clears the fragment's fields and these listeners, and
 * it may run only once.
 */
package com.valmetor.im.labour.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class IdentityAuthenticationFragment_ViewBinding implements Unbinder {
      /**
       * Null after unbind; a second call to unbind throws because of this.
       */
      private IdentityAuthenticationFragment target;

      /**
       * These three views are kept only so unbind can remove their click listeners.
       */
      private View viewIdentityFront;
      private View viewIdentityBack;
      private View viewSubmit;

      public IdentityAuthenticationFragment_ViewBinding(final IdentityAuthenticationFragment target, View source) {
            this.target = target;

            View view;
            // The description string becomes part of the error raised when the id is absent or the
            // view has another type.
            target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'pageTitleText'", TextView.class);
            view = Utils.findRequiredView(source, R.id.iv_identityFront, "field 'ivIdentityFront' and method 'onViewClicked'");
            target.ivIdentityFront = Utils.castView(view, R.id.iv_identityFront, "field 'ivIdentityFront'", ImageView.class);
            viewIdentityFront = view;
            // DebouncingOnClickListener filters repeated taps that arrive together, so a quick
            // double tap does not open the picker twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                  @Override
                  public void doClick(View v) {
                        // The view passed in carries the id that onViewClicked switches on.
                        target.onViewClicked(v);
                  }
            });
            view = Utils.findRequiredView(source, R.id.iv_identityBack, "field 'ivIdentityBack' and method 'onViewClicked'");
            target.ivIdentityBack = Utils.castView(view, R.id.iv_identityBack, "field 'ivIdentityBack'", ImageView.class);
            viewIdentityBack = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                  @Override
                  public void doClick(View v) {
                        target.onViewClicked(v);
                  }
            });
            target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
            target.etIdentityId = Utils.findRequiredViewAsType(source, R.id.et_identityId, "field 'etIdentityId'", EditText.class);
            view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
            target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
            viewSubmit = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                  @Override
                  public void doClick(View v) {
                        target.onViewClicked(v);
                  }
            });
      }

      @Override
      public void unbind() {
            // Copied to a local so this.target can be cleared before the fields are reset.
            IdentityAuthenticationFragment target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.pageTitleText = null;
            target.ivIdentityFront = null;
            target.ivIdentityBack = null;
            target.etName = null;
            target.etIdentityId = null;
            target.btSubmit = null;

            // Removing each listener drops the reference it holds to the fragment.
            viewIdentityFront.setOnClickListener(null);
            viewIdentityFront = null;
            viewIdentityBack.setOnClickListener(null);
            viewIdentityBack = null;
            viewSubmit.setOnClickListener(null);
            viewSubmit = null;
      }
}
