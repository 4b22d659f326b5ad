/*
 * Tests the forgot-password screen end to end. A code is sent to the phone, and the test reads
 * that SMS back from the server's user table to type the code in. The right code makes the server
 * text the password and close the screen; bad input or an unknown phone gets a toast.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.zaitusiji.caozuo.WangJiActivity;

import org.junit.Test;

public class WangJiActivityTest extends AppTestBase {

	/**
	 * Keeps only the digits of an SMS: "code 4821." gives "4821".
	 */
	private String code(String sms) {
		return sms.replaceAll("\\D", "");
	}

	@Test
	public void theRightCodeSendsThePasswordAndClosesTheScreen() {
		WangJiActivity screen = start(WangJiActivity.class);
		type(screen, R.id.zhanghao, "13800000001");
		click(screen, R.id.huoqu);
		assertEquals("请查看验证码", toast());
		// The get-code button stays disabled once a code has gone out.
		assertFalse(screen.findViewById(R.id.huoqu).isEnabled());
		type(screen, R.id.yanzhenma, code(server.users.lastSms("13800000001")));
		click(screen, R.id.queding);
		// The password arrives as a new SMS, which replaces the code as the phone's latest
		// message.
		assertEquals("您的密码是123456", server.users.lastSms("13800000001"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUnknownPhoneIsToldToRegister() {
		WangJiActivity screen = start(WangJiActivity.class);
		type(screen, R.id.zhanghao, "13900000009");
		click(screen, R.id.huoqu);
		assertTrue(toast().contains("号码不存在"));
		// Refusing an unknown phone sends it nothing.
		assertNull(server.users.lastSms("13900000009"));
	}

	@Test
	public void aShortPhoneAnEmptyCodeAndAWrongCodeAreRefused() {
		WangJiActivity screen = start(WangJiActivity.class);
		// Seven digits is too short and is refused before any request.
		type(screen, R.id.zhanghao, "1380000");
		click(screen, R.id.huoqu);
		assertEquals("您输入的手机号码不正确，请重新输入", toast());
		type(screen, R.id.zhanghao, "13800000001");
		click(screen, R.id.huoqu);
		click(screen, R.id.queding);
		assertEquals("验证码不能为空", toast());
		// The trailing "x" means this can never equal an all-digit code, so the test cannot pass
		// by chance.
		type(screen, R.id.yanzhenma, "000000x");
		click(screen, R.id.queding);
		assertEquals("验证码错误", toast());
		assertFalse(screen.isFinishing());
		assertTrue(screen.findViewById(R.id.queding).isEnabled());
	}
}
