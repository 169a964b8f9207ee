/*
 * Shows the dialog that comes after a successful broadcast. It offers two ways out: close the host
 * activity with RESULT_OK, or open a group chat for the given group and order. newInstance stores
 * groupId and orderNo as arguments, and onCreateView reads them back. onActivityCreated then wires
 * both buttons and picks the text and which buttons show, based on whether groupId is null. The
 * back key is swallowed, so the dialog can only be left through its buttons.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.easemob.ui.ChatActivity;

public class SuccessBroadcastDialogFragment extends DialogFragment  implements DialogInterface.OnKeyListener{

    private TextView content;
    private Button continueBtn;
    private Button enterGroupBtn;
    private String groupId;
    private String orderNo;
    public static final String GROUPID= "groupId";
    public static final String ENTER_SIGN= "enterSign";
    public static final String ORDER_NO = "orderNo";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This assumes the fragment was built by newInstance; without setArguments, getArguments()
        // returns null and this line throws.
        groupId = getArguments().getString(GROUPID);
        orderNo = getArguments().getString(ORDER_NO);
        // Window features must be requested before the dialog content is shown, which is why this
        // happens here rather than in onActivityCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.ikj_success_broadcast_dialog, container);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Registering the fragment itself routes the dialog's key events to onKey below.
    	getDialog().setOnKeyListener(this);
    	content = (TextView) getView().findViewById(R.id.content);
		continueBtn = (Button) getView().findViewById(R.id.continue_broadcast_btn);
    	continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Used both as "continue" and as plain acknowledgement: the host's caller gets
				// RESULT_OK with no data, then the host closes.
				getActivity().setResult(Activity.RESULT_OK, null);
				getActivity().finish();
			}
		});
        continueBtn.setVisibility(View.VISIBLE);
		enterGroupBtn = (Button) getView().findViewById(R.id.enter_group_btn);
		// A null groupId means there is no chat to open, so only the continue button is left and
		// it is relabelled as an acknowledgement.
		if (groupId == null) {
			content.setText("此项目没有专属群，无法推送到群~");
			enterGroupBtn.setVisibility(View.GONE);
			continueBtn.setText("知道了");
		} else {
            content.setText(getString(R.string.broadcast_dialog_content));
            enterGroupBtn.setVisibility(View.VISIBLE);
            continueBtn.setText("继续播报");
            
		}
		enterGroupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// it's group chat
				intent.putExtra("chatType", 2);
				// The group id is passed under the "userId" extra, next to chatType 2 and the
				// order number.
				intent.putExtra("userId", groupId);
				intent.putExtra("orderNo", orderNo);
				getActivity().startActivity(intent);
				dismiss();
				// The chat is started before the host finishes, so the chat takes the host's
				// place. No setResult is called on this path, so the caller gets the default
				// RESULT_CANCELED.
				getActivity().finish();
			}
		});
    }

   public static SuccessBroadcastDialogFragment newInstance(String groupId,String orderNo) {
        Bundle args = new Bundle();
        args.putString(GROUPID, groupId);
        args.putString(ORDER_NO, orderNo);
        SuccessBroadcastDialogFragment f = new SuccessBroadcastDialogFragment();
        f.setArguments(args);
        return f;
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes the back key so it cannot dismiss the dialog; every other key
		// returns false and keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			return true;
		} else {
			return false;
		}
	}
   
}
