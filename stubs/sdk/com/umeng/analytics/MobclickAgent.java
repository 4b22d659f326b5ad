/*
 * Stand-in for Umeng's analytics SDK (an outside service that can't be had here):
 * session starts and ends are accepted and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
