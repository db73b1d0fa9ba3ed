/*
 * Plays the AIR runtime's side for the tests and the example. It creates an extension context and
 * binds it to an activity, turns plain Java values into FREObjects, and invokes a context function
 * by name. It also drives Robolectric's main looper so that posted work can finish. find and start
 * cover the browser, whose pages are each hosted by their own activity inside the pager.
 */
package air.fyzb3.ruike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * AIR's part, which the AIR runtime plays on a device: it makes an extension's context on the
 * app's activity and calls the context's functions by name. Robolectric is the Android host.
 */
public class AirHost {

	public static FREContext context(FREExtension extension, Activity activity) {
		// initialize runs before createContext, the same order the runtime keeps.
		extension.initialize();
		FREContext context = extension.createContext("");
		// The activity is set before the context is returned, so functions called later can reach
		// it through the context.
		context.setActivity(activity);
		return context;
	}

	/** Strings, ints and string arrays become the ActionScript values that AIR passes. */
	public static FREObject call(FREContext context, String name, Object... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof String[]) {
				String[] items = (String[]) args[i];
				FREArray array = FREArray.newArray(items.length);
				for (int j = 0; j < items.length; j++) {
					array.setObjectAt(j, FREObject.newObject(items[j]));
				}
				objects[i] = array;
			} else if (args[i] instanceof Integer) {
				objects[i] = FREObject.newObject((Integer) args[i]);
			} else {
				// Any other argument is cast to String, so a Boolean or a Long throws
				// ClassCastException here.
				objects[i] = FREObject.newObject((String) args[i]);
			}
		}
		// An unknown name makes get return null, and the call then throws NullPointerException.
		return context.getFunctions().get(name).call(context, objects);
	}

	/** Starts the activity that an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The class is loaded from the intent's component name, so the intent must name an
		// explicit component.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A view on one of the browser's pages, each in the window of its own activity. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(Activity browser, int id) {
		// Each child of the viewpager is a page from its own activity, so findViewById on browser
		// alone would miss the views on those pages.
		ViewGroup pager = browser.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View view = pager.getChildAt(i).findViewById(id);
			if (view != null) {
				return (T) view;
			}
		}
		return null;
	}

	/** Runs the main thread's messages until the condition holds; false once the seconds are up. */
	public static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		// Polls every 50 ms, so seconds * 20 rounds cover about the given time plus the time spent
		// idling; for example, 10 seconds allows 200 rounds.
		for (int i = 0; i < seconds * 20; i++) {
			// Idling runs the work posted to the main thread, such as adapter refreshes posted
			// from background threads, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
