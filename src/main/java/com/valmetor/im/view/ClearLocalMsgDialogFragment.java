/*
 * Confirmation dialog whose OK button empties the locally stored messages of every chat
 * conversation and then shows a toast; Cancel only closes it. The buttons are looked up in
 * onActivityCreated, after onCreateView has inflated the title-less layout.
 */
package com.valmetor.im.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.valmetor.im.R;

import java.util.Map;

public class ClearLocalMsgDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    private Button okBtn;
    private Button cancelBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The title bar is removed on the dialog's window before its content view is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.ikj_clear_local_msg_dialog, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        okBtn = (Button) getView().findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearAllHistory();
                dismiss();
            }
        });
        cancelBtn = (Button) getView().findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Walks the map of all conversations and skips null entries; each conversation's messages are
     * cleared, but the conversations themselves are not removed.
     */
    private void clearAllHistory() {
        Map<String, EMConversation> conversation = EMClient.getInstance().chatManager().getAllConversations();
        for (Map.Entry<String, EMConversation> s : conversation.entrySet()) {
            if (s.getValue() != null) {
                s.getValue().clearAllMessages();
            }
        }
        Toast.makeText(getActivity(), R.string.messages_are_empty, Toast.LENGTH_SHORT).show();
    }

    public static ClearLocalMsgDialogFragment newInstance() {
        ClearLocalMsgDialogFragment fragment = new ClearLocalMsgDialogFragment();
        return fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true for the back key, which consumes it, and false for every other key.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
