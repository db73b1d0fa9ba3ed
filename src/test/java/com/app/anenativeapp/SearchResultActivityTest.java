/*
 * Checks search. setUp opens the main screen, and search() submits a query from the menu's search
 * view. It keeps the intent the main screen started for a result, then starts the results screen
 * from it with AirHost.start. returnResult() hands the finished screen's code and data back to the
 * main screen, as Android would. Only after that does the main screen act on the choice: it sends
 * the channel and closes, or does nothing.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import air.fyzb3.ruike.AirHost;
import air.fyzb3.ruike.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	@Rule
	public final Browser browser = new Browser();
	private FyzbMainActivity main;
	private Intent request;

	@Before
	public void setUp() throws Exception {
		main = browser.open();
	}

	private SearchResultActivity search(String query) throws Exception {
		SearchView searchView = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
		searchView.setQuery(query, true);
		// The request is kept so returnResult() can pair the result with it.
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		return AirHost.start(request);
	}

	/** Hands the search screen's result back to the main screen, as Android does when it closes. */
	private void returnResult(SearchResultActivity search) {
		assertTrue(search.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	@Test
	public void resultsListAndATapGoesBackThroughTheMainScreen() throws Exception {
		SearchResultActivity search = search("体育");
		assertEquals("\"体育\"的搜索结果", search.getTitle().toString());
		ListView list = search.findViewById(R.id.searchList);
		assertTrue(AirHost.waitFor(() -> list.getAdapter() != null, 10));
		// The adapter count includes the footer, so subtracting it leaves the 2 matches.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("体育二台", ((TextView) list.getChildAt(1).findViewById(R.id.productName)).getText().toString());
		shadowOf(list).performItemClick(0);
		returnResult(search);
		// Row 0 is c3. It reaches the browser only once the result is handed back.
		assertTrue(browser.sent("c3|体育一台"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void noMatchSaysSo() throws Exception {
		SearchResultActivity search = search("没有的频道");
		TextView noResult = search.findViewById(R.id.noResult);
		assertTrue(AirHost.waitFor(() -> noResult.getText().toString().equals("抱歉，没有找到相关频道"), 10));
	}

	@Test
	public void backAndUpReturnWithoutAChoice() throws Exception {
		SearchResultActivity search = search("新闻");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnResult(search);
		Thread.sleep(1000); // the main screen ignores a second submit within a second
		search = search("新闻");
		shadowOf(search).clickMenuItem(android.R.id.home);
		returnResult(search);
		// Both back and up end with result code 1, and nothing containing the query is sent.
		assertEquals(1, shadowOf(search).getResultCode());
		assertFalse(main.isFinishing());
		assertEquals(0, browser.context.getStatusEvents().stream().filter(e -> e.contains("新闻")).count());
	}
}
