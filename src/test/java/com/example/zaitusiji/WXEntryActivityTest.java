package com.example.zaitusiji;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.example.zaitusiji.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import kankan.wheel.widget.ProductServices;

public class WXEntryActivityTest extends AppTestBase {

	@Test
	public void theWeChatCallbackAndTheProductServiceAreDeclaredAndStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager packages = app.getPackageManager();
		assertTrue(packages.getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
		packages.getServiceInfo(new ComponentName(app, ProductServices.class), 0);
		assertTrue(start(WXEntryActivity.class).isFinishing());
		Robolectric.buildService(ProductServices.class).create().startCommand(0, 1).destroy();
	}
}
