/*
 * Base class for the app's Robolectric tests. It shares the PlatformServer started by
 * StandInApplication and drives screens by view id. After each start or click it runs the main
 * looper and the app's background tasks until both are idle, so assertions see finished network
 * results.
 */
package com.example.zaitusiji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Runs the app on Robolectric against the platform stand-in that StandInApplication starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * One server for the process, stopped after every test.
	 */
	protected final PlatformServer server = StandInApplication.server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs the driver in as DengLu leaves it: skey and account in prefs "userInfo". */
	protected void loginAs(String phone) {
		// Calls newSkey on the server so the stored skey is valid there.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("skey", server.users.newSkey(server.users.byPhone.get(phone)))
				.putString("account", phone).commit();
	}

	/** Lets the screens and their background tasks run until nothing is left to do. */
	protected void settle() {
		// Capped at 200 rounds so work that keeps rescheduling itself cannot hang a test.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Main-looper messages may queue background tasks, and those tasks post results back,
			// so both are drained in turns; it returns only after a round where no task ran and
			// none is queued after a further idle.
			if (StandInApplication.background.runAll() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				if (!StandInApplication.background.hasQueuedTasks()) {
					return;
				}
			}
		}
	}

	/** Starts the app's launcher screen as a phone does. */
	protected Activity launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Loads the class named by the launch intent and starts it with that same intent.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent);
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume and makes the activity visible before settle().
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return controller.get();
	}

	protected void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		view.performClick();
		settle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Intent nextStarted() {
		// Takes the next started-activity intent off Robolectric's queue, consuming it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
