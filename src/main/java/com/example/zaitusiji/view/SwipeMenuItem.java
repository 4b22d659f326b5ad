/*
 * A plain holder of one swipe-menu button's settings, which MenuRow reads from the package-private
 * fields when it builds the button; any field left unset stays 0 or null.
 */
package com.example.zaitusiji.view;

import android.content.Context;

/**
 * 侧滑菜单的一个按钮:背景色(颜色资源)、图标、文字及宽度(像素)
 */
public class SwipeMenuItem {
	int background;
	int icon;
	String title;
	int titleSize;
	int titleColor;
	int width;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int resId) {
		background = resId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int size) {
		titleSize = size;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		icon = resId;
	}
}
