/*
 * A vertical layout with a zero-height text header above a SwipeMenuListView. A downward drag that
 * starts with the list at its top is intercepted and grows the header at half the finger's speed.
 * Releasing past 60dp holds the header open, shows the refreshing text and calls OnRefreshListener
 * until stopRefresh() collapses it. The caller must keep setFirstItem and setbScrollDown current
 * because they gate the pull. The inner list wraps its adapter so each row can slide left to
 * uncover buttons built by a SwipeMenuCreator.
 */
package com.example.zaitusiji.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 首页列表:在顶部下拉松手后刷新(回调OnRefreshListener,stopRefresh收起),
 * 内含每行可左滑出菜单的SwipeMenuListView
 */
public class MainRefreshView extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 每行的菜单由SwipeMenuCreator按adapter.getItemViewType建(类型为负的行没有菜单),
	 * 左滑显示;点菜单按钮回调OnMenuItemClickListener:行在adapter中的位置(不含头部)、菜单、按钮序号
	 */
	public static class SwipeMenuListView extends ListView {
		private SwipeMenuCreator creator;
		private OnMenuItemClickListener listener;
		/**
		 * Touch slop in pixels: horizontal movement up to this is not yet a swipe.
		 */
		private final int slop;
		private float downX, downY;
		/**
		 * Row scrollX at touch down, so a swipe can start from an open row and close it.
		 */
		private int startScroll;
		private boolean swiping;
		/**
		 * touched is the row under the current gesture; opened is the one row left open, at most
		 * one at a time.
		 */
		private MenuRow touched, opened;

		public SwipeMenuListView(Context context) {
			super(context);
			slop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		public void setMenuCreator(SwipeMenuCreator creator) {
			this.creator = creator;
		}

		public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				// pointToPosition gives -1 off any row, and getChildAt returns null for an index
				// outside the children, so touched becomes null there, as it does for plain rows
				// without a menu.
				View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				touched = row instanceof MenuRow ? (MenuRow) row : null;
				// Touching anywhere but the open row snaps it shut before the new gesture starts.
				if (opened != null && opened != touched) {
					opened.scrollTo(0, 0);
					opened = null;
				}
				startScroll = touched == null ? 0 : touched.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = downX - ev.getX();
				// A swipe starts only when the horizontal distance beats both the slop and the
				// vertical distance, so vertical scrolls stay with the list.
				if (!swiping && touched != null && Math.abs(dx) > slop
						&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					// Sends the ListView an ACTION_CANCEL copy so it drops any press or scroll it
					// had begun for this gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					// dx grows as the finger moves left; the result is clamped to 0..menuWidth,
					// e.g. a 200px menu, started closed, finger 250px left gives 200, fully open.
					touched.scrollTo((int) Math.max(0, Math.min(touched.menuWidth(), startScroll + dx)), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// Snaps to the nearer end: with a 200px menu a release at 120 opens it and one
					// at 90 closes it.
					boolean open = touched.getScrollX() > touched.menuWidth() / 2;
					touched.scrollTo(open ? touched.menuWidth() : 0, 0);
					opened = open ? touched : null;
					return true;
				}
				break;
			}
			return super.onTouchEvent(ev);
		}

		/** 行视图外包一层MenuRow:内容在左,菜单在右侧屏外 */
		private class MenuAdapter implements WrapperListAdapter {
			private final ListAdapter adapter;

			MenuAdapter(ListAdapter adapter) {
				this.adapter = adapter;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				int type = adapter.getItemViewType(position);
				// Negative view types, or no creator at all, get the plain row, so those rows
				// never swipe.
				if (type < 0 || creator == null) {
					return adapter.getView(position, convertView, parent);
				}
				MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
				// Passes the reused row's inner content as convertView so the wrapped adapter can
				// recycle it.
				View content = adapter.getView(position, row == null ? null : row.content, parent);
				// A new MenuRow and menu are built only when there is no row to reuse or the
				// adapter returned a different content view; otherwise the existing row keeps its
				// menu.
				if (row == null || row.content != content) {
					SwipeMenu menu = new SwipeMenu(type);
					creator.create(menu);
					row = new MenuRow(content, menu);
				}
				// Rows are recycled, so the position used for menu clicks and the closed scroll
				// must be reset on every bind.
				row.position = position;
				row.scrollTo(0, 0);
				return row;
			}

			@Override
			public ListAdapter getWrappedAdapter() {
				return adapter;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return adapter.areAllItemsEnabled();
			}

			@Override
			public boolean isEnabled(int position) {
				return adapter.isEnabled(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public boolean isEmpty() {
				return adapter.isEmpty();
			}
		}

		/**
		 * Lays the content at full row width and the menu just past the right edge; scrolling the
		 * row left by the menu's width reveals it.
		 */
		private class MenuRow extends ViewGroup {
			final View content;
			final LinearLayout menuView;
			int position;

			MenuRow(View content, final SwipeMenu menu) {
				super(SwipeMenuListView.this.getContext());
				this.content = content;
				menuView = new LinearLayout(getContext());
				// One button per SwipeMenuItem; a click closes the row and reports the row's
				// current position and the button index.
				for (int i = 0; i < menu.items.size(); i++) {
					final int index = i;
					SwipeMenuItem item = menu.items.get(i);
					LinearLayout button = new LinearLayout(getContext());
					button.setOrientation(LinearLayout.VERTICAL);
					button.setGravity(Gravity.CENTER);
					button.setBackgroundResource(item.background);
					ImageView icon = new ImageView(getContext());
					icon.setImageResource(item.icon);
					button.addView(icon);
					TextView title = new TextView(getContext());
					title.setText(item.title);
					title.setTextSize(item.titleSize);
					title.setTextColor(item.titleColor);
					button.addView(title);
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							scrollTo(0, 0);
							if (listener != null) {
								listener.onMenuItemClick(position, menu, index);
							}
						}
					});
					menuView.addView(button, new LinearLayout.LayoutParams(item.width,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				addView(content);
				addView(menuView);
			}

			int menuWidth() {
				return menuView.getMeasuredWidth();
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The content gets the row's width and any height it needs; the menu is then
				// forced to that height at its natural width.
				content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int height = content.getMeasuredHeight();
				menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				setMeasuredDimension(content.getMeasuredWidth(), height);
			}

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				content.layout(0, 0, r - l, b - t);
				// Placed from the row's right edge outward, so it stays off-screen until the row
				// scrolls.
				menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
			}
		}
	}

	private final TextView header;
	private final SwipeMenuListView list;
	private final int slop;
	private final int threshold;
	private OnRefreshListener onRefreshListener;
	private int firstItem;
	private boolean bScrollDown;
	private boolean pulling;
	private boolean refreshing;
	private float lastY;

	public MainRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Release threshold in pixels: 60dp, e.g. 120px at density 2.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Height 0 hides the header; setPull changes this LayoutParams height in place.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		list = new SwipeMenuListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public SwipeMenuListView getMContentView() {
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	// 刷新完成,收起顶部提示
	public void stopRefresh() {
		refreshing = false;
		setPull(0);
	}

	// 列表第一个可见项,为0时才可下拉
	public void setFirstItem(int first) {
		firstItem = first;
	}

	// 列表正向下滚动时不下拉
	public void setbScrollDown(boolean down) {
		bScrollDown = down;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// lastY stays at the touch-down point until a pull starts, so the distance checked is
			// measured from where the finger went down.
			lastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
				&& ev.getY() - lastY > slop && firstItem == 0 && !bScrollDown
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0)) {
			pulling = true;
			lastY = ev.getY();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Adds half the finger movement, e.g. a 40px move grows the header by 20px.
			setPull(header.getLayoutParams().height + (int) ((ev.getY() - lastY) / 2));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// At or past threshold the header is held at exactly threshold until stopRefresh();
			// below it, it collapses.
			if (header.getLayoutParams().height >= threshold) {
				refreshing = true;
				setPull(threshold);
				// Set after setPull, which would otherwise leave the release prompt showing.
				header.setText("正在刷新…");
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				setPull(0);
			}
			break;
		}
		return true;
	}

	private void setPull(int height) {
		// Negative heights clamp to 0; the text is chosen from the unclamped value, and a negative
		// value still picks the pull prompt.
		header.getLayoutParams().height = Math.max(0, height);
		header.setText(height >= threshold ? "松开刷新" : "下拉刷新");
		// Needed because changing the LayoutParams field in place does not lay the view out again.
		header.requestLayout();
	}
}
