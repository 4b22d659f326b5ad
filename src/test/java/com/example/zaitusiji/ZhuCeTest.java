/*
 * Tests registration. Registration asks for a phone, a code sent by SMS, and a password. Success
 * creates the user on the server with that password, saves the server's skey and the phone under
 * "userInfo", opens the home screen and closes this one. Bad input is refused with a toast and no
 * user is created.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.example.zaitusiji.caozuo.ZhuCe;

import org.junit.Test;

public class ZhuCeTest extends AppTestBase {

	private static final String PHONE = "13900000009";

	/**
	 * Opens a fresh registration screen, enters PHONE and taps the get-code button.
	 */
	private ZhuCe askForACode() {
		ZhuCe screen = start(ZhuCe.class);
		type(screen, R.id.shouji, PHONE);
		click(screen, R.id.sheng);
		return screen;
	}

	@Test
	public void theSmsCodeRegistersTheDriverAndOpensTheHomeScreen() {
		ZhuCe screen = askForACode();
		assertEquals("请收验证码", toast());
		assertFalse(screen.findViewById(R.id.sheng).isEnabled());
		type(screen, R.id.mim, "abc123");
		// The code is the digits of the latest SMS sent to PHONE.
		type(screen, R.id.yan, server.users.lastSms(PHONE).replaceAll("\\D", ""));
		click(screen, R.id.buttonzhuce);
		assertEquals("abc123", server.users.byPhone.get(PHONE).password);
		SharedPreferences prefs = screen.getSharedPreferences("userInfo", 0);
		// The saved skey must match the one the server issued to the new user.
		assertEquals(server.users.byPhone.get(PHONE).skey, prefs.getString("skey", ""));
		assertEquals(PHONE, prefs.getString("account", ""));
		Intent home = nextStarted();
		assertEquals(SjJiShouYeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aShortPhoneAnEmptyPasswordAndAWrongCodeAreRefused() {
		ZhuCe screen = start(ZhuCe.class);
		type(screen, R.id.shouji, "1390000");
		click(screen, R.id.sheng);
		assertEquals("您输入的手机号码不正确", toast());
		// A too-short phone gets no SMS at all.
		assertNull(server.users.lastSms("1390000"));
		// The second half runs on a new screen with a code already requested.
		screen = askForACode();
		type(screen, R.id.yan, "000000x");
		click(screen, R.id.buttonzhuce);
		assertEquals("输入密码", toast());
		type(screen, R.id.mim, "abc123");
		click(screen, R.id.buttonzhuce);
		assertEquals("验证码错误", toast());
		assertNull(server.users.byPhone.get(PHONE));
		assertFalse(screen.isFinishing());
	}
}
