package com.example.zaitusiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

// SKELETON: to be written
public class MainRefreshView extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public static class SwipeMenuListView extends ListView {
		public SwipeMenuListView(Context context) {
			super(context);
		}

		public void setMenuCreator(SwipeMenuCreator creator) {
		}

		public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		}
	}

	private SwipeMenuListView list;

	public MainRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new SwipeMenuListView(context);
		addView(list);
	}

	public SwipeMenuListView getMContentView() {
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
	}

	public void stopRefresh() {
	}

	public void setFirstItem(int first) {
	}

	public void setbScrollDown(boolean down) {
	}
}
