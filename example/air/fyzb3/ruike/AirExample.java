/*
 * Runs both extensions end to end as the AIR side would, and prints each result instead of
 * asserting it. It starts the backend, makes one Robolectric activity to act as the app, and
 * through AirHost calls every Fyzb function, then ANENativeFunction1 with "toast" and "show". The
 * "show" call leaves an intent on the activity, and AirHost.start turns that intent into the
 * channel browser. The example then pumps the main looper until the hot list, the favorites, the
 * last grid and the update dialog all exist. It dismisses the dialog, prints each tab's rows, taps
 * one row and prints the status events that the context collected.
 */
package air.fyzb3.ruike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;

import com.adobe.fre.FREContext;
import com.app.anenativeapp.ANENativeContext;
import com.app.anenativeapp.ANENativeExtension;
import com.app.anenativeapp.FavoriteActivity;
import com.app.anenativeapp.FyzbMainActivity;
import com.app.anenativeapp.HotActivity;
import com.list.cls.Product;
import com.pelvaro.fyzb.FyzbContext;
import com.pelvaro.fyzb.FyzbExtension;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The example: AIR's part, with the backend stand-in and Robolectric as the device. It calls every
 * function of both extensions by name and prints what comes back, then opens the channel browser
 * and prints each tab's rows and the status events that reach the AIR side.
 */
@RunWith(RobolectricTestRunner.class)
public class AirExample {

	@Test
	public void run() throws Exception {
		// Started before any call, so that the requests made below have a server to answer them.
		BackendServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// Seeds the system brightness at 102, so the "get" call below has a known value to return
		// before "set" changes it to 128.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);

		// Each AirHost.context call initializes its extension and binds the new context to this
		// one activity, so intents started by either extension are recorded on app.
		FREContext fyzb = AirHost.context(new FyzbExtension(), app);
		print(fyzb, FyzbContext.CPUINFO_FUNCTION);
		print(fyzb, FyzbContext.RESOLUTION_FUNCTION);
		print(fyzb, FyzbContext.CHECKCONNECTION_FUNCTION);
		print(fyzb, FyzbContext.URLCONTENT_FUNCTION, "http://channel.example/channellist");
		print(fyzb, FyzbContext.STATSERVICE_FUNCTION, "a1b2c3");
		print(fyzb, FyzbContext.BRIGHTNESS_FUNCTION, "get");
		print(fyzb, FyzbContext.BRIGHTNESS_FUNCTION, "set", 128);
		print(fyzb, FyzbContext.UPDATE_FUNCTION, "http://resource.example/android/update-3.3.3.apk");
		// The update call starts its activity later, so the example pumps the main looper for up
		// to 10 seconds before it reads the started intent.
		AirHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10);
		// getNextStartedActivity removes the intent it returns, so the next read sees only the
		// intent that "show" starts.
		System.out.println("  started: " + shadowOf(app).getNextStartedActivity());

		FREContext ane = AirHost.context(new ANENativeExtension(), app);
		print(ane, ANENativeContext.ANENATIVE_FUNCTION1, "toast", "已加入收藏");
		System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		// Favorite cids and names go as two parallel string arrays, which AirHost.call turns into
		// FREArrays; index i of each array names one channel.
		print(ane, ANENativeContext.ANENATIVE_FUNCTION1, "show", "app42", "3.3.2",
				new String[] {"c1", "c3"}, new String[] {"新闻一台", "体育一台"});
		Intent intent = shadowOf(app).getNextStartedActivity();
		System.out.println("  started: " + intent);
		// Robolectric records started intents but does not launch them, so AirHost.start builds
		// the named activity from the intent.
		FyzbMainActivity main = AirHost.start(intent);

		int[] grids = {R.id.tyChannel, R.id.yxChannel, R.id.zyChannel};
		// Waits up to 15 seconds of pumped main-looper time for everything the prints below read:
		// both static adapters, the adapter of the last grid and the update dialog.
		AirHost.waitFor(() -> HotActivity.adapter != null && FavoriteActivity.adapter != null
				&& ((GridView) AirHost.find(main, grids[2])).getAdapter() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != null, 15);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + shadowOf(update).getTitle() + ": " + shadowOf(update).getMessage() + " -> 以后更新");
		// Takes the dialog's negative choice, printed above as "以后更新", which leaves the update for
		// later.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		System.out.println("热门 (first page):");
		printRows(HotActivity.adapter);
		System.out.println("大全 (types 1, 2 and 3, the first 15 of each):");
		for (int grid : grids) {
			// AirHost.find searches every pager page, because the grids sit in the windows of
			// separate activities and not in main's own view tree.
			Adapter adapter = ((GridView) AirHost.find(main, grid)).getAdapter();
			StringBuilder row = new StringBuilder(" ");
			for (int i = 0; i < adapter.getCount(); i++) {
				// Grid items are channel JSONObjects with "name" and "status", unlike the list
				// adapters, whose items are Product objects.
				JSONObject channel = (JSONObject) adapter.getItem(i);
				row.append(' ').append(channel.getString("name")).append('/').append(channel.getString("status"));
			}
			System.out.println(row);
		}
		System.out.println("收藏 (first run: the partner channels):");
		printRows(FavoriteActivity.adapter);
		System.out.println("tap on 热门's fifth row");
		// Position 4 is the fifth row; the ListView is looked up through HotActivity.context
		// because the list lives in that activity, not in main.
		shadowOf((ListView) ((Activity) HotActivity.context).findViewById(R.id.searchList)).performItemClick(4);
		System.out.println("status events on the AIR side:");
		for (String event : ane.getStatusEvents()) {
			System.out.println("  " + event);
		}
	}

	private static void print(FREContext context, String name, Object... args) throws Exception {
		// String.valueOf prints "null" for functions that return nothing, such as "toast".
		String result = String.valueOf(AirHost.call(context, name, args));
		// deepToString prints nested String arrays by their content; a result longer than 100
		// characters is cut to its first 100 followed by "...".
		System.out.println(name + " " + java.util.Arrays.deepToString(args) + " -> "
				+ (result.length() > 100 ? result.substring(0, 100) + "..." : result));
	}

	private static void printRows(Adapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// The rows of both list adapters are Product objects.
			Product product = (Product) adapter.getItem(i);
			System.out.println("  " + product.getCid() + " " + product.getProductName() + " (" + product.getOnline()
					+ " online, " + product.getProg() + ")");
		}
	}
}
