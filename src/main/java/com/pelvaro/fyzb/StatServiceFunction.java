/*
 * Native AIR function that sets up the StatService statistics library and then echoes the key
 * back. It uses the app key passed as the first argument, a fixed channel, a delayed log sender
 * and an app-start send strategy.
 */
package com.pelvaro.fyzb;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

public class StatServiceFunction implements FREFunction {

	private Context context;
	private String appKey;
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject value = null;
		context = ctx.getActivity();

		try {
			// If reading the argument fails, the key from an earlier call on this instance is
			// used, or null on the first call.
			appKey = args[0].getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatService.setAppKey(appKey);
		StatService.setAppChannel("ruike");
		try {
			StatService.setOn(context, 1);
		} catch (Exception e) {
			Log.i("myTest", e.getMessage());
		}
		StatService.setLogSenderDelayed(10);
		try {
			StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, false);
		} catch (Exception e) {
			Log.i("myTest", e.getMessage());
		}
		try {
			value = FREObject.newObject(appKey);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return value;
	}

}
