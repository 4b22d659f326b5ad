/*
 * Service that returns null from onBind, so clients cannot bind to it, and it overrides no other
 * callbacks.
 */
package com.example.zaitusiji.caozuo;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

@SuppressLint("HandlerLeak")
public class DWService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
