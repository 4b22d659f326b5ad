package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.zaitusiji.toosl.MyApplication;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void theLauncherScreenShowsOnASetUpApp() throws Exception {
		Activity screen = launch();
		assertNotNull(MyApplication.getInstance().getOptions());
		assertTrue(screen.getWindow().getDecorView().isShown());
		assertEquals("com.example.zaitusiji.caozuo.WangJiActivity", screen.getClass().getName());
	}
}
