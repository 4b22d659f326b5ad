/*
 * Robolectric tests of the cargo board, ListenCargoInfoActivity, whose tabs are child activities
 * hosting pull-to-refresh lists fed by PlatformServer. Helpers find the current tab's list, draw
 * its rows straight from the adapter, tap rows and buttons, drag the list to refresh or load more,
 * and cut or restore the network through a proxy setting. The tests cover paging, taking goods
 * from the list or its detail screen, the circle and certified tabs, visitors, error headers and
 * toasts, and recycled rows keeping no stale dates.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zaitusiji.caozuo.DengLu;
import com.example.zaitusiji.caozuo.QiangDanOKaCctivity;
import com.example.zaitusiji.caozuo.TingDanXiangQingActivity;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView;
import com.example.zaitusiji.searchorder.CargoCircleSrcFragment;
import com.example.zaitusiji.searchorder.ListenCargoInfoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import platform.PlatformServer;

public class CargoBoardTest extends AppTestBase {

	/** Drags a pull-to-refresh list by dy (down > 0 refreshes, up < 0 loads more) and lets it load. */
	static void pull(Activity screen, int id, int dy) {
		RefreshListView view = (RefreshListView) screen.findViewById(id);
		// Child 1 is the list inside RefreshListView.
		AbsListView list = (AbsListView) view.getChildAt(1);// scrolled to the end it pulls from first
		// Scrolls to the last row for an upward drag, which loads more, or to the first for a
		// downward drag, which refreshes, then idles so the scroll lands before the drag.
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// For dy -400 the finger goes to 100, 80 and -300, then lifts at -300; the first 20px move
		// gets past touch slop in the drag's direction.
		int[] ys = { 100, 100 + Integer.signum(dy) * 20, 100 + dy, 100 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// All four events share one timestamp and x=50; they go through dispatchTouchEvent so
			// the view's own interception runs.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
		}
	}

	private Activity list(ListenCargoInfoActivity board) {
		// Each board tab is an activity in the board's LocalActivityManager; the current one holds
		// the list.
		return board.getLocalActivityManager().getCurrentActivity();
	}

	private ListView listView(ListenCargoInfoActivity board) {
		Activity list = list(board);
		// Each tab class uses its own list id; CargoSrcFragment is matched by simple name, and any
		// other tab falls back to fragment_cargo_listview.
		return (ListView) list.findViewById(list instanceof CargoCircleSrcFragment
				? R.id.fragment_cargo_cricle_src_list : list.getClass().getSimpleName().equals("CargoSrcFragment")
						? R.id.fragment_cargo_src_list : R.id.fragment_cargo_listview);
	}

	private ListAdapter adapter(ListenCargoInfoActivity board) {
		ListAdapter adapter = listView(board).getAdapter();
		// Unwraps the header wrapper so positions here count data rows only, not an error or empty
		// header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The rows as the list draws them: each goods' start. */
	private List<String> rows(ListenCargoInfoActivity board) {
		List<String> starts = new ArrayList<String>();
		for (int i = 0; i < adapter(board).getCount(); i++) {
			// A fresh view per row, with no convertView, shows each row as the adapter binds it.
			View row = adapter(board).getView(i, null, listView(board));
			starts.add(((TextView) row.findViewById(R.id.tv_city_src)).getText().toString());
		}
		return starts;
	}

	/** Taps the row's "抢单" button as the list draws it. */
	private void takeRow(ListenCargoInfoActivity board, int row) {
		// Draws the row itself and clicks its order button; settle lets the take request finish.
		adapter(board).getView(row, null, listView(board)).findViewById(R.id.btn_order).performClick();
		settle();
	}

	/** Row "to" drawn in the view that showed row "from", as a scrolled list reuses its rows. */
	private View redrawn(ListenCargoInfoActivity board, int from, int to) {
		// Binds row to into the view first built for row from, so any field the adapter fails to
		// reset would show from's value.
		return adapter(board).getView(to, adapter(board).getView(from, null, listView(board)), listView(board));
	}

	private static String dates(View row) {
		// Start date and creation date joined by "|", so "|" alone means both were empty.
		return ((TextView) row.findViewById(R.id.tv_start_date)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.datacreatedate)).getText();
	}

	private void tapRow(ListenCargoInfoActivity board, int position) {
		// Positions here include header rows, unlike those used by rows() and takeRow.
		listView(board).performItemClick(null, position, position);
		settle();
	}

	private void chooseCity(ListenCargoInfoActivity board, int id, String city) {
		board.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<View> views = new ArrayList<View>();
		views.add(dialog.getWindow().getDecorView());
		// Walks the dialog's view tree breadth first by appending children to the list being
		// iterated, fills every EditText with the city, then confirms.
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof EditText) {
				((EditText) views.get(i)).setText(city);
			} else if (views.get(i) instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
					views.add(((ViewGroup) views.get(i)).getChildAt(j));
				}
			}
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private JSONObject goods(int mocode, int goodstype) {
		// Server-side goods record: mocode is its id, beginqu is 起点 plus the mocode so each row's
		// start identifies it, and datastatus 1 leaves it open to take.
		return PlatformServer.json("mocode", mocode, "goodstype", goodstype, "datastatus", 1,
				"begindate", "2026-07-31 08:00:00", "datacreatedate", "2026-07-31 07:00:00", "beginqu", "起点" + mocode,
				"endqu", "南京市", "goodsinfo", "百货", "allcount", 1, "sendnum", 0, "username", "王老板",
				"userpic", "", "pictures", "", "isapprove", 0);
	}

	private void certify() {
		// Marks the logged-in driver as certified in the same prefs that loginAs writes.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putInt("iscertify", 1).commit();
	}

	static void network(PlatformServer server, boolean up) {
		if (up) {
			// Cutting the network sets https.proxyPort to 1, which the app's client reads through
			// ProxySelector.getDefault(), so its requests fail; useAsProxy routes them back to the
			// server.
			server.useAsProxy();
		} else {
			System.setProperty("https.proxyPort", "1");
		}
	}

	@Test
	public void thePublicBoardLoadsPagesAndRefreshes() throws Exception {
		loginAs("13800000001");
		for (int i = 0; i < 9; i++) {
			// Nine extra goods after the server's three initial rows: 12 in all, shown 10 per
			// page.
			server.orders.goods.add(goods(6000 + i, 0));
		}
		ListenCargoInfoActivity board = start(ListenCargoInfoActivity.class);
		assertEquals(Arrays.asList("上海市浦东新区", "苏州市工业园区", "上海市嘉定区", "起点6000", "起点6001", "起点6002", "起点6003", "起点6004",
				"起点6005", "起点6006"),
				rows(board));
		// Load more brings the last two; a second load more finds none and keeps 12.
		pull(list(board), R.id.lv_cargo_src, -400);
		settle();
		assertEquals(12, rows(board).size());
		pull(list(board), R.id.lv_cargo_src, -400);
		settle();
		assertEquals("没有更多数据了", toast());
		assertEquals(12, rows(board).size());
		// Once goods 5001 is marked taken with status 3, a refresh reloads the first page without
		// it: 11 goods left, 10 shown, starting with the former second row.
		server.cargo.goods("5001").put("datastatus", 3);
		pull(list(board), R.id.lv_cargo_src, 400);
		settle();
		assertEquals("苏州市工业园区", rows(board).get(0));
		assertEquals(10, rows(board).size());
	}

	@Test
	public void takingARowMakesTheGoodsTheDriversAndDropsTheRow() throws Exception {
		loginAs("13800000001");
		ListenCargoInfoActivity board = start(ListenCargoInfoActivity.class);
		// Row 0 is goods 5001; taking it sets status 3 and the taker's account on the server, and
		// the list drops it.
		takeRow(board, 0);
		assertEquals("抢单成功", toast());
		assertEquals(3, server.cargo.goods("5001").getInt("datastatus"));
		assertEquals("13800000001", server.cargo.goods("5001").getString("yunshuren"));
		assertEquals(Arrays.asList("苏州市工业园区", "上海市嘉定区"), rows(board));
	}

	@Test
	public void aVisitorSeesThePublicBoardAndLogsInToTakeGoods() throws Exception {
		// Without loginAs no skey is stored: the board still loads, but taking opens DengLu and
		// leaves the goods at status 1.
		ListenCargoInfoActivity board = start(ListenCargoInfoActivity.class);
		assertEquals(3, rows(board).size());
		takeRow(board, 0);
		assertEquals(DengLu.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(1, server.cargo.goods("5001").getInt("datastatus"));
	}

	@Test
	public void theDetailTakesTheGoodsAndNextDropsTheRow() throws Exception {
		loginAs("13800000001");
		ListenCargoInfoActivity board = start(ListenCargoInfoActivity.class);
		// With no header, list position 1 is goods 5002.
		tapRow(board, 1);
		Intent opened = nextStarted();
		assertEquals(TingDanXiangQingActivity.class.getName(), opened.getComponent().getClassName());
		TingDanXiangQingActivity detail = start(TingDanXiangQingActivity.class, opened);
		assertEquals("苏州市工业园区", ((TextView) detail.findViewById(R.id.cong)).getText().toString());
		assertEquals("可抢单", ((TextView) detail.findViewById(R.id.statusTv)).getText().toString());
		click(detail, R.id.qiangdan_tv);
		assertEquals("13800000001", server.cargo.goods("5002").getString("yunshuren"));
		assertTrue(detail.isFinishing());
		Intent ok = nextStarted();
		assertEquals(QiangDanOKaCctivity.class.getName(), ok.getComponent().getClassName());
		// FORWARD_RESULT makes the confirmation screen answer the list that started the detail.
		assertTrue((ok.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		QiangDanOKaCctivity done = start(QiangDanOKaCctivity.class, ok);
		click(done, R.id.next_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		// the result comes back to the list that asked for it, as the system hands it to a child screen
		ReflectionHelpers.callInstanceMethod(board, "dispatchActivityResult",
				from(String.class, board.getLocalActivityManager().getCurrentId()), from(int.class, 200),
				from(int.class, Activity.RESULT_OK), from(Intent.class, shadowOf(done).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
		settle();
		// With the RESULT_OK delivered to the current tab, the taken 5002 is gone and the other
		// two rows remain.
		assertEquals(Arrays.asList("上海市浦东新区", "上海市嘉定区"), rows(board));
	}

	@Test
	public void theCircleShowsItsFriendsGoodsAndTheCertifiedListOnlyCertifiedDrivers() throws Exception {
		loginAs("13800000001");
		ListenCargoInfoActivity board = start(ListenCargoInfoActivity.class);
		// A start date three days before now is shown relative to today.
		server.cargo.goods("5004").put("begindate",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
		click(board, R.id.tv_circle_src);
		// The circle tab lists goods 5004 only; taking its only row empties it.
		assertEquals(Arrays.asList("上海市松江区"), rows(board));
		View row = adapter(board).getView(0, null, listView(board));
		assertEquals("3天前发货", ((TextView) row.findViewById(R.id.tv_start_date)).getText().toString());
		takeRow(board, 0);
		assertEquals("13800000001", server.cargo.goods("5004").getString("yunshuren"));
		assertEquals(0, rows(board).size());

		// An uncertified driver opening the certified tab gets a dialog: one button opens
		// GeRenActivity, and the other dismisses it and returns to the public tab and its three
		// rows.
		click(board, R.id.tv_cargo_histroy);
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.renzheng).performClick();
		assertEquals("com.example.zaitusiji.caozuo.GeRenActivity", nextStarted().getComponent().getClassName());
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.renzhengDiss).performClick();
		settle();
		assertEquals(R.id.tv_cargo_src, ((android.widget.RadioGroup) board.findViewById(R.id.my_rg_btn)).getCheckedRadioButtonId());
		assertEquals(Arrays.asList("上海市浦东新区", "苏州市工业园区", "上海市嘉定区"), rows(board));

		// Once certified, the same tab lists goods 5006 only, and a row tap opens it by mocode.
		certify();
		click(board, R.id.tv_cargo_histroy);
		assertEquals(Arrays.asList("上海市青浦区"), rows(board));
		tapRow(board, 0);
		assertEquals("5006", nextStarted().getStringExtra("mocode"));
	}

	@Test
	public void errorsShowAHeaderAToastOrTheLoginDialog() throws Exception {
		loginAs("13800000001");
		ListenCargoInfoActivity board = start(ListenCargoInfoActivity.class);
		// load more fails with rows showing: the no-network header comes first, and a tap still opens its own row
		network(server, false);
		pull(list(board), R.id.lv_cargo_src, -400);
		settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_data_pass), toast());
		// The failed load adds one header above the rows, so tapping list position 1 opens data
		// row 0, goods 5001, with position 0.
		assertEquals(1, listView(board).getHeaderViewsCount());
		tapRow(board, 1);
		Intent opened = nextStarted();
		assertEquals("5001", opened.getStringExtra("mocode"));
		assertEquals(0, opened.getIntExtra("position", -1));
		network(server, true);
		// goods someone else took meanwhile
		server.cargo.goods("5002").put("datastatus", 3);
		// 5002 was taken on the server meanwhile, so taking it from the stale row is refused with
		// a toast, and its detail shows it taken with the take button disabled.
		takeRow(board, 1);
		assertEquals("货源已被抢走", toast());
		TingDanXiangQingActivity detail = start(TingDanXiangQingActivity.class,
				new Intent().putExtra("mocode", "5002").putExtra("position", 1));
		assertEquals("已被抢", ((TextView) detail.findViewById(R.id.statusTv)).getText().toString());
		assertFalse(detail.findViewById(R.id.qiangdan_tv).isEnabled());
		// nothing on a route: the no-data header
		chooseCity(board, R.id.tv_city_src, "北京");
		// No goods start in 北京: the list is empty and a single no-data header stands in place of
		// the error one.
		assertEquals(0, rows(board).size());
		assertEquals(1, listView(board).getHeaderViewsCount());
		// the certified list's load more fails too: its no-network header
		certify();
		// An empty city clears the filter before switching to the certified tab.
		chooseCity(board, R.id.tv_city_src, "");
		click(board, R.id.tv_cargo_histroy);
		network(server, false);
		pull(list(board), R.id.lv_cargo_src, -400);
		settle();
		// Its failed load more also adds exactly one header.
		assertEquals(1, listView(board).getHeaderViewsCount());
		network(server, true);
		// logged in elsewhere
		server.users.newSkey(server.users.byPhone.get("13800000001"));
		// A refresh with the stale skey brings up the login_in_other dialog.
		pull(list(board), R.id.lv_cargo_src, 400);
		settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_in_other),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aRowWithoutDatesShowsNoneOfTheRowBefore() throws Exception {
		loginAs("13800000001");
		// Both extra goods have empty dates; 6001, with goodstype 1 and fahuorenphone set, is the
		// one that appears second in the circle tab.
		server.orders.goods.add(goods(6000, 0).put("begindate", "").put("datacreatedate", ""));
		server.orders.goods.add(goods(6001, 1).put("begindate", "").put("datacreatedate", "")
				.put("fahuorenphone", "13900000011"));
		ListenCargoInfoActivity board = start(ListenCargoInfoActivity.class);
		// Public row 3 is goods 6000, after the three initial rows; drawn over row 0's view it
		// must show empty dates, not row 0's.
		assertEquals("|", dates(redrawn(board, 0, 3)));
		click(board, R.id.tv_circle_src);
		// Same check in the circle tab, drawing row 1 over row 0.
		assertEquals("|", dates(redrawn(board, 0, 1)));
	}

	@Test
	public void theCircleListAfterAFailedLoadOpensTheTappedRow() throws Exception {
		loginAs("13800000001");
		ListenCargoInfoActivity board = start(ListenCargoInfoActivity.class);
		click(board, R.id.tv_circle_src);
		network(server, false);
		pull(list(board), R.id.lv_cargo_src, -400);
		settle();
		network(server, true);
		// The failed load added one header, so list position 1 is the circle's first data row,
		// goods 5004.
		assertEquals(1, listView(board).getHeaderViewsCount());
		tapRow(board, 1);
		assertEquals("5004", nextStarted().getStringExtra("mocode"));
	}
}
