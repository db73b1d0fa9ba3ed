// Stand-in for Adobe AIR's FREExtension (AIR runtime's Java API, not to be had here).
package com.adobe.fre;

public interface FREExtension {

	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}
