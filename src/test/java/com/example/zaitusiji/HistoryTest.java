/*
 * Adds finished orders with status 7 to the server and loads them into the history list. It pages
 * on through onFooterRefresh and narrows the list by feeding the list screen a JSON filter as its
 * filter result. orders unwraps the header adapter, so counts and positions cover only the history
 * rows, while item clicks on the ListView still count headers.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zaitusiji.caozuo.HirstoryChooseActivity;
import com.example.zaitusiji.caozuo.HistoryOrderActivity;
import com.example.zaitusiji.searchorder.ConfirmedActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Finished orders (Goods point 3), six a page, filtered through HirstoryChooseActivity. */
public class HistoryTest extends AppTestBase {

	/**
	 * Each test sets this before the list helpers use it.
	 */
	private HistoryOrderActivity history;

	private ListView list() {
		return (ListView) history.findViewById(R.id.order_hirstory_list);
	}

	/** The history's own rows, whatever headers the list shows. */
	private ListAdapter orders() {
		ListAdapter adapter = list().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Adds finished orders of driver 13800000001 from shippers 13700000100.., one a day from 2015-02-01. */
	private void finished(int count) throws Exception {
		// Days are built as 0 followed by i, so count must stay at 9 or below. For example, i = 3
		// gives shipper 13700000113 and day 2015/02/03.
		for (int i = 1; i <= count; i++) {
			server.orders.orders.add(new JSONObject().put("ordercode", "H" + i).put("datastatus", 7)
					.put("yunshuren", "13800000001").put("goodsname", "货" + i).put("weightsizecount", "1")
					.put("fayundi", "北京").put("fahuomudidi", "天津").put("fahuorenphone", "137000001" + (i + 10))
					.put("shr", "13900000100").put("fahuoDate", "2015/02/0" + i + " 08:00:00")
					.put("yudaori", "2015/02/0" + i + " 20:00:00").put("succDate", "2015/02/0" + i + " 19:00:00"));
		}
	}

	private void filter(String fhr, String cftime, String ddtime) throws Exception {
		click(history, R.id.chooseTv);
		Intent choose = nextStarted();
		assertEquals(HirstoryChooseActivity.class.getName(), choose.getComponent().getClassName());
		// The answer is RESULT_OK with a JSON string holding fhr, shr, cftime and ddtime, the same
		// keys the filter screen returns.
		shadowOf(history).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("result", new JSONObject()
				.put("fhr", fhr).put("shr", "").put("cftime", cftime).put("ddtime", ddtime).toString()));
		settle();
	}

	@Test
	public void sixAPageThenMoreThenTheFilter() throws Exception {
		finished(7);
		loginAs("13800000001");
		history = start(HistoryOrderActivity.class);
		assertEquals(View.GONE, history.findViewById(R.id.rl_load).getVisibility());
		// Seven orders give a first page count of 6, and the row at index 1 is expected to show
		// H1's goods and dates.
		assertEquals(6, orders().getCount());
		View row = orders().getView(1, null, list());
		assertEquals("货1/1辆", ((TextView) row.findViewById(R.id.orderName)).getText().toString());
		assertEquals("02-01", ((TextView) row.findViewById(R.id.orderBeginTime)).getText().toString());
		assertEquals("02-01 19点完", ((TextView) row.findViewById(R.id.orderTime)).getText().toString());
		history.onFooterRefresh(null);
		settle();
		// The next page is expected to bring the count to 8. A third load is expected to add
		// nothing and to toast that there is no more data.
		assertEquals(8, orders().getCount());
		history.onFooterRefresh(null);
		settle();
		assertEquals("没有更多数据了", toast());
		assertEquals(8, orders().getCount());

		// Shipper 13700000113 belongs only to H3, so one row is expected.
		filter("13700000113", "", "");
		assertEquals(1, orders().getCount());
		list().performItemClick(null, list().getHeaderViewsCount(), 0);
		Intent detail = nextStarted();
		assertEquals(ConfirmedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("H3", detail.getStringExtra("result"));
		// The detail opens with the order code under result and its status, 7, under result3.
		assertEquals(7, detail.getIntExtra("result3", 0));
		// The 3rd to the 5th covers H3, H4 and H5, and a header refresh is expected to keep that
		// filter.
		filter("", "2015-2-3", "2015-2-5");
		assertEquals(3, orders().getCount());
		history.onHeaderRefresh(null);
		settle();
		assertEquals(3, orders().getCount());
	}

	@Test
	public void noOrdersShowsNoDataAndItsHeaderOpensNothing() throws Exception {
		loginAs("13800000002");
		history = start(HistoryOrderActivity.class);
		assertEquals("暂无数据", toast());
		assertEquals(0, orders().getCount());
		// Position 0 is the header here, and tapping it is expected to open nothing.
		list().performItemClick(null, 0, 0);
		assertNull(nextStarted());
	}

	@Test
	public void aStaleLoginIsAskedToLogInAgain() throws Exception {
		// No loginAs here, so the screen starts without a session and is expected to show the
		// login_in_other dialog.
		history = start(HistoryOrderActivity.class);
		assertEquals(history.getString(R.string.login_in_other), shadowOf(
				org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
