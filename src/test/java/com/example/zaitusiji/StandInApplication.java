package com.example.zaitusiji;

import com.example.zaitusiji.toosl.MyApplication;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import platform.PlatformServer;

/**
 * The app as a phone starts it, with the platform stand-in up first and the proxy setting
 * pointing at it; background tasks wait on an executor that the tests run.
 */
public class StandInApplication extends MyApplication {

	static PlatformServer server;
	static PausedExecutorService background;

	@Override
	public void onCreate() {
		try {
			server = new PlatformServer(0).start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.useAsProxy();
		background = new PausedExecutorService();
		// Async tasks queue here and run only when a test runs this executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		super.onCreate();
	}
}
