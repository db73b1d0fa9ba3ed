/*
 * Native AIR function that returns the activity display's size in pixels as a width*height string.
 */
package com.pelvaro.fyzb;

import android.util.DisplayMetrics;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ResolutionFunction implements FREFunction{

	@Override
	public FREObject call(FREContext ctx, FREObject[] arg1) {
		FREObject value = null;
		
		DisplayMetrics dm= new DisplayMetrics();
		ctx.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
  
  
		// A 1080 by 1920 display gives "1080*1920"; if the object cannot be created, null is
		// returned.
		String screen = ""+dm.widthPixels + "*"+dm.heightPixels;
		
		try{
			value = FREObject.newObject(screen);
		}catch(Exception e){
			
		}
		
		
		return value;
	}

}
