/*
 * Simulates the Getui push service by broadcasting its action to this package and checks what the
 * app does with it. A client id must be stored through DataUtil. A message with a payload must
 * post a notification whose view shows the payload's c text and whose tap opens SjJiShouYeActivity
 * with the m value. A message is acknowledged in the PushManager receipts whether or not it has a
 * payload.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushReceiverTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** What the Getui service sends the app's push receiver. */
	private void push(Intent extras) {
		// Restricting the broadcast to this package keeps it to the app's own receiver; settle
		// runs before any assertion reads the outcome.
		app.sendBroadcast(extras.setAction(PushManager.ACTION).setPackage(app.getPackageName()));
		settle();
	}

	@Test
	public void theClientIdIsKeptForTheHomeScreen() {
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "c0ffee01"));
		assertEquals("c0ffee01", new DataUtil(app).getCid());
	}

	@Test
	public void aMessageShowsANotificationThatOpensTheHomeScreen() {
		// The payload is a label, a plus sign and then JSON. In this message only c reaches the
		// notification text and only m the opening intent.
		String payload = "货源+{\"b\":\"1\",\"d\":\"2015-06-01\",\"m\":\"M001\",\"c\":\"您有一条新货源\"}";
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes())
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		Notification message = shown.get(shown.size() - 1);
		// The remote content view is inflated into a throwaway parent, only to read the xiaoxi
		// text it sets.
		TextView text = message.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.xiaoxi);
		assertEquals("您有一条新货源", text.getText().toString());
		Intent opens = shadowOf(message.contentIntent).getSavedIntent();
		assertEquals(SjJiShouYeActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("M001", opens.getStringExtra("m"));
		// Each receipt is a string array; the last one must hold the task id, the message id and
		// 90001.
		String[] receipt = PushManager.getInstance().receipts.get(PushManager.getInstance().receipts.size() - 1);
		assertEquals("t1 m1 90001", String.join(" ", receipt));
	}

	@Test
	public void aMessageWithoutPayloadIsAcknowledgedAndShowsNothing() {
		push(new Intent().putExtra("action", 10001).putExtra("taskid", "t2").putExtra("messageid", "m2"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without a payload nothing is posted, yet the message is still acknowledged with its own
		// ids.
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		String[] receipt = PushManager.getInstance().receipts.get(PushManager.getInstance().receipts.size() - 1);
		assertEquals("t2 m2 90001", String.join(" ", receipt));
	}
}
