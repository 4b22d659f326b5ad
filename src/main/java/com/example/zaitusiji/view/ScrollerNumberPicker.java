package com.example.zaitusiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

// SKELETON: to be written
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		void selecting(int id, String text);

		void endSelect(int id, String text);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(ArrayList<String> data) {
	}

	public void setDefault(int index) {
	}

	public String getSelectedText() {
		return "";
	}

	public void setOnSelectListener(OnSelectListener listener) {
	}
}
