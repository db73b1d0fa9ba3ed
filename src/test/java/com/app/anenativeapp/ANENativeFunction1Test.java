/*
 * Tests ANENativeFunction1 through AirHost, as the AIR side calls it, on the activity and context
 * that the Browser rule builds fresh for each test. "toast" must only show its text. "show" must
 * store the favorites and the app fields, start the browser and load the channel data, and it must
 * retry after a failed load. A watcher must report "exit" once another app is on top.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import air.fyzb3.ruike.AirHost;

import com.adobe.fre.FREContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ANENativeFunction1Test {

	private Activity activity;
	private FREContext context;

	@Rule
	public final Browser browser = new Browser();

	@Before
	public void setUp() throws Exception {
		activity = browser.air;
		context = browser.context;
	}

	@Test
	public void toastShowsTheSecondArgumentAndOpensNothing() throws Exception {
		// The function returns null for "toast", and AirHost.call passes that straight back.
		assertNull(AirHost.call(context, ANENativeContext.ANENATIVE_FUNCTION1, "toast", "已加入收藏"));
		assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
		// No started intent means "toast" opened no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void showSavesFavoritesAndOpensTheChannelBrowser() throws Exception {
		assertEquals("hello show", AirHost.call(context, ANENativeContext.ANENATIVE_FUNCTION1, "show", "app42", "3.3.3",
				new String[] {"c1", "c2"}, new String[] {"新闻一台", "新闻二台"}).getAsString());
		// Favorites are stored in the app's files dir as "favorite" followed by one "|cid,name"
		// per channel, in array order.
		assertEquals("favorite|c1,新闻一台|c2,新闻二台", new String(Files.readAllBytes(
				new File(activity.getFilesDir(), "favInfo").toPath()), StandardCharsets.UTF_8));
		assertEquals("show", FyzbMainActivity.backTag);
		assertEquals("app42", FyzbMainActivity.appID);
		assertEquals("3.3.3", FyzbMainActivity.curVersion);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FyzbMainActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void loadingRetriesAfterAFailureUntilTheServerAnswers() throws Exception {
		String zbUrl = ANENativeFunction1.zbUrl;
		// A URL whose load fails, so the first load fails; the old value is put back in finally.
		ANENativeFunction1.zbUrl = "http://channel.example/service/moved.do";
		try {
			AirHost.call(context, ANENativeContext.ANENATIVE_FUNCTION1, "show", "app42", "3.3.3", new String[0], new String[0]);
			// The call returns at once and the load runs in the background, so the test waits up
			// to 10 seconds for the "load failed:" log.
			assertTrue(AirHost.waitFor(() -> ShadowLog.getLogsForTag("ANENativeFunction1").stream()
					.anyMatch(log -> log.msg.startsWith("load failed:")), 10));
		} finally {
			// Restored right after the failure, so the retry reaches the working URL.
			ANENativeFunction1.zbUrl = zbUrl;
		}
		// zbData stays "", as AppState.reset left it, until a load succeeds.
		assertEquals("", FyzbMainActivity.zbData);
		// The retry happens with no further call and must succeed within 15 seconds.
		assertTrue(AirHost.waitFor(() -> !"".equals(FyzbMainActivity.zbData), 15));
		// Counts the backend serves: 2 partner channels, 11 hot channels starting with c1, and 24
		// channels in all.
		assertEquals(2, new JSONArray(FyzbMainActivity.partnerData).length());
		assertEquals("c1", new JSONArray(FyzbMainActivity.zbData).getJSONObject(0).getString("_id"));
		assertEquals(11, new JSONArray(FyzbMainActivity.zbData).length());
		assertEquals(24, new JSONArray(FyzbMainActivity.allChData).length());
	}

	@Test
	public void watcherSendsExitWhileAnotherAppIsOnTop() throws Exception {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Robolectric's ActivityManager reports this task list; with the AIR app's own package on
		// top, no exit may be sent.
		shadowOf(am).setTasks(Collections.singletonList(task("air.fyzb3.ruike")));
		AirHost.call(context, ANENativeContext.ANENATIVE_FUNCTION1, "toast", "你好");
		// Gives the watcher time to run while the AIR app is still on top.
		Thread.sleep(1200);
		assertFalse(context.getStatusEvents().contains("msg1 exit"));
		shadowOf(am).setTasks(Collections.singletonList(task("com.example.other")));
		// Once another package is on top, "msg1 exit" must reach the status events within 5
		// seconds.
		assertTrue(AirHost.waitFor(() -> context.getStatusEvents().contains("msg1 exit"), 5));
	}

	/**
	 * Builds a task whose base is the AIR app and whose top activity belongs to topPackage.
	 */
	private static ActivityManager.RunningTaskInfo task(String topPackage) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.topActivity = new ComponentName(topPackage, topPackage + ".Main");
		info.baseActivity = new ComponentName("air.fyzb3.ruike", "air.fyzb3.ruike.AppEntry");
		return info;
	}
}
