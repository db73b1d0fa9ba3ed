/*
 * Extension context that gives the AIR runtime its native functions as a name-to-function map. The
 * runtime takes the map and then calls each function by its string key. It passes this context to
 * the function, and the function reaches the hosting activity through it.
 */
package com.pelvaro.fyzb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class FyzbContext extends FREContext {
	
	public final static String CPUINFO_FUNCTION = "cpuinfo_function";
	public final static String RESOLUTION_FUNCTION = "resolution_function";
	public final static String UPDATE_FUNCTION = "update_function";
	public final static String CHECKCONNECTION_FUNCTION = "checkconnection_function";
	public final static String URLCONTENT_FUNCTION = "urlcontent_function";
	public final static String STATSERVICE_FUNCTION = "statservice_function";
	public final static String BRIGHTNESS_FUNCTION = "brightness_function";


	public FyzbContext() {
		super();
	}

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put(CPUINFO_FUNCTION, new CpuInfoFunction());
		map.put(RESOLUTION_FUNCTION, new ResolutionFunction());
		map.put(UPDATE_FUNCTION, new UpdateFunction3());
		map.put(CHECKCONNECTION_FUNCTION, new CheckConnectionFunction());
		map.put(URLCONTENT_FUNCTION, new URLContentFunction());
		map.put(STATSERVICE_FUNCTION, new StatServiceFunction());
		map.put(BRIGHTNESS_FUNCTION, new BrightnessFunction());
		return map;
	}

}
