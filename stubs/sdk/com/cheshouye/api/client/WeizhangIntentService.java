/*
 * Stand-in for the cheshouye SDK's start-up service, which the app starts with its appId and
 * appKey. The query stand-in (WeizhangClient) reads its data file itself: nothing to set up.
 */
package com.cheshouye.api.client;

import android.app.IntentService;
import android.content.Intent;

public class WeizhangIntentService extends IntentService {
	public WeizhangIntentService() {
		super("WeizhangIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
