/*
 * Exercises the home screen against the test server's goods and orders. rows turns each list row
 * into the text of its visible views, so one string shows a row's label, route, contact, goods and
 * swipe-menu words. With the starting data for driver 13800000001, positions 0 to 2 are new work,
 * 3 is the carried-orders heading, and 4 and 5 are carried orders. menu presses a swipe button on
 * one of these rows by its position after the headers. Tests check the server state each button
 * leaves behind, the screens and extras it opens, the pull-down reload, push registration, stale
 * logins and the exit prompt.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zaitusiji.caozuo.DengLu;
import com.example.zaitusiji.caozuo.GeRenActivity;
import com.example.zaitusiji.caozuo.SheZhiActivity;
import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.example.zaitusiji.gps.Gps;
import com.example.zaitusiji.searchorder.ConfirmedActivity;
import com.example.zaitusiji.searchorder.ListenCargoInfoActivity;
import com.example.zaitusiji.view.MainRefreshView;
import com.example.zaitusiji.yundan.DiaoDuActivity;
import com.example.zaitusiji.yundan.JiaoHuoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen: the driver's new work and carried orders, and what each row's swipe menu does. */
public class HomeTest extends AppTestBase {

	/**
	 * open and each relaunch reassign this, so list always reads the latest home screen.
	 */
	private SjJiShouYeActivity home;

	private MainRefreshView.SwipeMenuListView list() {
		return ((MainRefreshView) home.findViewById(R.id.main_scroll_view)).getMContentView();
	}

	/** Each row as "label from to / menu words", in the list's order. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Starting after the header views leaves them out, while the carried-orders heading row is
		// still counted.
		for (int i = list().getHeaderViewsCount(); i < list().getAdapter().getCount(); i++) {
			rows.add(words(list().getAdapter().getView(i, null, list())).trim());
		}
		return rows;
	}

	private static String words(View view) {
		// Hidden views add nothing, so a row lists only the menu buttons it shows. Each TextView
		// adds its text and a space, and rows trims the last space.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += words(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	/** Presses button index of the swipe menu of the row at this position (headers not counted). */
	private void menu(int position, int index) {
		// Child 1 of a row view is expected to be its swipe menu, with buttons indexed from 0.
		ViewGroup row = (ViewGroup) list().getAdapter().getView(list().getHeaderViewsCount() + position, null, list());
		((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
		settle();
	}

	private SjJiShouYeActivity open(String phone) throws Exception {
		loginAs(phone);
		home = (SjJiShouYeActivity) launch();
		return home;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled once the view has handled it.
		event.recycle();
	}

	@Test
	public void listsNewWorkThenTheOrdersHeCarries() throws Exception {
		open("13800000001");
		assertEquals("[抢 上海 → 南京 王经理 钢材 联  系, "
				+ "邀 苏州 → 杭州 陈女士 家电 拒绝运输 确认运输, "
				+ "转 南昌 → 长沙 冯经理 木材 拒绝运输 确认运输, "
				+ "在途运单, "
				+ "运输中 合肥 → 武汉 孙经理 水泥 转  运 确认交货, "
				+ "已到达 无锡 → 常州 吴女士 纸箱 确认交货]", rows().toString());
		assertEquals("张师傅", ((TextView) home.findViewById(R.id.persion_name)).getText().toString());
		assertEquals("积分: 1", ((TextView) home.findViewById(R.id.persion_num)).getText().toString());
	}

	@Test
	public void swipingARowShowsItsMenuAndTheCallButtonDialsTheShipper() throws Exception {
		open("13800000001");
		View refresh = home.findViewById(R.id.main_scroll_view);
		View row = list().getChildAt(list().getHeaderViewsCount());
		// The swipe runs along the row's vertical middle, from x 300 to x 100 in two moves.
		float y = row.getTop() + row.getHeight() / 2;
		touch(refresh, MotionEvent.ACTION_DOWN, 300, y);
		touch(refresh, MotionEvent.ACTION_MOVE, 260, y);
		touch(refresh, MotionEvent.ACTION_MOVE, 100, y);
		touch(refresh, MotionEvent.ACTION_UP, 100, y);
		View call = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
		// An open menu is expected to scroll the row by exactly the call button's width. Pressing
		// call is expected to close it again.
		assertEquals(call.getWidth(), row.getScrollX());
		call.performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call button dials the shipper's number as a tel: Uri and does not place the call.
		assertEquals("tel:13700000001", dial.getDataString());
		assertEquals(0, row.getScrollX());
	}

	@Test
	public void refusingAnInvitationPutsTheGoodsBackOnTheBoard() throws Exception {
		open("13800000001");
		// Row 1 is the invitation. Button 0 refuses it, and goods 102 is expected back at status
		// 1.
		menu(1, 0);
		assertEquals(1, server.orders.find(server.orders.goods, "mocode", "102").getInt("datastatus"));
		Intent again = nextStarted();
		assertEquals(SjJiShouYeActivity.class.getName(), again.getComponent().getClassName());
		// The flags are compared whole, so the restart must carry FLAG_ACTIVITY_CLEAR_TOP and no
		// other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
	}

	@Test
	public void confirmingAnInvitationMakesItHisOrderAndStartsTracking() throws Exception {
		open("13800000001");
		// Button 1 confirms. The last started service is expected to be Gps, and goods 102 is
		// expected to leave the board as an order with status 4 for this driver.
		menu(1, 1);
		List<Intent> services = shadowOf(home).getAllStartedServices();
		assertEquals(Gps.class.getName(), services.get(services.size() - 1).getComponent().getClassName());
		assertEquals(null, server.orders.find(server.orders.goods, "mocode", "102"));
		JSONObject order = server.orders.find(server.orders.orders, "mocode", "102");
		assertEquals(4, order.getInt("datastatus"));
		assertEquals("13800000001", order.getString("yunshuren"));
		home = (SjJiShouYeActivity) launch();
		assertTrue(rows().contains("待运输 苏州 → 杭州 陈女士 家电 转  运 确认交货"));
	}

	@Test
	public void aHandedOverOrderIsAcceptedOrRefusedAndTheRightDriverHasIt() throws Exception {
		open("13800000001");
		// Row 2 is the handed-over order, and accepting it sets status 9. Driver 13800000002 then
		// sees empty lists on both sides of the heading.
		menu(2, 1);
		assertEquals(9, server.orders.find(server.orders.orders, "ordercode", "ZT2015010203").getInt("datastatus"));
		home = (SjJiShouYeActivity) launch();
		assertTrue(rows().contains("已转运 南昌 → 长沙 冯经理 木材 转  运 确认交货"));
		open("13800000002");
		assertEquals("[暂无运单,点击去找货源, 在途运单, 暂无运单,点击去找货源]", rows().toString());

		// Status is set back to 8 so the same order can go through the refusal path. Refusing sets
		// 10, and driver 13800000002 then sees the order as refused.
		server.orders.find(server.orders.orders, "ordercode", "ZT2015010203").put("datastatus", 8);
		open("13800000001");
		menu(2, 0);
		assertEquals(10, server.orders.find(server.orders.orders, "ordercode", "ZT2015010203").getInt("datastatus"));
		open("13800000002");
		assertEquals("[暂无运单,点击去找货源, 在途运单, 转运被拒 南昌 → 长沙 冯经理 木材 转  运 确认交货]", rows().toString());
	}

	@Test
	public void handOverAndDeliverOpenTheirScreensForTheRow() throws Exception {
		open("13800000001");
		// Row 4 offers hand over at 0 and deliver at 1. Row 5 has already arrived and shows only
		// deliver, so its index 0 opens delivery for ZT2015010202.
		menu(4, 0);
		Intent handOver = nextStarted();
		assertEquals(DiaoDuActivity.class.getName(), handOver.getComponent().getClassName());
		assertEquals("[ZT2015010201]", handOver.getStringArrayListExtra("bianhao").toString());
		menu(4, 1);
		Intent deliver = nextStarted();
		assertEquals(JiaoHuoActivity.class.getName(), deliver.getComponent().getClassName());
		assertEquals("ZT2015010201", deliver.getStringExtra("ordercode"));
		assertEquals("水泥", deliver.getStringExtra("goodsName"));
		assertEquals("张师傅(13800000001)", deliver.getStringExtra("orderCarName"));
		menu(5, 0);
		assertEquals("ZT2015010202", nextStarted().getStringExtra("ordercode"));
	}

	@Test
	public void aRowOpensItsDetailAndTheButtonsTheirScreens() throws Exception {
		open("13800000001");
		// Item click positions count headers, so headers plus 1 is the invitation row. It opens
		// the detail with code 102, result2 1 and result3 6.
		list().performItemClick(null, list().getHeaderViewsCount() + 1, 0);
		Intent detail = nextStarted();
		assertEquals(ConfirmedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("result"));
		assertEquals(1, detail.getIntExtra("result2", -1));
		assertEquals(6, detail.getIntExtra("result3", -1));
		list().performItemClick(null, list().getHeaderViewsCount() + 4, 0);
		assertEquals("ZT2015010201", nextStarted().getStringExtra("result"));
		click(home, R.id.main_make);
		assertEquals(SheZhiActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(home, R.id.main_huoyuan_info_tv);
		assertEquals(ListenCargoInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(home, R.id.persion);
		assertEquals(GeRenActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theStartUploadsThePushClientIdAndAcknowledgesThePush() throws Exception {
		// The client id is saved before the screen starts, and the m extra carries the message id
		// to acknowledge. Receipts are recorded as phone:message.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("cid", "cid-42").commit();
		loginAs("13800000001");
		start(SjJiShouYeActivity.class, new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(),
				SjJiShouYeActivity.class).putExtra("m", "msg-7"));
		assertEquals("cid-42", server.home.clientIds.get("13800000001"));
		assertEquals("[13800000001:msg-7]", server.home.receipts.toString());
	}

	/** Pulls the list down; its two requests wait until the test runs them. */
	private void pull() {
		View refresh = home.findViewById(R.id.main_scroll_view);
		touch(refresh, MotionEvent.ACTION_DOWN, 100, 50);
		touch(refresh, MotionEvent.ACTION_MOVE, 100, 80);
		touch(refresh, MotionEvent.ACTION_MOVE, 100, 300);
		touch(refresh, MotionEvent.ACTION_UP, 100, 300);
		// The drag runs from y 50 to 300 at x 100, and the main looper then idles two seconds of
		// delayed work posted by the gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void pullDown() {
		pull();
		settle();
	}

	@Test
	public void pullingDownReloadsTheListWithoutRepeatingRows() throws Exception {
		open("13800000001");
		// With no goods, ZT2015010203 at status 7 and ZT2015010201 back at 4, the reload is
		// expected to show no new work and two carried rows.
		server.orders.goods.clear();
		server.orders.find(server.orders.orders, "ordercode", "ZT2015010203").put("datastatus", 7);
		server.orders.find(server.orders.orders, "ordercode", "ZT2015010201").put("datastatus", 4);
		pullDown();
		assertEquals("[暂无运单,点击去找货源, 在途运单, 待运输 合肥 → 武汉 孙经理 水泥 转  运 确认交货, "
				+ "已到达 无锡 → 常州 吴女士 纸箱 确认交货]", rows().toString());
		// A second reload is expected to keep four rows, so reloading replaces rows rather than
		// adding to them.
		pullDown();
		assertEquals(4, rows().size());
	}

	@Test
	public void aRowTappedBetweenTheTwoAnswersOfAReloadBreaksNothing() throws Exception {
		open("13800000001");
		List<String> before = rows();
		pull();
		StandInApplication.background.runNext(); // new work has answered, the carried orders not yet
		shadowOf(Looper.getMainLooper()).idle();
		// The first row is tapped while only one answer has arrived, and the rows after both
		// answers are expected to match those from before the pull.
		View row = list().getChildAt(list().getHeaderViewsCount());
		touch(home.findViewById(R.id.main_scroll_view), MotionEvent.ACTION_DOWN, 100, row.getTop() + 10);
		touch(home.findViewById(R.id.main_scroll_view), MotionEvent.ACTION_UP, 100, row.getTop() + 10);
		settle();
		assertEquals(before, rows());
	}

	@Test
	public void aStaleLoginIsAskedToLogInAgainAndNoLoginOpensTheLoginScreen() throws Exception {
		open("13800000001");
		// After a second loginAs, the reload is expected to show the login_in_other dialog.
		loginAs("13800000001");
		pullDown();
		assertEquals(home.getString(R.string.login_in_other),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An empty skey counts as no login, so the reload and the profile button are each expected
		// to open DengLu.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("skey", "").commit();
		pullDown();
		assertEquals(DengLu.class.getName(), nextStarted().getComponent().getClassName());
		click(home, R.id.persion);
		assertEquals(DengLu.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		open("13800000001");
		// A full down-and-up back press is expected to open an exit prompt. The screen finishes
		// only after the prompt's negative button is pressed.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否需要退出应用程序", shadowOf(ask).getMessage().toString());
		assertFalse(home.isFinishing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(home.isFinishing());
	}
}
