/*
 * Callbacks a pull-to-refresh list fires for refreshing and loading more.
 */
package com.example.zaitusiji.pull_to_refresh_listview.interf;

public interface OnRefreshListViewStateChanged {
	/**
	 * 下拉刷新，松开加载更多
	 */
	public void release_to_refresh();
	
	/**
	 * 上拉加载更多
	 */
	public void loadMore();
}
