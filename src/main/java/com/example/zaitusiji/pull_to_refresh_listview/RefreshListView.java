/*
 * Vertical LinearLayout that wraps the AbsListView from its XML children. It adds a hidden header
 * on top and, after inflation, a footer at the end. A drag down while the list is at its top, or
 * up while it is at its bottom, moves everything by changing only the header's top margin.
 * Releasing past a threshold sets refreshing and calls the matching listener. No new pull starts
 * until the owner calls the matching complete method.
 */
package com.example.zaitusiji.pull_to_refresh_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zaitusiji.R;

/**
 * 下拉刷新,上拉加载更多:包住布局里的列表,头部在上,尾部在下
 */
public class RefreshListView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(RefreshListView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(RefreshListView view);
	}

	private View header;
	private View footer;
	private TextView headerText;
	private TextView footerText;
	private int headerHeight;
	private int footerHeight;
	private AbsListView listView;

	private int downY;
	private int pulling;// 1下拉,-1上拉
	private boolean refreshing;

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.refresh_hint);
		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
		// any layout pass.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative margin equal to its height parks the header just above the visible area.
		// Every later position is expressed through this margin.
		params.topMargin = -headerHeight;
		addView(header, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footer = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// Runs after the XML children exist. With several AbsListViews the last one wins; with
		// none, atTop and atBottom both return true.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				listView = (AbsListView) getChildAt(i);
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		setMargin(-headerHeight);
		headerText.setText("下拉刷新");
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		// The footer pull lowers the header margin below -headerHeight, so restoring -headerHeight
		// also hides the footer.
		setMargin(-headerHeight);
		footerText.setText("上拉加载更多");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Intercepts only once the gesture is a valid pull, so ordinary scrolls stay with the
			// list.
			pulling = direction(y - downY);
			return pulling != 0;
		}
		return false;
	}

	/** 列表在顶部时下拉,在底部时上拉 */
	private int direction(int dy) {
		// Movement must exceed 5 raw pixels. For example, dy 12 at the top gives 1, dy -12 at the
		// bottom gives -1, and any dy during a refresh gives 0.
		return refreshing ? 0 : dy > 5 && atTop() ? 1 : dy < -5 && atBottom() ? -1 : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = (int) e.getRawY();
		} else if (pulling == 0 && e.getAction() == MotionEvent.ACTION_MOVE) {
			pulling = direction((int) e.getRawY() - downY);
		}
		if (pulling == 0 || refreshing) {
			return true;
		}
		int dy = ((int) e.getRawY() - downY) / 2;
		// The content moves half as far as the finger. With headerHeight 80, a 100 px drag down
		// gives dy 50 and margin -30; a 160 px drag reaches 0, the release point. The down margin
		// has no upper cap.
		int margin = pulling == 1 ? -headerHeight + Math.max(dy, 0) : -headerHeight + Math.min(dy, 0);
		// An up pull releases once the content has risen a full footer height, which takes a drag
		// of twice footerHeight.
		boolean release = pulling == 1 ? margin >= 0 : margin <= -headerHeight - footerHeight;
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			setMargin(margin);
			headerText.setText(release ? "松开刷新" : "下拉刷新");
			footerText.setText(release ? "松开加载更多" : "上拉加载更多");
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			// pulling is cleared before any listener runs, so the next gesture starts fresh.
			// refreshing then blocks new pulls until the complete call.
			int direction = pulling;
			pulling = 0;
			if (!release) {
				setMargin(-headerHeight);
			} else if (direction == 1) {
				refreshing = true;
				setMargin(0);
				headerText.setText("正在刷新...");
				if (headerListener != null) {
					headerListener.onHeaderRefresh(this);
				}
			} else {
				refreshing = true;
				setMargin(-headerHeight - footerHeight);
				footerText.setText("正在加载...");
				if (footerListener != null) {
					footerListener.onFooterRefresh(this);
				}
			}
		}
		return true;
	}

	private boolean atTop() {
		// Also true when there is no list or it is empty.
		return listView == null || listView.getChildCount() == 0
				|| listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private boolean atBottom() {
		if (listView == null || listView.getChildCount() == 0) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	/**
	 * Only the header's margin ever changes. Because the header is the first child of a vertical
	 * LinearLayout, the list and footer shift with it.
	 */
	private void setMargin(int margin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		header.setLayoutParams(params);
	}
}
