/*
 * Stand-in for Getui's push SDK (an outside push service that can't be had here). initialize
 * hands the app its client id the way the service does: a broadcast to the app's push receiver
 * with int extra "action" 10002 and "clientid". A message comes the same way with "action" 10001
 * and "payload" bytes. Receipts sent back are recorded.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

	/** What the app's push receiver listens to. */
	public static final String ACTION = "com.igexin.sdk.action.pushmessage";

	private static final PushManager instance = new PushManager();

	/** Receipts: taskid, messageid and action of each. */
	public final List<String[]> receipts = new ArrayList<String[]>();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String clientid = sp.getString("clientid", null);
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientid).commit();
		}
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientid);
		context.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int action) {
		receipts.add(new String[] { taskid, messageid, String.valueOf(action) });
		return true;
	}
}
