/*
 * JUnit rule that gives each test a clean app. before resets static state, starts the backend, and
 * makes the AIR activity with an ANENativeExtension context. openAs and open call
 * ANENativeFunction1 and then start the FyzbMainActivity it asked for, keeping each controller so
 * that after can destroy them all. sent checks the status events the context received.
 */
package com.app.anenativeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import air.fyzb3.ruike.AirHost;

import backend.BackendServer;

import com.adobe.fre.FREContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The AIR app's activity with ANENativeExtension's context on it, and the browser it opens: each
 * test's rule, which sets them up before the test and closes the screens after it.
 */
class Browser extends ExternalResource {

	Activity air;
	FREContext context;
	private final List<ActivityController<FyzbMainActivity>> screens = new ArrayList<>();

	@Override
	protected void before() throws Exception {
		AppState.reset();
		BackendServer.start();
		// setup runs the activity through create, start and resume, so it is ready to start
		// intents.
		air = Robolectric.buildActivity(Activity.class).setup().get();
		context = AirHost.context(new ANENativeExtension(), air);
	}

	/** ANENativeFunction1 with tag "show" and the favorites as "cid,name", then the screen it names. */
	FyzbMainActivity openAs(String tag, String version, String... favorites) throws Exception {
		String[] cids = new String[favorites.length];
		String[] names = new String[favorites.length];
		for (int i = 0; i < favorites.length; i++) {
			// Each favorite needs a comma: "c1,新闻一台" gives cid "c1" and name "新闻一台", while one
			// with no comma throws ArrayIndexOutOfBoundsException.
			cids[i] = favorites[i].split(",")[0];
			names[i] = favorites[i].split(",")[1];
		}
		AirHost.call(context, ANENativeContext.ANENATIVE_FUNCTION1, tag, "app42", version, cids, names);
		return start();
	}

	/** The main screen that the AIR activity started, as Android starts it. */
	FyzbMainActivity start() {
		// getNextStartedActivity removes the intent it returns, so each call to start consumes one
		// intent that an earlier call started.
		ActivityController<FyzbMainActivity> screen = Robolectric.buildActivity(FyzbMainActivity.class, shadowOf(air).getNextStartedActivity()).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Closes the screens, as AIR does when it is done with them: no page of theirs polls on. */
	@Override
	protected void after() {
		for (ActivityController<FyzbMainActivity> screen : screens) {
			screen.destroy();
		}
		// Idling runs the work that the destroys posted before the next test resets state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	FyzbMainActivity open(String... favorites) throws Exception {
		return openAs("show", "3.3.3", favorites);
	}

	boolean sent(String event) {
		// Events reach the context with the prefix "msg1 ".
		return context.getStatusEvents().contains("msg1 " + event);
	}
}
