/*
 * Replaces a hidden platform class under Robolectric so its one static check answers false for any
 * context and intent. @Implements names the class by string because it is not part of the public
 * SDK.
 */
package com.app.anenativeapp;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The app is no SDK sandbox, so LocalActivityManager may start the tab pages under SDK 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
