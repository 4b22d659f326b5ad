/*
 * Exercises the circle list screen, the direct-add screen and the address-book picker against the
 * test server. One screen class shows either friends or observers, chosen by the boolean "name"
 * extra. Helpers log in, start the list, read names from its public list, and build rows from the
 * adapter that the ListView's header adapter wraps. Each test first changes the server user's
 * friends or viewers lists. It then pages, refreshes, ticks or adds, and checks both the screen
 * list and the server records.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.zaitusiji.caozuo.bean.UsersInfo;
import com.example.zaitusiji.searchorder.AddCricleActivity;
import com.example.zaitusiji.searchorder.DirectlyaddCricleActivity;
import com.example.zaitusiji.searchorder.MyCricleFriendActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import platform.Users.Member;
import platform.Users.User;

public class CircleTest extends AppTestBase {

	/** The phone's address book. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "王老板", "139 0000 0011" });
			cursor.addRow(new Object[] { "刘老板", "+86 139-0000-0031" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded so queries are routed to it.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Logs in and returns the server's record of that user, so a test can seed members before the
	 * screen loads and inspect them afterwards.
	 */
	private User driver() {
		loginAs("13800000001");
		return server.users.byPhone.get("13800000001");
	}

	/**
	 * true opens the friends list, false the observers list; the first names the tests expect
	 * differ between the two.
	 */
	private MyCricleFriendActivity circle(boolean friends) {
		return start(MyCricleFriendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCricleFriendActivity.class).putExtra("name", friends));
	}

	private List<String> names(MyCricleFriendActivity screen) {
		List<String> names = new ArrayList<String>();
		for (UsersInfo info : screen.list) {
			names.add(info.getUsername());
		}
		return names;
	}

	/** The row of this member as the list draws it. */
	private View row(MyCricleFriendActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.myListInfo);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(position, null, list);
	}

	private void longPress(MyCricleFriendActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.myListInfo);
		// The ListView position is one more than the member index because a header row sits at
		// position 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position + 1, position + 1);
	}

	@Test
	public void theCircleListsRequestsFirstAndPagesAndRefreshes() {
		User driver = driver();
		// The server starts with 3 friends, so this makes 13. The first load shows 12, one pull up
		// adds the 13th, and a second pull finds nothing and says so.
		for (int i = 0; i < 10; i++) {
			driver.friends.add(server.circle.member("1390000010" + i, "朋友" + i, 0, 0));
		}
		MyCricleFriendActivity screen = circle(true);
		assertEquals(12, screen.list.size());
		assertEquals("赵老板", screen.list.get(0).getUsername());
		CargoBoardTest.pull(screen, R.id.contact_list, -400);
		settle();
		assertEquals(Arrays.asList("朋友9"), names(screen).subList(12, 13));
		CargoBoardTest.pull(screen, R.id.contact_list, -400);
		settle();
		assertEquals("没有更多数据了", toast());
		// Removing server index 1 and pulling down reloads from the start: 12 again, without the
		// removed member.
		driver.friends.remove(1);
		CargoBoardTest.pull(screen, R.id.contact_list, 400);
		settle();
		assertEquals(12, screen.list.size());
		assertFalse(names(screen).contains("王老板"));
	}

	@Test
	public void theObserversListPages() {
		User driver = driver();
		// With the one observer already on the server this makes 13. The first page holds 12, so
		// the pull brings the last one added.
		for (int i = 0; i < 12; i++) {
			driver.viewers.add(server.circle.member("1390000020" + i, "观察" + i, 0, 0));
		}
		MyCricleFriendActivity screen = circle(false);
		assertEquals("陈经理", screen.list.get(0).getUsername());
		CargoBoardTest.pull(screen, R.id.contact_list, -400);
		settle();
		assertEquals(13, screen.list.size());
		assertEquals("观察11", screen.list.get(12).getUsername());
	}

	@Test
	public void aRequestIsAgreedOrIgnored() {
		User driver = driver();
		// datastatus 1 marks a pending request, which the list shows first, with an agree button
		// and no checkbox. Agreeing must reset it to 0 both on the server and in the screen list.
		driver.friends.add(server.circle.member("13900000040", "周老板", 1, 0));
		MyCricleFriendActivity screen = circle(true);
		assertEquals(View.GONE, row(screen, 0).findViewById(R.id.phoneCheckBox).getVisibility());
		row(screen, 0).findViewById(R.id.agreeTv).performClick();
		settle();
		assertEquals("已同意", toast());
		assertEquals(0, driver.friends.get(0).datastatus);
		assertEquals(0, screen.list.get(0).getDatastatus());
		assertEquals(View.GONE, row(screen, 1).findViewById(R.id.agreeTv).getVisibility());
		row(screen, 1).findViewById(R.id.refreshTv).performClick();
		settle();
		assertFalse(names(screen).contains("周老板"));
		for (Member m : driver.friends) {
			assertFalse(m.phone.equals("13900000040"));
		}
	}

	@Test
	public void aRequestFromADriverWithoutANameIsSeenAndAgreed() {
		// The user gets a phone number but no name, so the request carries no name to show.
		User nameless = new User();
		nameless.phone = "13800000003";
		server.users.byPhone.put(nameless.phone, nameless);
		loginAs(nameless.phone);
		DirectlyaddCricleActivity add = start(DirectlyaddCricleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DirectlyaddCricleActivity.class).putExtra("name", true));
		type(add, R.id.my_cricle_name_ed, "张师傅");
		type(add, R.id.my_cricle_num_ed, "13800000001");
		click(add, R.id.add_phone_btn);
		User driver = driver();
		MyCricleFriendActivity screen = circle(true);
		// The 3 existing friends plus the new request make 4. The row is found by phone number
		// because its position is not fixed, and its name must read as an empty string.
		assertEquals(4, screen.list.size());
		int row = 0;
		while (!nameless.phone.equals(screen.list.get(row).getUser())) {
			row++;
		}
		assertEquals("", screen.list.get(row).getUsername());
		row(screen, row).findViewById(R.id.agreeTv).performClick();
		settle();
		assertEquals("已同意", toast());
		// Agreeing must update both sides: the request at the driver's index 3 and the matching
		// entry in the requester's own friends.
		assertEquals(0, driver.friends.get(3).datastatus);
		assertEquals(0, nameless.friends.get(0).datastatus);
	}

	@Test
	public void tickedMembersAreDeletedAndOnlyThey() {
		User driver = driver();
		MyCricleFriendActivity screen = circle(true);
		assertEquals(Arrays.asList("赵老板", "王老板", "李师傅"), names(screen));
		// A long press opens the tools bar and shows the checkboxes.
		longPress(screen, 1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.toolsRL).getVisibility());
		// ticked then unticked: a redraw keeps it unticked and nothing is to delete
		row(screen, 1).findViewById(R.id.phoneCheckBox).performClick();
		row(screen, 1).findViewById(R.id.phoneCheckBox).performClick();
		assertFalse(((android.widget.CheckBox) row(screen, 1).findViewById(R.id.phoneCheckBox)).isChecked());
		click(screen, R.id.deleteTv);
		assertEquals("请选择要删除的机油", toast());
		// Only the third member is ticked. The confirmation is taken through the dialog's negative
		// button, and the deletion must also empty the other user's friends list.
		row(screen, 2).findViewById(R.id.phoneCheckBox).performClick();
		click(screen, R.id.deleteTv);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("删除成功", toast());
		assertEquals(Arrays.asList("赵老板", "王老板"), names(screen));
		assertEquals(2, driver.friends.size());
		assertTrue(server.users.byPhone.get("13800000002").friends.isEmpty());
		// After a deletion no tick remains, so a second delete asks for a selection.
		click(screen, R.id.deleteTv);
		assertEquals("请选择要删除的机油", toast());
		// closing the tools hides the boxes and forgets the ticks
		row(screen, 1).findViewById(R.id.phoneCheckBox).performClick();
		click(screen, R.id.dismissTv);
		assertEquals(View.GONE, row(screen, 1).findViewById(R.id.phoneCheckBox).getVisibility());
		click(screen, R.id.deleteTv);
		assertEquals("请选择要删除的机油", toast());
		longPress(screen, 1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.toolsRL).getVisibility());
	}

	@Test
	public void aMemberIsAddedDirectly() {
		User driver = driver();
		MyCricleFriendActivity screen = circle(false);
		click(screen, R.id.addTextView);
		// The add screen inherits the list's mode; from observers the extra is false.
		Intent intent = nextStarted();
		assertFalse(intent.getBooleanExtra("name", true));
		DirectlyaddCricleActivity add = start(DirectlyaddCricleActivity.class, intent);
		// Checks run in this order: empty name, then a number that is too short, then a number
		// already on the list, then the network. Each failure keeps the screen open; only success
		// finishes it and reopens the list.
		click(add, R.id.add_phone_btn);
		assertEquals("姓名不能为空!", toast());
		type(add, R.id.my_cricle_name_ed, "刘老板");
		type(add, R.id.my_cricle_num_ed, "1390000003");
		click(add, R.id.add_phone_btn);
		assertEquals("请正确输入手机号!", toast());
		// already an observer: the refusal is shown and the screen stays
		type(add, R.id.my_cricle_num_ed, "13900000013");
		click(add, R.id.add_phone_btn);
		assertEquals("已添加过该号码", toast());
		assertFalse(add.isFinishing());
		type(add, R.id.my_cricle_num_ed, "13900000030");
		CargoBoardTest.network(server, false);
		click(add, R.id.add_phone_btn);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_data_pass), toast());
		assertFalse(add.isFinishing());
		CargoBoardTest.network(server, true);
		click(add, R.id.add_phone_btn);
		assertEquals("添加成功!", toast());
		// The new observer is appended after the one already on the server, at index 1.
		assertEquals("13900000030", driver.viewers.get(1).phone);
		assertTrue(add.isFinishing());
		assertEquals(MyCricleFriendActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void contactsNotYetInTheCircleAreAddedFromTheAddressBook() {
		User driver = driver();
		// Registering under the contacts authority sends the picker's address-book query to the
		// Contacts class above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MyCricleFriendActivity screen = circle(true);
		screen.findViewById(R.id.phone_head).performClick();
		AddCricleActivity add = start(AddCricleActivity.class, nextStarted());
		ListView contacts = (ListView) add.findViewById(R.id.my_phone_info_lv);
		assertEquals(2, contacts.getCount());
		// Clicking position 1 sends a request to the second contact. It is appended as friend
		// index 3 with datastatus 1, so it is still pending.
		contacts.performItemClick(null, 1, 1);
		settle();
		Member request = driver.friends.get(3);
		assertEquals("13900000031", request.phone);
		assertEquals("刘老板", request.name);
		assertEquals(1, request.datastatus);
		assertTrue(add.isFinishing());
	}

	@Test
	public void membersLoadedAfterAFailedFirstLoadShowTheirInfoInTheHintsRow() {
		driver();
		// Starting offline makes the first load fail. The list then holds only the hint row at
		// child 1, with its info section hidden.
		CargoBoardTest.network(server, false);
		MyCricleFriendActivity screen = circle(true);
		CargoBoardTest.network(server, true);
		ListView list = (ListView) screen.findViewById(R.id.myListInfo);
		View hint = list.getChildAt(1);
		assertEquals(View.GONE, hint.findViewById(R.id.info_ll).getVisibility());
		CargoBoardTest.pull(screen, R.id.contact_list, -400);
		settle();
		assertEquals(3, screen.list.size());
		// After a successful pull the same view object must stay at child 1 and now show its info
		// section.
		assertEquals(hint, list.getChildAt(1));
		assertEquals(View.VISIBLE, hint.findViewById(R.id.info_ll).getVisibility());
	}

	@Test
	public void aStaleSessionAsksToLogInAgainAndLeavesTheHintRow() {
		driver();
		// A fresh skey makes the first load hit a stale session, so the screen asks to log in
		// again.
		server.users.newSkey(server.users.byPhone.get("13800000001"));
		MyCricleFriendActivity screen = circle(true);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_in_other),
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no member loaded, position 0 maps to the hint row, and a long press there must not
		// open the tools.
		longPress(screen, 0);
		assertEquals(View.GONE, screen.findViewById(R.id.toolsRL).getVisibility());
	}
}
