/*
 * On any broadcast it receives, checks by class name whether the Gps service is running. If it is
 * not, it starts the service with the current static Gps.dataStatus as the "guanjian" extra; if it
 * is, nothing happens.
 */
package com.example.zaitusiji.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.zaitusiji.utils.ServiceUtils;

/**
 * Gps的保活广播(Gps开启、关闭时和每5秒的闹钟发来):服务没在运行就重新开启,
 * 带上还没记录的上传类型
 */
public class GpsBrocastReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ServiceUtils.isServiceRunning(context, Gps.class.getName())) {
			Intent gps = new Intent(context, Gps.class);
			gps.putExtra("guanjian", Gps.dataStatus);
			context.startService(gps);
		}
	}
}
