/*
 * An EditText that shows a clear icon at its right edge while it holds text; tapping that icon's
 * area empties the field, and the TextWatcher callback then hides the icon again.
 */
package com.example.zaitusiji.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.zaitusiji.R;

/**
 * 带清除按钮的输入框
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		clear = getResources().getDrawable(R.drawable.delete);
		// setCompoundDrawables does not size drawables itself, so the bounds must be set here or
		// the icon would draw with empty bounds.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		addTextChangedListener(this);
		showClear(false);
	}

	private void showClear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		// Keeps whatever left, top and bottom drawables are set and swaps only the right one.
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight() includes the right drawable's width, so only an UP right of this
		// x, inside the visible icon and its padding, clears the text; the event still goes to
		// super for normal cursor and focus handling.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		showClear(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
