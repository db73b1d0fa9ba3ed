// Stand-in for Adobe AIR's FREWrongThreadException (AIR runtime's Java API, not to be had here).
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
