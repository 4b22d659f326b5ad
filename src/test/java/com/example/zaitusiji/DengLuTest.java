/*
 * Drives the login screen by typing a phone and password. A correct pair is expected to save the
 * account and the server's session key in the userInfo preferences, open the home screen, finish
 * the login screen and send a push broadcast. Each refused or unanswered attempt is expected to
 * toast its own message and leave the stored key empty.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.example.zaitusiji.caozuo.DengLu;
import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DengLuTest extends AppTestBase {

	/**
	 * Each call starts a fresh login screen, so the refusal test reuses the returned screen and
	 * retypes only the fields it changes.
	 */
	private DengLu logIn(String phone, String password) {
		DengLu screen = start(DengLu.class);
		type(screen, R.id.accounts, phone);
		type(screen, R.id.password, password);
		click(screen, R.id.login);
		return screen;
	}

	@Test
	public void theRightPasswordKeepsTheSessionAndOpensTheHomeScreen() {
		DengLu screen = logIn("13800000001", "123456");
		SharedPreferences prefs = screen.getSharedPreferences("userInfo", 0);
		assertEquals("13800000001", prefs.getString("account", ""));
		assertFalse(prefs.getString("skey", "").isEmpty());
		assertEquals(server.users.byPhone.get("13800000001").skey, prefs.getString("skey", ""));
		assertEquals(SjJiShouYeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		boolean pushStarted = false;
		// Every broadcast the application sent is scanned, because the push start is expected as
		// one carrying PushManager.ACTION with an action extra of 10002.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			pushStarted |= PushManager.ACTION.equals(sent.getAction()) && sent.getIntExtra("action", 0) == 10002;
		}
		assertTrue(pushStarted);
	}

	@Test
	public void aWrongPasswordEmptyFieldsABadPhoneAndABusyServerAreRefused() {
		DengLu screen = logIn("13800000001", "000000");
		assertEquals("密码错误", toast());
		type(screen, R.id.password, "");
		click(screen, R.id.login);
		assertEquals("请输入账号和密码", toast());
		type(screen, R.id.accounts, "23800000001");
		type(screen, R.id.password, "123456");
		click(screen, R.id.login);
		assertEquals("手机号码格式不正确", toast());
		// Stopping the server here means the fourth attempt, with a valid phone and the right
		// password, can fail only because no answer comes.
		server.stop();
		type(screen, R.id.accounts, "13800000001");
		click(screen, R.id.login);
		assertEquals("服务器忙，请稍后重试", toast());
		assertNull(nextStarted());
		assertEquals("", screen.getSharedPreferences("userInfo", 0).getString("skey", ""));
	}
}
