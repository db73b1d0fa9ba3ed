/*
 * Answers the CPU info call with the string that FeedbackActivity.getCpuInfo returns.
 */
package com.pelvaro.fyzb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.app.anenativeapp.FeedbackActivity;

public class CpuInfoFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject value = null;
		try {
			value = FREObject.newObject(FeedbackActivity.getCpuInfo());
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return value;
	}

}
