// Stand-in for the Baidu Mobstat analytics SDK's StatService (outside service, not to be had here):
// it keeps what it is told and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	private static String appKey;
	private static String appChannel;
	private static int exceptionLogFlags;
	private static int logSenderDelay;
	private static SendStrategyEnum sendStrategy;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppChannel(String channel) {
		appChannel = channel;
	}

	public static void setOn(Context context, int flags) {
		exceptionLogFlags = flags;
	}

	public static void setLogSenderDelayed(int seconds) {
		logSenderDelay = seconds;
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int days, boolean onlyWifi) {
		// days and onlyWifi are dropped here, while the SDK uses them to time and limit sending.
		sendStrategy = strategy;
	}
}
