package com.example.zaitusiji.view;

import android.content.Context;

// SKELETON: to be written
public class SwipeMenuItem {
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int resId) {
	}

	public void setTitle(String title) {
	}

	public void setTitleSize(int size) {
	}

	public void setTitleColor(int color) {
	}

	public void setWidth(int width) {
	}

	public void setIcon(int resId) {
	}
}
