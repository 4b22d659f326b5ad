/*
 * Callback for a click on a SwipeMenu item, given list position and item index.
 */
package com.example.zaitusiji.view;

public interface OnMenuItemClickListener {

	public boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
