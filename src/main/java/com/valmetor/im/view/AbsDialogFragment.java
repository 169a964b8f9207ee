/*
 * Shows a modal confirm/cancel dialog whose prompt, body text, cancel-button visibility and
 * confirm label come from an arguments Bundle built by newInstance. onCreateView configures the
 * dialog window and inflates the layout. onActivityCreated then binds the views, fills them from
 * the arguments and wires the two buttons. Each button dismisses the dialog before calling the
 * matching DialogFragmentOperatingListener method, and every dismissal is passed on to the
 * OnDialogDismissListener. Back key presses are consumed and outside touches do not cancel, so the
 * user closes it through the buttons.
 */
package com.valmetor.im.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valmetor.im.R;

public class AbsDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    private DialogFragmentOperatingListener dialogFragmentOperatingListener;
    private OnDialogDismissListener onDialogDismissListener;
    private TextView prompt;
    private TextView content;
    private Button ok;
    private Button cancel;
    private View line;

    public TextView getPrompt() {
        return prompt;
    }

    public void setPrompt(TextView prompt) {
        this.prompt = prompt;
    }

    public TextView getContent() {
        return content;
    }

    public void setContent(TextView content) {
        this.content = content;
    }

    public Button getOk() {
        return ok;
    }

    public void setOk(Button ok) {
        this.ok = ok;
    }

    public Button getCancel() {
        return cancel;
    }

    public void setCancel(Button cancel) {
        this.cancel = cancel;
    }

    public void setDialogFragmentOperatingListener(DialogFragmentOperatingListener
                                                           dialogFragmentOperatingListener){
        this.dialogFragmentOperatingListener = dialogFragmentOperatingListener;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    /**
     * Hides or shows the divider together with the cancel button, so no stray line is left when
     * cancel is gone. Pass a View visibility constant. Both views are bound only in
     * onActivityCreated, so calling this earlier hits null fields.
     */
    public void setCancelVisibility(int visibility) {
        cancel.setVisibility(visibility);
        line.setVisibility(visibility);
    }

    /**
     * A null or empty label keeps the layout's default text, so a dialog built without changeText
     * shows the standard confirm wording.
     */
    public void setOkText(String text) {
        if (ok == null || TextUtils.isEmpty(text)) return;
        ok.setText(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here, ahead of inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Registering this fragment as the key listener is what routes the back key into onKey
        // below.
        getDialog().setOnKeyListener(this);
        return inflater.inflate(R.layout.ikj_alert_dialog_fragment, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        line = getView().findViewById(R.id.line);
        prompt = (TextView) getView().findViewById(R.id.prompt);
        // A missing or empty prompt removes the title row entirely (GONE) instead of leaving a
        // blank gap above the content.
        if (TextUtils.isEmpty(getArguments().getString("prompt"))) {
            prompt.setVisibility(View.GONE);
        } else {
            prompt.setVisibility(View.VISIBLE);
            prompt.setText(getArguments().getString("prompt"));
        }
        content = (TextView) getView().findViewById(R.id.content);
        content.setText(getArguments().getString("content"));
        ok = (Button) getView().findViewById(R.id.ensure);
        cancel = (Button) getView().findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        // getInt returns 0 when the key is absent, and 0 is View.VISIBLE, so the cancel button
        // shows unless the caller passed GONE or INVISIBLE.
        setCancelVisibility(getArguments().getInt("cancelVisibility"));
        // The three-argument factory never stores changeText, so getString returns null here and
        // setOkText leaves the label alone.
        setOkText(getArguments().getString("changeText"));
    }

    /**
     * Keeps the values in the arguments Bundle rather than in fields, so the framework can rebuild
     * the fragment with the same content; cancelVisibility is a View visibility constant.
     */
    public static AbsDialogFragment newInstance(String prompt, String content, int cancelVisibility) {
        Bundle bundle = new Bundle();
        bundle.putString("prompt", prompt);
        bundle.putString("content", content);
        bundle.putInt("cancelVisibility", cancelVisibility);
        AbsDialogFragment absDialogFragment = new AbsDialogFragment();
        absDialogFragment.setArguments(bundle);
        return absDialogFragment;
    }

    public static AbsDialogFragment newInstance(String prompt, String content, int cancelVisibility, String changeText) {
        Bundle bundle = new Bundle();
        bundle.putString("prompt", prompt);
        bundle.putString("content", content);
        bundle.putInt("cancelVisibility", cancelVisibility);
        bundle.putString("changeText", changeText);
        AbsDialogFragment absDialogFragment = new AbsDialogFragment();
        absDialogFragment.setArguments(bundle);
        return absDialogFragment;
    }

    /**
     * Dismisses first and then notifies, so the listener runs after dismissal has been requested;
     * the dismiss listener is also triggered through onDismiss.
     */
    private void onConfirm(){
        dismiss();
        if(dialogFragmentOperatingListener != null){
            dialogFragmentOperatingListener.OnConfirm();
        }
    }

    private void onCancel(){
        dismiss();
        if(dialogFragmentOperatingListener != null){
            dialogFragmentOperatingListener.OnCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Returns true for every back-key event, both down and up, so the dialog never closes on back;
     * all other keys are left to default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
            return true;
        }
        return false;
    }

    /**
     * Called on every dismissal, including the ones caused by the confirm and cancel buttons.
     */
    public interface OnDialogDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * DialogFragment操作回调
     */
    public interface DialogFragmentOperatingListener {
        /**
         * 确定
         */
        void OnConfirm();

        /**
         * 取消
         */
        void OnCancel();

    }
}
