/*
 * Native AIR function that reads or sets screen brightness, chosen by a string tag in the first
 * argument; the second argument is the level and only set uses it.
 */
package com.pelvaro.fyzb;

import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class BrightnessFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		Log.i("BrightnessFunction", "call");
		FREObject value = null;
		String tag = null;
		int intvalue = 0;
		try {
			tag = args[0].getAsString();
			intvalue = args[1].getAsInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays -1 and is returned if the system setting cannot be read.
		int bnValue = -1;
		if (tag.equals("get")){
			try {
				bnValue = Settings.System.getInt(ctx.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				value = FREObject.newObject(bnValue);
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
		}else if (tag.equals("set")){
			WindowManager.LayoutParams lp = ctx.getActivity().getWindow().getAttributes();
			// Maps a 0–255 level onto the window's 0–1 range, e.g. 128 gives about 0.502; only
			// this window's attributes change, not the system setting.
			lp.screenBrightness = intvalue/255f;
			ctx.getActivity().getWindow().setAttributes(lp);
			try {
				value = FREObject.newObject(-2);
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

}
