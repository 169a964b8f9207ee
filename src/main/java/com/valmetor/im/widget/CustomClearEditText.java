/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it is focused
 * and holds text, and empties the text when a press lands in that right area. init loads the icon,
 * hides it, and adds a text watcher so each edit re-checks whether the icon should show. Focus
 * changes re-check it too. Whether the icon is showing is read back by comparing the right
 * drawable with drawableClear by reference.
 */
package com.valmetor.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valmetor.im.R;

/**
 * 自定义带有清空文本功能的输入框
 * 
 */
public class CustomClearEditText extends AppCompatEditText {

	/**
	 * Used when the ClearEditText attribute at index 0 is not given, including when attrs is null.
	 */
	private static final int ICON_CLEAR_DEFAULT = R.drawable.ikj_clear;

	/**
	 * Must stay the same instance that updateIconClear puts in the right slot, because
	 * onTouchEvent detects the visible icon by reference equality.
	 */
	private Drawable drawableClear;

	public CustomClearEditText(Context context) {
		super(context);
		init(context, null);
	}

	public CustomClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);

		int iconClearId = a.getResourceId(0, ICON_CLEAR_DEFAULT);

		this.drawableClear = getResources().getDrawable(iconClearId);

		// The icon starts hidden even if text was set from XML; the first edit or focus gain shows
		// it.
		setIconUnVisible();

		a.recycle();

		addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				updateIconClear();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int eventX = (int) event.getX();
			// dx is the left edge of the right compound area. For example, with width 300 and
			// compound padding right 40, a press at x 260 to 299 empties the text while the clear
			// icon is shown.
			int dx = this.getWidth() - this.getCompoundPaddingRight();
			// This is a reference comparison, so a different drawable in the right slot never
			// clears the text.
			boolean iconShown = this.getCompoundDrawables()[2] == this.drawableClear;
			if (iconShown && eventX >= dx && eventX < this.getWidth()) {
				this.setText("");
			}
		}

		// The event is always passed on, so cursor placement and focus still work on a press that
		// cleared the text.
		return super.onTouchEvent(event);
	}

	/***
	 * 更新清空文本按钮
	 */
	public void updateIconClear() {
		Drawable[] drawables = this.getCompoundDrawables();
		// Both conditions are needed: a focused empty field or an unfocused field with text shows
		// no icon.
		if (this.length() > 0 && this.isFocused()) {
			this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], this.drawableClear, drawables[3]);
			// The padding of 5 pixels is set each time the icon is shown and is not reset when it
			// is hidden.
			this.setCompoundDrawablePadding(5);
		} else {
			setIconUnVisible();
		}
	}

	/**
	 * 隐藏清空文本按钮
	 */
	public void setIconUnVisible() {
		Drawable[] drawables = this.getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right slot is emptied.
		this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		Drawable[] drawables = this.getCompoundDrawables();
		if (focused) {
			updateIconClear();
		} else {
			// Losing focus hides the icon even if text remains, matching setIconUnVisible.
			this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
		}
	}

	/***
	 * 修改清空文本按钮的图片资源
	 */
	public void setIconClear(int resId) {
		// updateIconClear then puts the new instance in the right slot, so later touch checks
		// compare against it.
		this.drawableClear = this.getResources().getDrawable(resId);
		updateIconClear();
	}
}
