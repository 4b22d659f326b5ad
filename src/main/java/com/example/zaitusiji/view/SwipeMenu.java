package com.example.zaitusiji.view;

// SKELETON: to be written
public class SwipeMenu {
	public int getViewType() {
		return 0;
	}

	public void addMenuItem(SwipeMenuItem item) {
	}
}
