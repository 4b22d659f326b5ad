/*
 * Checks whether a service is running by scanning every running service the ActivityManager
 * reports and matching its fully qualified class name exactly against className.
 */
package com.example.zaitusiji.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

public class ServiceUtils {

	// 服务是否在运行
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
