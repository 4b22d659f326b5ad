/*
 * Holds the buttons for one swipe-menu row along with the view type it was built for; MenuRow
 * reads items directly to build the button views.
 */
package com.example.zaitusiji.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行的侧滑菜单:按钮由SwipeMenuCreator按行的类型(adapter.getItemViewType)添加
 */
public class SwipeMenu {
	private final int viewType;
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
