/*
 * Calls the extension's functions on an FREContext that AirHost builds from a plain activity, then
 * checks each returned FREObject and its effects on that activity. Effects include the system
 * settings, the window, dialogs and started intents. BackendServer answers the example hosts for
 * the page and package downloads. @Config fixes the screen size, and the download tests also mount
 * external storage.
 */
package com.pelvaro.fyzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import air.fyzb3.ruike.AirHost;

import backend.BackendServer;

import com.adobe.fre.FREContext;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FyzbContextTest {

	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = AirHost.context(new FyzbExtension(), activity);
	}

	@Test
	public void cpuinfoGivesWhatFollowsTheFirstColonOfCpuinfo() throws Exception {
		// Reads the real /proc/cpuinfo of the machine running the tests. A first line such as
		// "processor : 0" must give "0".
		String firstLine = Files.readAllLines(Paths.get("/proc/cpuinfo")).get(0);
		assertEquals(firstLine.substring(firstLine.indexOf(':') + 1).trim(),
				AirHost.call(context, FyzbContext.CPUINFO_FUNCTION).getAsString());
	}

	@Test
	public void resolutionIsWidthTimesHeight() throws Exception {
		assertEquals("480*800", AirHost.call(context, FyzbContext.RESOLUTION_FUNCTION).getAsString());
	}

	@Test
	public void checkconnectionFollowsTheNetwork() throws Exception {
		assertEquals("true", AirHost.call(context, FyzbContext.CHECKCONNECTION_FUNCTION).toString());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setDefaultNetworkActive(false);
		// The result follows the network's state at each call, not the state when the context was
		// made.
		assertEquals("false", AirHost.call(context, FyzbContext.CHECKCONNECTION_FUNCTION).toString());
		shadowOf(cm).setDefaultNetworkActive(true); // Robolectric keeps it between tests
	}

	@Test
	public void statserviceSetsUpTheSdkWithTheKey() throws Exception {
		assertEquals("a1b2c3", AirHost.call(context, FyzbContext.STATSERVICE_FUNCTION, "a1b2c3").getAsString());
		// The call returns the key, and StatService then reports it.
		assertEquals("a1b2c3", StatService.getAppKey());
	}

	@Test
	public void urlcontentGivesThePageOrNothing() throws Exception {
		BackendServer.start();
		String page = AirHost.call(context, FyzbContext.URLCONTENT_FUNCTION, "http://channel.example/channellist").getAsString();
		assertEquals("体育1", new JSONArray(page).getJSONObject(0).getString("name"));
		// A missing page gives an empty string rather than an error.
		assertEquals("", AirHost.call(context, FyzbContext.URLCONTENT_FUNCTION, "http://channel.example/gone").getAsString());
	}

	@Test
	public void updateDownloadsThePackageAndStartsItsInstall() throws Exception {
		BackendServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = "http://resource.example/android/update-3.3.3.apk";
		// The call returns the URL at once, while the download goes on behind the progress dialog.
		assertEquals(url, AirHost.call(context, FyzbContext.UPDATE_FUNCTION, url).getAsString());
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		assertTrue(AirHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory(), apk.getParentFile());
		try (ZipFile zip = new ZipFile(apk)) {
			// The entry shows the file is the package that was served.
			assertNotNull(zip.getEntry("version.txt"));
		}
		// The dialog's maximum is the package size in bytes.
		assertEquals(apk.length(), pd.getMax());
		assertTrue(AirHost.waitFor(() -> !pd.isShowing(), 5));
	}

	@Test
	public void updateFromABadAddressSaysSo() throws Exception {
		BackendServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AirHost.call(context, FyzbContext.UPDATE_FUNCTION, "http://resource.example/android/none.apk");
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		TextView message = pd.findViewById(android.R.id.message);
		assertTrue(AirHost.waitFor(() -> message.getText().toString().equals("下载出错。请取消后重新尝试"), 5));
		// After a failed download the positive button closes the dialog, and no install starts.
		pd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AirHost.waitFor(() -> !pd.isShowing(), 5));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void brightnessGetReadsTheSystemSetting() throws Exception {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		assertEquals(120, AirHost.call(context, FyzbContext.BRIGHTNESS_FUNCTION, "get", 0).getAsInt());
		// no second argument: AIR's get call passes only the tag
		assertEquals(120, AirHost.call(context, FyzbContext.BRIGHTNESS_FUNCTION, "get").getAsInt());
	}

	@Test
	public void brightnessSetDimsTheWindow() throws Exception {
		// 51 of the 0 to 255 brightness range sets the window to 51 / 255 = 0.2. The call itself
		// returns -2.
		assertEquals(-2, AirHost.call(context, FyzbContext.BRIGHTNESS_FUNCTION, "set", 51).getAsInt());
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
