/*
 * Extension entry point; every createContext call returns a new FyzbContext, whatever context type
 * is asked for.
 */
package com.pelvaro.fyzb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class FyzbExtension implements FREExtension {

	@Override
	public FREContext createContext(String arg0) {
		return new FyzbContext();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

	}

}
