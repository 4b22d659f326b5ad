package com.example.zaitusiji.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON: to be written
public class GpsBrocastReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
