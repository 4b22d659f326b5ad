package com.example.zaitusiji.pull_to_refresh_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: to be written
public class RefreshListView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(RefreshListView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(RefreshListView view);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
	}

	public void onHeaderRefreshComplete() {
	}

	public void onFooterRefreshComplete() {
	}
}
