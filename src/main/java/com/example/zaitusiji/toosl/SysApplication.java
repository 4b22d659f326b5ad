/*
 * Keeps one process-wide list of activities in a single shared instance so that exit() can finish
 * them all at once; callers add entries, duplicates included, and only exit() removes them.
 */
package com.example.zaitusiji.toosl;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面,退出时全部关闭
 */
public class SysApplication {

	private static SysApplication instance = new SysApplication();
	private List<Activity> activities = new ArrayList<Activity>();

	public static SysApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
