/*
 * Checks the update check that runs when the main screen opens through openAs(mode, version). An
 * older version gets a dialog. Accepting it shows a progress dialog, downloads the package to
 * external storage, sends "exit", starts the install intent and closes the screen. setUp mounts
 * external storage first, since the download is saved there. The tests wait on dialogs, on the
 * browser's messages and on the main screen's log, because the check and download run in the
 * background.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import air.fyzb3.ruike.AirHost;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Rule
	public final Browser browser = new Browser();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private AlertDialog updateDialog(int seconds) throws Exception {
		// The wait's result is ignored. This returns the newest alert dialog, or null if none came
		// in time, so a short wait can prove that no dialog appears.
		AirHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, seconds);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionIsOfferedAndInstalled() throws Exception {
		// Version 3.3.2 is older than 3.3.3, the version the check logs later, so an update is
		// offered.
		FyzbMainActivity main = browser.openAs("show", "3.3.2");
		AlertDialog dialog = updateDialog(5);
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了若干问题，加快了频道加载", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AirHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog, 2));
		assertTrue(AirHost.waitFor(() -> browser.sent("exit"), 10));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is saved directly in the external storage root.
		assertEquals(Environment.getExternalStorageDirectory().getPath(), new File(install.getData().getPath()).getParent());
		assertTrue(main.isFinishing());
	}

	@Test
	public void laterDismisses() throws Exception {
		FyzbMainActivity main = browser.openAs("show", "3.3.2");
		AlertDialog dialog = updateDialog(5);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AirHost.waitFor(() -> !dialog.isShowing(), 2));
		assertFalse(main.isFinishing());
	}

	@Test
	public void theSameOrANewerVersionOffersNothing() throws Exception {
		// 3.3.10 must count as newer than 3.3.3, so parts are compared as numbers. Compared as
		// text, "3.3.10" would sort before "3.3.3".
		String[] versions = {"3.3.3", "3.3.10"};
		for (int i = 0; i < versions.length; i++) {
			// The log keeps entries across both opens, so after round i the check has been logged
			// i + 1 times.
			long checks = i + 1;
			browser.openAs("show", versions[i]);
			// Waiting for the check's log entry ensures the check has finished before the test
			// asserts that no dialog came.
			assertTrue(AirHost.waitFor(() -> ShadowLog.getLogsForTag("FyzbMainActivity").stream()
					.filter(log -> log.msg.equals("getUpdater3.3.3")).count() == checks, 5));
			assertNull(updateDialog(1));
		}
	}

	@Test
	public void aDownloadThatFailsSaysSo() throws Exception {
		File taken = new File(Environment.getExternalStorageDirectory(), "fengyunzhibo.apk");
		taken.mkdirs(); // the package can't be saved there
		FyzbMainActivity main = browser.openAs("show", "3.3.2");
		updateDialog(5).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AirHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog, 2));
		TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
		// The failure shows in the progress dialog's text. No install starts and no "exit" is
		// sent.
		assertTrue(AirHost.waitFor(() -> message.getText().toString().equals("下载出错。请取消后重新尝试"), 10));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(browser.sent("exit"));
		// Removes the blocking directory so later runs can save the package.
		taken.delete();
	}

	@Test
	public void playbackSkipsTheCheck() throws Exception {
		browser.openAs("playback", "3.3.2");
		assertNull(updateDialog(1));
		assertFalse(ShadowLog.getLogsForTag("FyzbMainActivity").stream().anyMatch(log -> log.msg.equals("getUpdater")));
	}
}
