/*
 * Sends every message to Android's log at info level under the given tag.
 */
package com.log;

import android.util.Log;

public class LogOut {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
