package com.app.anenativeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import air.fyzb3.ruike.AirHost;

import backend.BackendServer;

import com.adobe.fre.FREContext;

import org.robolectric.Robolectric;

/** The AIR app's activity with ANENativeExtension's context on it, and the browser it opens. */
class Browser {

	final Activity air;
	final FREContext context;

	Browser() throws Exception {
		AppState.reset();
		BackendServer.start();
		air = Robolectric.buildActivity(Activity.class).setup().get();
		context = AirHost.context(new ANENativeExtension(), air);
	}

	/** ANENativeFunction1 with tag "show" and the favorites as "cid,name", then the screen it names. */
	FyzbMainActivity openAs(String tag, String version, String... favorites) throws Exception {
		String[] cids = new String[favorites.length];
		String[] names = new String[favorites.length];
		for (int i = 0; i < favorites.length; i++) {
			cids[i] = favorites[i].split(",")[0];
			names[i] = favorites[i].split(",")[1];
		}
		AirHost.call(context, ANENativeContext.ANENATIVE_FUNCTION1, tag, "app42", version, cids, names);
		return AirHost.start(shadowOf(air).getNextStartedActivity());
	}

	FyzbMainActivity open(String... favorites) throws Exception {
		return openAs("show", "3.3.3", favorites);
	}

	boolean sent(String event) {
		return context.getStatusEvents().contains("msg1 " + event);
	}
}
