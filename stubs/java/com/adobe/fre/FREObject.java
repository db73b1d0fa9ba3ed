// Stand-in for Adobe AIR's FREObject (AIR runtime's Java API, not to be had here): it holds one
// ActionScript value as a Java value.
package com.adobe.fre;

public class FREObject {

	private final Object value;

	FREObject(Object value) {
		this.value = value;
	}

	/**
	 * No thread check here: AIR throws FREWrongThreadException when these run off the thread that
	 * called the function.
	 */
	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() {
		return (String) as(String.class);
	}

	public int getAsInt() {
		return (Integer) as(Integer.class);
	}

	/** A value of another type throws, as AIR's type mismatch does. */
	private Object as(Class<?> type) {
		if (!type.isInstance(value)) {
			throw new IllegalStateException("not a " + type.getSimpleName() + ": " + value);
		}
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
