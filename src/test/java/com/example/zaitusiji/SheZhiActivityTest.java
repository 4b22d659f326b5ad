/*
 * Tests the tools screen reached from home's main_tools_info. Each row must start its own screen,
 * checked by class name in the opened helper, which returns the intent for further checks. The two
 * rows that open MyCricleFriendActivity are told apart by their name extra: true for oilRl and
 * false for observerRl. When logged out, the history row goes to DengLu while the violation lookup
 * still opens directly.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.zaitusiji.caozuo.DengLu;
import com.example.zaitusiji.caozuo.HistoryOrderActivity;
import com.example.zaitusiji.caozuo.SearchCarInfoActivity;
import com.example.zaitusiji.caozuo.SetUpActivity;
import com.example.zaitusiji.caozuo.SheZhiActivity;
import com.example.zaitusiji.caozuo.XiuGaiActivity;
import com.example.zaitusiji.caozuo.ZhuanXianActivity;
import com.example.zaitusiji.searchorder.MyCricleFriendActivity;

import org.junit.Test;

/** The tools screen: home's 工具 opens it, and its rows open the screens nothing else does. */
public class SheZhiActivityTest extends AppTestBase {

	/**
	 * Fails at once if the click started a different class; the intent is returned so callers can
	 * inspect its extras.
	 */
	private Intent opened(SheZhiActivity screen, int row, Class<?> expected) {
		click(screen, row);
		Intent intent = nextStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homesToolsOpensThisScreenAndEachRowItsScreen() throws Exception {
		loginAs("13800000001");
		click(launch(), R.id.main_tools_info);
		Intent tools = nextStarted();
		assertEquals(SheZhiActivity.class.getName(), tools.getComponent().getClassName());
		SheZhiActivity screen = start(SheZhiActivity.class, tools);
		opened(screen, R.id.photoPwdUp, XiuGaiActivity.class);
		opened(screen, R.id.violationRl, SearchCarInfoActivity.class);
		// Each default is the opposite of the expected value, so an intent lacking the name extra
		// fails the check.
		assertTrue(opened(screen, R.id.oilRl, MyCricleFriendActivity.class).getBooleanExtra("name", false));
		assertFalse(opened(screen, R.id.observerRl, MyCricleFriendActivity.class).getBooleanExtra("name", true));
		opened(screen, R.id.historyRl, HistoryOrderActivity.class);
		opened(screen, R.id.zhuanxianRl, ZhuanXianActivity.class);
		opened(screen, R.id.setUpRl, SetUpActivity.class);
	}

	@Test
	public void loggedOutARowThatNeedsALoginOpensTheLoginScreen() {
		SheZhiActivity screen = start(SheZhiActivity.class);
		// The history row needs a login, while the violation lookup opens without one.
		opened(screen, R.id.historyRl, DengLu.class);
		opened(screen, R.id.violationRl, SearchCarInfoActivity.class);
	}
}
