/*
 * Callback told, by list position, when a swipe starts and when it ends.
 */
package com.example.zaitusiji.view;

public interface OnSwipeListener {
	public void onSwipeStart(int position);

	public void onSwipeEnd(int position);
}
