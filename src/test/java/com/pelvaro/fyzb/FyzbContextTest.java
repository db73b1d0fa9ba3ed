package com.pelvaro.fyzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import air.fyzb3.ruike.AirHost;

import com.adobe.fre.FREContext;
import com.baidu.mobstat.StatService;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
		assertEquals("false", AirHost.call(context, FyzbContext.CHECKCONNECTION_FUNCTION).toString());
		shadowOf(cm).setDefaultNetworkActive(true); // Robolectric keeps it between tests
	}

	@Test
	public void statserviceSetsUpTheSdkWithTheKey() throws Exception {
		assertEquals("a1b2c3", AirHost.call(context, FyzbContext.STATSERVICE_FUNCTION, "a1b2c3").getAsString());
		assertEquals("a1b2c3", StatService.getAppKey());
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
		assertEquals(-2, AirHost.call(context, FyzbContext.BRIGHTNESS_FUNCTION, "set", 51).getAsInt());
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
