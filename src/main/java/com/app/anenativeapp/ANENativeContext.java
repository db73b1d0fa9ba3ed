/*
 * Exposes one native function to the AIR side under the name ANENativeFunction1. getFunctions
 * builds a new map and a new function instance on every call, and dispose has nothing to release.
 */
package com.app.anenativeapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ANENativeContext extends FREContext {

	public final static String ANENATIVE_FUNCTION1 = "ANENativeFunction1";

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put(ANENATIVE_FUNCTION1, new ANENativeFunction1());
		return map;
	}

}
