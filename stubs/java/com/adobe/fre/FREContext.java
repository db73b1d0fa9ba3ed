// Stand-in for Adobe AIR's FREContext (AIR runtime's Java API, not to be had here): the host hands
// in the activity, and status events are kept for the AIR side to read.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {

	private Activity activity;
	private final List<String> statusEvents = new ArrayList<String>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Called by the host, as AIR attaches its own activity to each context. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** "type.name", such as "layout.layout_main", gives that resource's id in the app package. */
	public int getResourceId(String name) {
		int dot = name.indexOf('.');
		return activity.getResources().getIdentifier(name.substring(dot + 1), name.substring(0, dot),
				activity.getPackageName());
	}

	/**
	 * AIR delivers this as a StatusEvent on the ActionScript side; here it is only queued for
	 * getStatusEvents.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		synchronized (statusEvents) {
			statusEvents.add(code + " " + level);
		}
	}

	/** What the AIR side has received so far, each as "code level". */
	public List<String> getStatusEvents() {
		synchronized (statusEvents) {
			return new ArrayList<String>(statusEvents);
		}
	}
}
