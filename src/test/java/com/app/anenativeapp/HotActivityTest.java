/*
 * Checks the hot page, reached through the static HotActivity.context and HotActivity.adapter,
 * which always refer to the latest page opened. The page lists the two partner channels first,
 * then live channels in pages, loading more when its footer is scrolled into view. It also fills
 * thumbnails from DataStation as they arrive. A tap saves history, sends the channel to the
 * browser and closes the page. The partner message is sent only on a first run.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import air.fyzb3.ruike.AirHost;
import air.fyzb3.ruike.R;

import com.list.cls.DataStation;
import com.list.cls.HistoryPreference;
import com.list.cls.Product;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotActivityTest {

	@Rule
	public final Browser browser = new Browser();

	/**
	 * Reads the list from whichever hot page opened last.
	 */
	private static ListView list() {
		return ((Activity) HotActivity.context).findViewById(R.id.searchList);
	}

	@Test
	public void listsPartnersThenLiveChannelsAPageAtATime() throws Exception {
		browser.open();
		assertTrue(AirHost.waitFor(() -> HotActivity.adapter != null, 10));
		ListView list = list();
		// On a first run the partner channels are sent as one addFavorite message.
		assertTrue(browser.sent("addFavorite|p1,合作频道一|p2,合作频道二"));
		// 12 rows: p1 and p2, then c1 to c10 at rows 2 to 11.
		assertEquals(12, HotActivity.adapter.getCount());
		assertEquals(1, list.getFooterViewsCount());
		shadowOf(list).performItemClick(12); // the loading footer holds no channel
		assertFalse(((Activity) HotActivity.context).isFinishing());
		assertEquals("p1", HotActivity.adapter.getItem(0).getCid());
		assertEquals("c1", HotActivity.adapter.getItem(2).getCid());
		// the footer comes into view and the scroll stops: the last page, one channel
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible 1, 12 visible, total 13 means 12 rows plus the footer, so the footer is in
		// view.
		scroll.onScroll(list, 1, 12, 13);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page holds only c11. That makes it the last page, so the footer is removed.
		assertEquals(13, HotActivity.adapter.getCount());
		assertEquals("c11", HotActivity.adapter.getItem(12).getCid());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void thumbnailsArriveAndTheListRedraws() throws Exception {
		browser.open();
		// Waits until the bitmap for c10, the last channel of the first page, is loaded. Only then
		// does it check that row 0 shows p1's own bitmap, not the default.
		assertTrue(AirHost.waitFor(() -> DataStation.getDataStation().getBitmap("c10") != null, 15));
		ImageView image = list().getChildAt(0).findViewById(R.id.productImage);
		assertTrue(AirHost.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() == DataStation.getDataStation().getBitmap("p1"), 5));
		assertNotSame(DataStation.getDataStation().getDefaultBitmap(), DataStation.getDataStation().getBitmap("p1"));
		assertFalse(image.hasOnClickListeners()); // the whole row opens the channel
	}

	@Test
	public void aTapSavesHistorySendsTheChannelAndCloses() throws Exception {
		FyzbMainActivity main = browser.open();
		assertTrue(AirHost.waitFor(() -> HotActivity.adapter != null, 10));
		// Row 3 is c2 (p1, p2, c1, c2).
		shadowOf(list()).performItemClick(3);
		assertTrue(browser.sent("c2|新闻二台"));
		assertTrue(((Activity) HotActivity.context).isFinishing());
		Product saved = HistoryPreference.getInstance(main).getHistoryList().get(0);
		assertEquals("c2", saved.getCid());
		assertEquals("新闻二台", saved.getProductName());
	}

	@Test
	public void aBrowserOpenedAgainAtOnceListsTheChannels() throws Exception {
		browser.open();
		assertTrue(AirHost.waitFor(() -> HotActivity.adapter != null, 10));
		// The list of the second main screen is found and checked. The adapter there includes the
		// footer, so more than 12 means all 12 rows of the first page are present.
		ListView list = AirHost.find(browser.open(), R.id.searchList);
		assertNotNull(list);
		assertTrue(AirHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 12, 10));
	}

	@Test
	public void partnersGoToAirOnlyOnTheFirstRun() throws Exception {
		browser.open();
		assertTrue(AirHost.waitFor(() -> HotActivity.adapter != null, 10));
		AppState.reset();
		// Events are counted after the first run. The second open must add none, so the partner
		// message is not sent again.
		int sent = browser.context.getStatusEvents().size();
		browser.open();
		assertTrue(AirHost.waitFor(() -> HotActivity.adapter != null && HotActivity.adapter.getCount() > 0, 10));
		assertEquals(sent, browser.context.getStatusEvents().size());
	}
}
