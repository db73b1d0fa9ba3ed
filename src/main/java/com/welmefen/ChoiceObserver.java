/*
 * Callback for a chosen item; FavoriteAdapter calls it after an image tap.
 */
package com.welmefen;

public interface ChoiceObserver {
	public void onItemSelected();
}
