// Stand-in for the Baidu Mobstat analytics SDK's SendStrategyEnum (outside service, not to be had
// here).
package com.baidu.mobstat;

public enum SendStrategyEnum {
	/**
	 * Only APP_START here; the SDK's enum has other send strategies too.
	 */
	APP_START
}
