// Stand-in for Adobe AIR's FREArray (AIR runtime's Java API, not to be had here).
package com.adobe.fre;

public class FREArray extends FREObject {

	private final FREObject[] items;

	private FREArray(int length) {
		super(null);
		items = new FREObject[length];
	}

	public static FREArray newArray(int numElements) throws FREWrongThreadException {
		// This stub never throws, unlike AIR, which throws FREWrongThreadException on a call made
		// off the extension's thread.
		return new FREArray(numElements);
	}

	public long getLength() {
		return items.length;
	}

	public FREObject getObjectAt(long index) {
		return items[(int) index];
	}

	public void setObjectAt(long index, FREObject value) {
		items[(int) index] = value;
	}
}
