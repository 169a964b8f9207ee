/*
 * A full-screen dialog whose content layout is chosen by a type code. Builder creates the dialog,
 * inflates the layout for that type and adds it as content; its setters then look up views by id
 * in that layout to set text, colours and click listeners. show() stretches the window to the
 * whole screen and, for TYPE_COMMON, dismisses it again after three seconds. onCreate binds the
 * cancel view to close() and the rl_out view to outsideCancel() through the view binding class.
 */
package com.valmetor.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valmetor.im.R;

public class CustomDialog extends Dialog {

	@SuppressWarnings("unused")
	private Context mContext;
    /**
     * Only outsideCancel reads this flag; the window's own touch-outside cancelling is turned on
     * in show() regardless.
     */
    private boolean mIsOutsideCancel=true;
	/** 设计测量完成 */
	public final static int TYPE_DESIGN_COMMON_TWO = 2;
	public final static int TYPE_COMMON_ONE = 1;
	/** 默认，三秒后消失 */
	public final static int TYPE_COMMON = 0;
	/** 只包含编辑楼号等内容 */
	public final static int TYPE_COMMON_EDIT = 3;
	public final static int TYPE_COMMON_TWO = 4;
	/** 整改-责任失控原因 */
	public final static int TYPE_COMMON_ONE_EDIT = 5;

	/**
	 * Read by show() to decide on the timed dismissal; the Builder uses the same code to pick the
	 * layout.
	 */
	private int mType;


	public CustomDialog(Context context,int type) {
		super(context, R.style.custom_dialog2);
		this.mContext=context;
		this.mType=type;
	}

	public void setIsOutsideCancel(boolean outsideCancel) {
		this.mIsOutsideCancel = outsideCancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding looks up tv_cancel and rl_out as required views, so the content added by the
		// Builder must contain both before the first show().
		ButterKnife.bind(this);
	}

	public void close() {
		dismiss();
	}

	public void outsideCancel() {
		// When the flag is false, a click on rl_out does nothing.
		if(mIsOutsideCancel) {
			dismiss();
		}
	}

	@Override
	public void show() {
        // Setting the window to MATCH_PARENT in both directions lets the content layout cover the
        // whole screen.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Each call for TYPE_COMMON posts a new dismissal 3000 ms later on the calling thread's
		// looper, so calling show() at 0 s and again at 1 s still dismisses at 3 s.
		if (mType==TYPE_COMMON) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 3000);
		}
		// Avoids calling Dialog.show() twice on a dialog that is already visible.
		if (!isShowing()) {
			super.show();
		}
	}

	/**
	 * Every setter calls findViewById on layout, so they need a type that inflates one;
	 * TYPE_COMMON and unknown types leave layout null.
	 */
	public static class Builder {
		private CustomDialog dialog;
		private View layout;

		public Builder(Context context, int type) {
			dialog = new CustomDialog(context, type);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (type) {
				case TYPE_COMMON: // 默认
					break;
				case TYPE_COMMON_ONE:
					layout = inflater.inflate(R.layout.custom_dialog_tip, null);
					break;
				case TYPE_DESIGN_COMMON_TWO: // 设计测量完成
					layout = inflater.inflate(R.layout.custom_dialog_design_measure_complete, null);
					break;
				case TYPE_COMMON_TWO:
					layout = inflater.inflate(R.layout.custom_dialog_two_bt, null);
					break;
				case TYPE_COMMON_EDIT: // 只包含编辑楼号等内容
					layout = inflater.inflate(R.layout.dialog_edit_number, null);
					break;
				case TYPE_COMMON_ONE_EDIT: // 整改-责任失控原因
					layout = inflater.inflate(R.layout.custom_dialog_rectify_reason, null);
					break;
				default:
					break;
			}
			if (layout != null) {
				// The layout is added as content at build time, before onCreate, so the binding in
				// onCreate can find its views.
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		public CustomDialog build() {
			return dialog;
		}

		public Builder setContent(final String str) {
			TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
			// A null string is shown as empty text.
			tvContent.setText(str == null ? "" : str);
			return this;
		}

		public Builder setTitle(final String str) {
			TextView tvTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
			tvTitle.setVisibility(View.VISIBLE);
			// The title view is made visible and falls back to "提示" when the string is null or
			// empty.
			tvTitle.setText(TextUtils.isEmpty(str) ? "提示" : str);
			return this;
		}

		public Builder setSureText(final String string) {
			TextView tvSure = (TextView) layout.findViewById(R.id.tv_ensure);
			tvSure.setText(string);
			return this;
		}

		public Builder setSureTextColor(final int color) {
			TextView tv = (TextView) layout.findViewById(R.id.tv_ensure);
			tv.setTextColor(color);
			return this;
		}

		public Builder setCancelText(final String string) {
			TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
			tvCancel.setText(string);
			return this;
		}

		public Builder setSureListener(View.OnClickListener listener) {
			View view = layout.findViewById(R.id.tv_ensure);
			view.setOnClickListener(listener);
			return this;
		}

		public Builder setCancelListener(View.OnClickListener listener) {
			View view = layout.findViewById(R.id.tv_cancel);
			view.setOnClickListener(listener);
			return this;
		}

		/**
		 * Hides the cancel view and shows the left button with the given text and listener in its
		 * place.
		 */
		public Builder setLeftBtListener(final String string, View.OnClickListener listener) {
			View cancelView = layout.findViewById(R.id.tv_cancel);
			cancelView.setVisibility(View.GONE);
			TextView tvLeft = (TextView) layout.findViewById(R.id.tv_leftBt);
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(string);
			tvLeft.setOnClickListener(listener);
			return this;
		}

		public Builder setSelectHouseType(View.OnClickListener listener) {
			View view = layout.findViewById(R.id.rl_selectHouseType);
			view.setOnClickListener(listener);
			return this;
		}

		/**
		 * The ids confirm, cancel and et_num used by the following setters belong to the edit
		 * layouts, not to tv_ensure or tv_cancel.
		 */
		public Builder setEditSureListener(View.OnClickListener listener) {
			View view = layout.findViewById(R.id.confirm);
			view.setOnClickListener(listener);
			return this;
		}

		public Builder setEditCancelListener(View.OnClickListener listener) {
			View view = layout.findViewById(R.id.cancel);
			view.setOnClickListener(listener);
			return this;
		}

		public Builder setEditText(String string) {
			EditText editText = (EditText) layout.findViewById(R.id.et_num);
			editText.setText(string);
			return this;
		}

		/**
		 * Hands the EditText to the listener at once, during this call, so the listener can read
		 * or keep the field.
		 */
		public Builder getEditContent(OnEditContentListener listener) {
			EditText editText = (EditText) layout.findViewById(R.id.et_num);
			listener.onEditText(editText);
			return this;
		}

	}

	public interface OnEditContentListener {
		void onEditText(EditText view);
	}

}
