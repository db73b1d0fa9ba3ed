/*
 * Checks the main screen: the action bar and its menu items, the three tab titles, and the tab
 * host and pager keeping the same page in both directions. It also checks the dialog shown at
 * start without a network and the exit confirmation on back. When the user chooses to leave,
 * "exit" is recorded by the browser. Dialog buttons post their work to the main looper, so the
 * looper is idled before the outcome is checked.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TabHost;
import android.widget.TextView;

import air.fyzb3.ruike.R;

import com.pager.MyViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FyzbMainActivityTest {

	@Rule
	public final Browser browser = new Browser();

	@Test
	public void tabsAndPagesStayInStep() throws Exception {
		FyzbMainActivity main = browser.open();
		assertTrue(main.getActionBar().isShowing());
		Menu menu = shadowOf(main).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.action_search).getActionView());
		assertNotNull(menu.findItem(R.id.action_history));
		assertNotNull(menu.findItem(R.id.action_feedback));
		TabHost tabHost = main.findViewById(R.id.tabhost);
		// Tab tags A, B and C are the hot, all and favorites pages, at pager items 0, 1 and 2.
		String[][] tabs = {{"A", "热门"}, {"B", "大全"}, {"C", "收藏"}};
		for (String[] tab : tabs) {
			TextView title = shadowOf(shadowOf(tabHost).getSpecByTag(tab[0])).getIndicatorAsView().findViewById(R.id.tv_title);
			assertEquals(tab[1], title.getText().toString());
		}
		MyViewPager pager = main.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Changing the tab moves the pager, and changing the pager moves the tab.
		tabHost.setCurrentTab(1);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals(2, tabHost.getCurrentTab());
	}

	@Test
	public void withoutNetworkTheOnlyWayIsOut() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) browser.air.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default network is turned off before the screen opens, so the check made on opening
		// finds none.
		shadowOf(cm).setDefaultNetworkActive(false);
		FyzbMainActivity main = browser.open();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("无法连接到服务器", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted before checking that the screen finished and sent
		// "exit".
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(browser.sent("exit"));
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		FyzbMainActivity main = browser.open();
		// Both the down and the up event are sent, to show that neither reaches the hot page.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// the key goes no further, to the page, which would close and take the screen with it
		assertFalse(((Activity) HotActivity.context).isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("退出提示", shadowOf(dialog).getTitle().toString());
		// The negative button only closes the dialog and sends nothing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(browser.sent("exit"));
		// This time only the down event is sent, which is enough to bring the dialog back. The
		// positive button then sends "exit".
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(browser.sent("exit"));
	}
}
