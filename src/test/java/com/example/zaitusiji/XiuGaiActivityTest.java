/*
 * Tests the change-password screen. change() fills the old, new and repeated password fields and
 * taps update. On success a toast asks the driver to log in again, the login screen is started and
 * both screens close; afterwards only the new password logs in. Refusals leave the server's
 * password at "123456" and the update button enabled. A stopped server produces the load_data_pass
 * message.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.zaitusiji.caozuo.DengLu;
import com.example.zaitusiji.caozuo.SheZhiActivity;
import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.example.zaitusiji.caozuo.XiuGaiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class XiuGaiActivityTest extends AppTestBase {

	private void change(XiuGaiActivity screen, String old, String now, String again) {
		type(screen, R.id.oldPwd, old);
		type(screen, R.id.newPwd, now);
		type(screen, R.id.oneAginPwd, again);
		click(screen, R.id.updateTv);
	}

	@Test
	public void theNewPasswordReplacesTheOldOneAndTheScreensClose() {
		loginAs("13800000001");
		// The settings screen is opened underneath so the test can check that a successful change
		// closes it as well.
		SheZhiActivity below = start(SheZhiActivity.class);
		XiuGaiActivity screen = start(XiuGaiActivity.class);
		change(screen, "123456", "abc456", "abc456");
		assertEquals("密码修改成功,请重新登录", toast());
		assertEquals(DengLu.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(below.isFinishing());
		assertTrue(screen.isFinishing());
		// The login screen is started by the test itself, not from the started intent, to try both
		// passwords.
		DengLu login = start(DengLu.class);
		type(login, R.id.password, "123456");
		click(login, R.id.login);
		assertEquals("密码错误", toast());
		type(login, R.id.password, "abc456");
		click(login, R.id.login);
		assertEquals(SjJiShouYeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void missingOrMismatchedOrWrongPasswordsAndNoAnswerAreRefused() {
		loginAs("13800000001");
		XiuGaiActivity screen = start(XiuGaiActivity.class);
		// The refusals are checked in order: an empty old password, new passwords that differ
		// ("abc456" vs "abc457"), and then a wrong old password.
		change(screen, "", "abc456", "abc456");
		assertEquals("请正确输入原始密码!", toast());
		change(screen, "123456", "abc456", "abc457");
		assertEquals("两次输入新密码不相等!", toast());
		change(screen, "999999", "abc456", "abc456");
		assertEquals("原密码错误", toast());
		assertEquals("123456", server.users.byPhone.get("13800000001").password);
		assertTrue(screen.findViewById(R.id.updateTv).isEnabled());
		server.stop();
		change(screen, "123456", "abc456", "abc456");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_data_pass), toast());
		assertTrue(screen.findViewById(R.id.updateTv).isEnabled());
		assertFalse(screen.isFinishing());
		// The password is read straight from the server's user table, not over the network.
		assertEquals("123456", server.users.byPhone.get("13800000001").password);
	}
}
