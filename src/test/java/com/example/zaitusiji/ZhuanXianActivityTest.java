/*
 * Tests the screen where a driver keeps his routes. Routes are held as comma-separated "start-end"
 * pairs, both in the "carspecialline" preference and in field "9" of the server's user. Ends are
 * picked from a province and city popup, and rows are added or deleted after a confirm dialog.
 * Saving or going back writes the list to the server and locally. A stale session writes nothing.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.zaitusiji.caozuo.ZhuanXianActivity;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class ZhuanXianActivityTest extends AppTestBase {

	private static final String DRIVER = "13800000001";
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the screen once its province list (read on a thread of its own) is there. */
	private ZhuanXianActivity open(String savedRoutes) throws Exception {
		loginAs(DRIVER);
		// commit() writes synchronously, so the screen sees the saved routes when it starts.
		app.getSharedPreferences("userInfo", 0).edit().putString("carspecialline", savedRoutes).commit();
		ZhuanXianActivity screen = start(ZhuanXianActivity.class);
		Field provinces = BaseActivity.class.getDeclaredField("mProvinceDatas");
		provinces.setAccessible(true);
		// Polls the private province list up to 100 times, 50 ms apart (about 5 seconds). It
		// returns even if the list is still null, and then the picks that follow find nothing.
		for (int i = 0; i < 100 && provinces.get(screen) == null; i++) {
			Thread.sleep(50);
		}
		return screen;
	}

	/** Opens the picker of one end and picks a city (or 全境) of a province. */
	private void pick(ZhuanXianActivity screen, int end, String province, String city) {
		click(screen, end);
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		RadioGroup provinces = picker.findViewById(R.id.provide);
		// Every radio button whose text equals the province exactly is clicked.
		for (int i = 0; i < provinces.getChildCount(); i++) {
			if (((RadioButton) provinces.getChildAt(i)).getText().equals(province)) {
				provinces.getChildAt(i).performClick();
			}
		}
		settle();
		// The city list is read after settle(), so it holds the chosen province's cities.
		ListView cities = picker.findViewById(R.id.city);
		for (int i = 0; i < cities.getCount(); i++) {
			if (cities.getItemAtPosition(i).equals(city)) {
				// The item is clicked with no view, and its position passed as the id.
				cities.performItemClick(null, i, i);
			}
		}
		settle();
	}

	private ListView routes(ZhuanXianActivity screen) {
		return screen.findViewById(R.id.listInfoLv);
	}

	private void delete(ZhuanXianActivity screen, int row) {
		// The row's view is built from the adapter, its delete control is tapped, and the dialog's
		// positive button confirms.
		routes(screen).getAdapter().getView(row, null, routes(screen)).findViewById(R.id.deleteSrcTv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void routesAreAddedDeletedAndSaved() throws Exception {
		ZhuanXianActivity screen = open("");
		// Picking 全境 for 江苏 gives the end "江苏".
		pick(screen, R.id.beginSrcTv, "浙江", "杭州");
		pick(screen, R.id.endSrcTv, "江苏", "全境");
		click(screen, R.id.addSrcTv);
		// Only the start is picked again, so the second route keeps the end 江苏. Deleting row 1
		// then leaves "杭州-江苏" to be saved.
		pick(screen, R.id.beginSrcTv, "广东", "深圳");
		click(screen, R.id.addSrcTv);
		delete(screen, 1);
		click(screen, R.id.saveTv);
		assertEquals("杭州-江苏", server.users.byPhone.get(DRIVER).fields.get("9"));
		assertEquals("杭州-江苏", new DataUtil(app).getcarspecialline());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aMissingEndIsRefusedAndDeletingEverySavedRouteIsSaved() throws Exception {
		// Two pairs separated by a comma become two rows.
		ZhuanXianActivity screen = open("杭州-江苏,深圳-成都");
		assertEquals(2, routes(screen).getCount());
		click(screen, R.id.addSrcTv);
		assertEquals("请正确选择起点", toast());
		pick(screen, R.id.beginSrcTv, "北京", "全境");
		click(screen, R.id.addSrcTv);
		assertEquals("请正确选择终点", toast());
		delete(screen, 0);
		delete(screen, 0);
		// Going back also saves, so deleting both rows writes "" to the server and the preference.
		click(screen, R.id.backTv);
		assertEquals("", server.users.byPhone.get(DRIVER).fields.get("9"));
		assertEquals("", new DataUtil(app).getcarspecialline());
	}

	@Test
	public void aStaleSessionAsksToLogInAgainOnTheOpenScreen() throws Exception {
		ZhuanXianActivity screen = open("杭州-江苏");
		// A new server skey makes the one the app holds stale.
		server.users.newSkey(server.users.byPhone.get(DRIVER));
		click(screen, R.id.backTv);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(screen.isFinishing());
		// Field "9" was never written, and the local routes keep their old value.
		assertNull(server.users.byPhone.get(DRIVER).fields.get("9"));
		assertEquals("杭州-江苏", new DataUtil(app).getcarspecialline());
	}
}
