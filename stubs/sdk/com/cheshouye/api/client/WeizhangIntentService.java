package com.cheshouye.api.client;

import android.app.IntentService;
import android.content.Intent;

// SKELETON: to be written
public class WeizhangIntentService extends IntentService {
	public WeizhangIntentService() {
		super("WeizhangIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
