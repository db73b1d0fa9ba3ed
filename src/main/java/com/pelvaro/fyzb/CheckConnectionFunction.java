/*
 * Native AIR function that reports, as a boolean object, whether any network on the device is
 * currently connected.
 */
package com.pelvaro.fyzb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class CheckConnectionFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		final boolean hasCon = isConnectingToInternet(ctx.getActivity());
		FREObject value = null;
		try {
			// If building the real result below throws, this false object is returned instead.
			value = FREObject.newObject(false);
		} catch (FREWrongThreadException e1) {
			e1.printStackTrace();
		}
		try {
			value = FREObject.newObject(hasCon);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		return value;
	}

	/**
	 * True when any network reports CONNECTED; false when the connectivity service or its network
	 * list is null, or when no network is connected.
	 */
	public boolean isConnectingToInternet(Context _context){
		ConnectivityManager connectivity = (ConnectivityManager)
				_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Boolean hasCon = false;
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						hasCon = true;
					}
				}  
			}  
		} 
		Log.i("Test",hasCon.toString());
		return hasCon;

	}

}
