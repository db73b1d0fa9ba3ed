/*
 * Resets the static fields that the app keeps across screens, so each test starts as on a first
 * launch. These cover the network, the timer, the loaded channel data, the current tab and page
 * caches, and the singletons built on first use. set writes private static fields by reflection.
 */
package com.app.anenativeapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.list.cls.DataStation;
import com.list.cls.HistoryPreference;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Puts back the app's static state, which outlives each test as it outlives each screen. */
class AppState {

	static void reset() throws Exception {
		// Robolectric keeps this one between tests.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports an active network so that connectivity checks pass.
		shadowOf(cm).setDefaultNetworkActive(true);
		if (ANENativeFunction1.tm != null) {
			// Cancels the timer a previous test left running and drops it.
			ANENativeFunction1.tm.cancel();
			ANENativeFunction1.tm = null;
		}
		// Empty strings are the no-data state that the loaders wait on.
		FyzbMainActivity.zbData = "";
		FyzbMainActivity.partnerData = "";
		FyzbMainActivity.allChData = "";
		HotActivity.preTime = -1;
		set(FyzbMainActivity.class, "currentTab", 0);
		set(HotActivity.class, "productsList", null);
		// Clears the cached channel arrays of all three types, with their defaults.
		for (String name : new String[] {"tyJsonArr", "defaultTyJsonArr", "yxJsonArr", "defaultYxJsonArr", "zyJsonArr", "defaultZyJsonArr"}) {
			set(DaquanActivity.class, name, null);
		}
		set(HistoryPreference.class, "instanceHistoryPreference", null);
		set(DataStation.class, "dataStation", null);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// setAccessible lets private fields be written, and the null target works only because
		// these fields are static.
		field.setAccessible(true);
		field.set(null, value);
	}
}
