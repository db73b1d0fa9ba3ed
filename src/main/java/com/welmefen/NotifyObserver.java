/*
 * Single-method callback an object implements to receive change notices.
 */
package com.welmefen;

public interface NotifyObserver {
	public void notifyChange();
}
