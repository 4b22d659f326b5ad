/*
 * Robolectric tests of the feedback screen against PlatformServer. A valid message is stored on
 * the server with the sender's account, and the screen closes. Empty text or text over 500
 * characters is refused with a toast and nothing is sent. A session replaced by a newer login
 * leads through a dialog back to DengLu.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.zaitusiji.caozuo.AdviceActivity;
import com.example.zaitusiji.caozuo.DengLu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdviceActivityTest extends AppTestBase {

	private static final String THANKS = "如获至宝，非常感谢您的反馈！";

	private String text(int length) {
		// Turns a zero-filled char array into a string of length copies of one character, e.g. 501
		// to go just over the limit.
		return new String(new char[length]).replace('\0', '好');
	}

	@Test
	public void feedbackReachesThePlatformAndTheScreenCloses() {
		loginAs("13800000001");
		AdviceActivity screen = start(AdviceActivity.class);
		type(screen, R.id.adviceEt, "希望能按城市筛选货源");
		click(screen, R.id.okTv);
		assertEquals(THANKS, toast());
		// Each stored opinion is an array holding the account, then the text.
		assertEquals("13800000001", server.users.opinions.get(0)[0]);
		assertEquals("希望能按城市筛选货源", server.users.opinions.get(0)[1]);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyFeedbackAndMoreThanFiveHundredCharactersAreRefused() {
		loginAs("13800000001");
		AdviceActivity screen = start(AdviceActivity.class);
		click(screen, R.id.okTv);
		assertEquals("输入内容不能为空", toast());
		type(screen, R.id.adviceEt, text(501));
		click(screen, R.id.okTv);
		assertEquals("意见反馈不能超过500字哦", toast());
		assertTrue(server.users.opinions.isEmpty());
	}

	@Test
	public void aSessionTakenByALoginElsewhereLeadsBackToTheLoginScreen() {
		loginAs("13800000001");
		// Issuing a new skey for the same user makes the one stored by loginAs stale, as a login
		// on another device would.
		server.users.newSkey(server.users.byPhone.get("13800000001"));
		AdviceActivity screen = start(AdviceActivity.class);
		type(screen, R.id.adviceEt, "希望能按城市筛选货源");
		click(screen, R.id.okTv);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_in_other),
				shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(DengLu.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(server.users.opinions.isEmpty());
	}
}
