package com.example.zaitusiji;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host shadow: no activity here is an SDK sandbox activity (LocalActivityManager asks). */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false)
public class ShadowSandboxAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so LocalActivityManager starts every embedded activity as an ordinary one.
		return false;
	}
}
