/*
 * Tests the channel catalog page of the browser: its three grids, the expand toggle, the row
 * colors, a screen closed before data arrives, and a tap. Each test opens the browser with no
 * favorites. It first waits up to 10 seconds for the last grid's adapter, because grids get
 * adapters only once the channel data is loaded.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import air.fyzb3.ruike.AirHost;
import air.fyzb3.ruike.R;

import com.dq.MyGridView;
import com.list.cls.HistoryPreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DaquanActivityTest {

	@Rule
	public final Browser browser = new Browser();
	private FyzbMainActivity main;

	@Before
	public void setUp() throws Exception {
		main = browser.open();
		assertTrue(AirHost.waitFor(() -> grid(R.id.zyChannel).getAdapter() != null, 10));
	}

	private MyGridView grid(int id) {
		return AirHost.find(main, id);
	}

	@Test
	public void gridsShowTheFirstFifteenOfEachTypeUntilExpanded() throws Exception {
		// The backend has 17 type 1 channels, 4 type 2 and 3 type 3; the first grid is capped at
		// 15 until its toggle is pressed.
		assertEquals(15, grid(R.id.tyChannel).getAdapter().getCount());
		assertEquals(4, grid(R.id.yxChannel).getAdapter().getCount());
		assertEquals(3, grid(R.id.zyChannel).getAdapter().getCount());
		TextView toggle = AirHost.find(main, R.id.tyCtrl);
		toggle.performClick();
		// Expanding shows all 17 and changes the label to "收起"; collapsing goes back to 15 and
		// "展开全部".
		assertEquals(17, grid(R.id.tyChannel).getAdapter().getCount());
		assertEquals("收起", toggle.getText().toString());
		toggle.performClick();
		assertEquals(15, grid(R.id.tyChannel).getAdapter().getCount());
		assertEquals("展开全部", toggle.getText().toString());
	}

	@Test
	public void everyRowShowsWithNamesGreyUnlessGood() throws Exception {
		// Cells exist as children only after layout, so the test waits until all 15 are there.
		assertTrue(AirHost.waitFor(() -> grid(R.id.tyChannel).getChildCount() == 15, 2));
		TextView bad = (TextView) grid(R.id.tyChannel).getChildAt(0);
		TextView good = (TextView) grid(R.id.tyChannel).getChildAt(1);
		assertEquals("体育1", bad.getText().toString());
		// The first channel's status is not good, so its name is gray.
		assertEquals(Color.GRAY, bad.getCurrentTextColor());
		assertNotEquals(Color.GRAY, good.getCurrentTextColor());
		// the grid reuses the bad channel's cell for a good one
		TextView reused = (TextView) grid(R.id.tyChannel).getAdapter().getView(1, bad, grid(R.id.tyChannel));
		assertEquals("体育2", reused.getText().toString());
		// A reused cell must reset its color and not keep the gray.
		assertNotEquals(Color.GRAY, reused.getCurrentTextColor());
	}

	@Test
	public void aScreenClosedBeforeTheDataArrivesStopsLooking() throws Exception {
		String data = FyzbMainActivity.allChData;
		// Emptying allChData makes the new screen wait for data.
		FyzbMainActivity.allChData = "";
		ActivityController<FyzbMainActivity> screen = Robolectric.buildActivity(FyzbMainActivity.class).setup();
		MyGridView grid = AirHost.find(screen.get(), R.id.zyChannel);
		// Destroyed before the data returns; the restored data must then not reach this grid's
		// adapter within 4 seconds.
		screen.destroy();
		FyzbMainActivity.allChData = data;
		assertFalse(AirHost.waitFor(() -> grid.getAdapter() != null, 4));
	}

	@Test
	public void aTapSavesHistorySendsThePlayerCodeAndCloses() throws Exception {
		// Position 3 is the fourth type 2 channel, yx4.
		shadowOf(grid(R.id.yxChannel)).performItemClick(3);
		// The page's activity is the grid's context, and it must finish within 2 seconds.
		assertTrue(AirHost.waitFor(() -> ((DaquanActivity) grid(R.id.yxChannel).getContext()).isFinishing(), 2));
		// The player code is sent as "cid|name".
		assertTrue(FyzbMainActivity.freContext.getStatusEvents().contains("msg1 yx4|游戏4"));
		assertEquals("yx4", HistoryPreference.getInstance(main).getHistoryList().get(0).getCid());
	}
}
