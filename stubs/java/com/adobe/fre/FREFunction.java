// Stand-in for Adobe AIR's FREFunction (AIR runtime's Java API, not to be had here).
package com.adobe.fre;

public interface FREFunction {

	FREObject call(FREContext context, FREObject[] args);
}
