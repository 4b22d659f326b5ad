/*
 * Reports whether an active network connection exists; the constructor must run once with any
 * Context before isNetworkConnected() is called, since the static method reads the application
 * context stored there.
 */
package com.example.zaitusiji.toosl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class WangLu {

	private static Context context;

	public WangLu(Context context) {
		WangLu.context = context.getApplicationContext();
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
