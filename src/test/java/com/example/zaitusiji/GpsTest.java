/*
 * Runs the Gps service against simulated location fixes, then checks what reaches the platform's
 * tracking store and the local gps queue table. track starts the service with a guanjian extra.
 * fix moves the clock on ten seconds and feeds a point a set distance north. minutesPass ages the
 * service's last kept point by rewriting its private shijian field. Uploads are read back as the
 * status of each point sent for the driver, and queued points are counted straight from the gps
 * table.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.example.zaitusiji.gps.Gps;
import com.example.zaitusiji.gps.GpsActivity;
import com.example.zaitusiji.gps.GpsBrocastReciver;
import com.example.zaitusiji.toosl.MySQL;
import com.example.zaitusiji.toosl.Toosl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GpsTest extends AppTestBase {

	private static final String DRIVER = "13800000001";
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@After
	public void gpsLevelBack() {
		Toosl.gpslevel = 0;
	}

	/** Gps as the home screen starts it when the driver takes on an order. */
	private Gps track(int guanjian) {
		// Creates the service and delivers one start command with flags 0 and start id 1, carrying
		// the given guanjian value.
		return Robolectric.buildService(Gps.class, new Intent(app, Gps.class).putExtra("guanjian", guanjian))
				.create().startCommand(0, 1).get();
	}

	/** A fix so many metres north of the start, from the given provider. */
	private void fix(String provider, double metresNorth) {
		Location location = new Location(provider);
		// 111195 metres is about one degree of latitude, so 700 metres north gives 30 + 700 /
		// 111195, roughly 30.0063, at a fixed longitude of 120.
		location.setLatitude(30 + metresNorth / 111195);
		location.setLongitude(120);
		location.setTime(System.currentTimeMillis());
		// Advancing ten seconds before stamping the elapsed time puts successive fixes ten seconds
		// apart, so 600 metres between two fixes covers a long way in a short time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(location);
		settle();
	}

	/** The last point Gps recorded was taken so many minutes earlier. */
	private void minutesPass(Gps gps, int minutes) throws Exception {
		Field last = Gps.class.getDeclaredField("shijian");
		last.setAccessible(true);
		// Rewinds the field by minutes times 60000 ms, e.g. 61 minutes moves it back 3,660,000 ms.
		// This reflection breaks if shijian is renamed or loses its long type.
		last.setLong(gps, last.getLong(gps) - minutes * 60000L);
	}

	private List<String> uploadedStatuses() {
		List<String> statuses = new ArrayList<>();
		// Index 3 of each uploaded point is its status. A driver with no points yields an empty
		// list.
		for (String[] point : server.tracking.points.getOrDefault(DRIVER, new ArrayList<String[]>())) {
			statuses.add(point[3]);
		}
		return statuses;
	}

	private long queued(String where, String... args) {
		// A null where clause counts every row, whatever its isread flag.
		return DatabaseUtils.queryNumEntries(new MySQL(app).getReadableDatabase(), "gps", where, args);
	}

	/** Gps's record of fixes (logupdate2) and of kept points (logupdate4) is the app's own, not on shared storage. */
	private void loggedPrivately(String name) {
		assertTrue(new File(app.getFilesDir(), name).exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), name).exists());
	}

	@Test
	public void aTrackedTripUploadsItsPointsAndEmptiesTheQueue() throws Exception {
		loginAs(DRIVER);
		Gps gps = track(1);
		fix(LocationManager.NETWORK_PROVIDER, 0);
		fix(LocationManager.NETWORK_PROVIDER, 100);
		minutesPass(gps, 1);
		fix(LocationManager.NETWORK_PROVIDER, 700);
		// Of the three fixes, only two are expected on the platform, with statuses 1 and 2, and
		// the queue is expected to be empty afterwards.
		assertEquals("[1, 2]", uploadedStatuses().toString());
		assertEquals(0, queued(null));
		// A non-zero id shows that the service posted a foreground notification.
		assertNotEquals(0, shadowOf(gps).getLastForegroundNotificationId());
		loggedPrivately("logupdate2.txt");
		loggedPrivately("logupdate4.txt");
	}

	@Test
	public void aFailedUploadKeepsThePointsUntilOneGoesThrough() throws Exception {
		loginAs(DRIVER);
		// With the stale key the first upload is expected to fail, leaving one unread row queued.
		server.users.newSkey(server.users.byPhone.get(DRIVER));
		Gps gps = track(1);
		fix(LocationManager.NETWORK_PROVIDER, 0);
		assertEquals(1, queued("isread=?", "false"));
		// Setting the HTTPS proxy port to 1 is expected to make the next attempt fail too, so the
		// second point joins the queue.
		System.setProperty("https.proxyPort", "1");
		minutesPass(gps, 61);
		fix(LocationManager.NETWORK_PROVIDER, 10);
		assertEquals(2, queued("isread=?", "false"));
		// With the proxy back on the test server and a fresh login, the third fix is expected to
		// flush all three points as 1, 2, 2 and empty the table.
		server.useAsProxy();
		loginAs(DRIVER);
		minutesPass(gps, 61);
		fix(LocationManager.NETWORK_PROVIDER, 20);
		assertEquals("[1, 2, 2]", uploadedStatuses().toString());
		assertEquals(0, queued(null));
	}

	@Test
	public void offlineFixesComeFromGpsAndWaitForTheNetwork() throws Exception {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network means offline, so the GPS-provider fix is expected to be queued
		// rather than sent.
		shadowOf(network).setActiveNetworkInfo(null);
		loginAs(DRIVER);
		Gps gps = track(1);
		fix(LocationManager.GPS_PROVIDER, 0);
		assertEquals(1, queued("isread=?", "false"));
		shadowOf(network).setActiveNetworkInfo(online);
		minutesPass(gps, 61);
		fix(LocationManager.GPS_PROVIDER, 10);
		assertEquals("[1, 2]", uploadedStatuses().toString());
	}

	@Test
	public void aJumpIsNotKeptAndStrictGpsAsksOnceForTheSettings() {
		// Strict level 1 with the GPS provider off is expected to open the location settings
		// exactly once, which is why the second nextStarted returns null.
		Toosl.gpslevel = 1;
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		loginAs(DRIVER);
		track(0);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		assertNull(nextStarted());
		fix(LocationManager.GPS_PROVIDER, 0);
		fix(LocationManager.GPS_PROVIDER, 600);
		// After the 600-metre step, only one point, with status 2, is expected on the platform.
		assertEquals("[2]", uploadedStatuses().toString());
	}

	@Test
	public void theKeepAliveBroadcastAndGpsActivityRestartTracking() {
		loginAs(DRIVER);
		track(1);
		settle();
		// Right after it starts, a restart of Gps is expected to have been requested with the same
		// guanjian value of 1.
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(Gps.class.getName(), restart.getComponent().getClassName());
		assertEquals(1, restart.getIntExtra("guanjian", -1));
		fix(LocationManager.NETWORK_PROVIDER, 0);
		GpsActivity screen = start(GpsActivity.class);
		assertEquals("请开启GPS定位.....", toast());
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// The settings request must not carry FLAG_ACTIVITY_NEW_TASK, because a result started
		// into a new task is not delivered back to the calling screen.
		assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
		// A cancelled settings screen is expected to restart Gps with guanjian 4 and to close
		// GpsActivity.
		assertEquals(4, shadowOf(app).getNextStartedService().getIntExtra("guanjian", -1));
		assertTrue(screen.isFinishing());
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, Gps.class);
		ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Once ActivityManager reports Gps as running, the keep-alive broadcast is expected to
		// start no service.
		shadowOf(activities).setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent("com.example.zaitusiji.gps.GpsBrocastReciver").setClass(app, GpsBrocastReciver.class));
		settle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
