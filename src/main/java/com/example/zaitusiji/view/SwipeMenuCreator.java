/*
 * Callback that receives a SwipeMenu to fill with its items.
 */
package com.example.zaitusiji.view;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
