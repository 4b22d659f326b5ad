/*
 * Launches the app as the logged-in driver 13800000001 and checks three things: the first screen
 * is the home screen, it shows the driver's name, and the profile picture's file id and an encoded
 * copy of the picture are saved under "userInfo".
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.example.zaitusiji.toosl.MyApplication;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void theLauncherIsTheHomeScreenWithTheDriversProfile() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.users.files.put("me.png", png.toByteArray());
		server.users.byPhone.get("13800000001").fields.put("0", "me.png");
		// Logging in comes before launch(), so the launcher opens the home screen for this driver.
		loginAs("13800000001");
		Activity screen = launch();
		assertNotNull(MyApplication.getInstance().getOptions());
		assertTrue(screen.getWindow().getDecorView().isShown());
		assertEquals("com.example.zaitusiji.caozuo.SjJiShouYeActivity", screen.getClass().getName());
		assertEquals("张师傅", ((TextView) screen.findViewById(R.id.persion_name)).getText().toString());
		SharedPreferences prefs = screen.getSharedPreferences("userInfo", 0);
		assertEquals("me.png", prefs.getString("touxiangid", null));
		assertNotNull(prefs.getString("bitmap", null));
	}
}
