/*
 * Native extension entry point for the AIR runtime: createContext returns a new ANENativeContext
 * on every call and ignores its argument, while the other three lifecycle methods only write a log
 * line.
 */
package com.app.anenativeapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.log.LogOut;

public class ANENativeExtension implements FREExtension{
	
	@Override
	public FREContext createContext(String arg0){
		LogOut.log("ANENativeExtension","ANENativeExtension createContext()");
		return new ANENativeContext();
	}

	@Override
	public void dispose() {
		LogOut.log("ANENativeExtension","ANENativeExtension dispose()");
	}

	@Override
	public void initialize() {
		LogOut.log("ANENativeExtension","ANENativeExtension initialize()");
	}
	
	@Override
	protected void finalize() throws Throwable{
		super.finalize();
		LogOut.log("ANENativeExtension","ANENativeExtension finalize()");
	}

}
