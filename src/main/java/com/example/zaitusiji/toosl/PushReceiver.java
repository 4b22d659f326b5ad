/*
 * Handles broadcasts from the push SDK. For action 10001 it acknowledges the message and turns its
 * payload into a notification that opens SjJiShouYeActivity with extras. For action 10002 it saves
 * the client ID under "cid" in the userInfo preferences and shows it in the activity's static text
 * view when that view exists. notifyId and data2 are static, so they carry over between broadcasts
 * within the process.
 */
package com.example.zaitusiji.toosl;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private SharedPreferences sp;
	public static NotificationManager manager;
	public static Notification notif;
	/**
	 * Incremented once per payload and used both as the notification ID and as the PendingIntent
	 * request code. Each notification therefore keeps its own extras under FLAG_UPDATE_CURRENT
	 * instead of replacing an earlier one.
	 */
	public static int notifyId = 0;
	public static String[] data2;
	@Override
	public void onReceive(Context context, Intent intent) {
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Bundle bundle = intent.getExtras();

		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据   由服务端自定义内容
			byte[] payload = bundle.getByteArray("payload");
			// smartPush第三方回执调用接口
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// Reports the message back with code 90001 before the payload is checked, so a message
			// without a payload is still acknowledged.
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			if (payload != null) {
				String data = new String(payload);
				data2 = zhua(data);
				notifyId++;
				Log.d("GetuiSdkDemo", "Got Payload:" + data);
			} else {
				break;// 没有透传数据,不弹通知
			}

			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notif = new Notification();
			notif.icon = R.drawable.push;
			notif.contentView = new RemoteViews(context.getPackageName(),
					R.layout.tongzhi);

			// Only the last '+'-separated part is parsed as JSON. For a payload "a+b+{...}", zhua
			// returns three parts and the third is used; with no '+', the whole payload is parsed.
			String str = data2[data2.length - 1];
			String c = "";
			Bundle extras = new Bundle();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(str);
				extras.putString("b", jsonObject.getString("b"));
				extras.putString("d", jsonObject.getString("d"));
				extras.putString("m", jsonObject.getString("m"));
				// If parsing fails, c stays empty and keys after the failing one are not copied,
				// but the notification is still posted.
				c = jsonObject.getString("c");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			notif.flags |= Notification.FLAG_AUTO_CANCEL;
			notif.defaults = Notification.DEFAULT_SOUND;
			notif.contentView.setTextViewText(R.id.xiaoxi, c);
			Intent intent1 = new Intent(Intent.ACTION_MAIN);
			intent1.setClass(context, SjJiShouYeActivity.class);
			intent1.putExtras(extras);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contextIntent = PendingIntent.getActivity(context,
					notifyId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

			notif.contentIntent = contextIntent;

			manager.notify(notifyId, notif);
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d("GetuiSdkDemo", "Got ClientID:" + cid);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("cid", cid);
			editor.commit();
			if (SjJiShouYeActivity.cid != null) {
				SjJiShouYeActivity.cid.setText(cid);
			}
			break;
		default:
			break;
		}
	}

	public String[] zhua(String data) {
		// split takes a regex, so the plus is escaped. Trailing empty parts are dropped: "a+b+"
		// yields two elements.
		String[] str = data.split("\\+");
		return str;
	}

	/**
	 * Returns true only when the top activity of the most recent task belongs to another package;
	 * an empty task list gives false.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
