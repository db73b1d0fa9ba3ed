/*
 * Checks the favorites page, the third page of the main screen's pager. Each test calls open(),
 * which writes the run type into the "partner" preferences, opens the main screen through the
 * Browser rule with the given "id,name" favorites, switches the pager to that page and waits for
 * rows. The tests then read the list, the static FavoriteActivity.adapter, the "favInfo" file and
 * the messages the browser records. open() sets the main field, which favInfo() and the
 * empty-image checks need, so it must run first.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import air.fyzb3.ruike.AirHost;
import air.fyzb3.ruike.R;

import com.pager.MyViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

	@Rule
	public final Browser browser = new Browser();
	private FyzbMainActivity main;

	/** Opens the browser on its favorites page, after the first runs when the run is later. */
	private ListView open(boolean later, String... favorites) throws Exception {
		// isFirst is 1 for a later run and -1 for a first run. It is committed before the screen
		// opens, so the pages started by open() already see it.
		RuntimeEnvironment.getApplication().getSharedPreferences("partner", Context.MODE_PRIVATE).edit()
				.putInt("isFirst", later ? 1 : -1).commit();
		main = browser.open(favorites);
		((MyViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		ListView list = AirHost.find(main, R.id.favoriteList);
		// A later run with no favorites never gets a row, so the wait is cut to 1 second. In every
		// other case it waits up to 10 seconds. The result of waitFor is ignored either way, so an
		// empty list still returns.
		AirHost.waitFor(() -> list.getChildCount() > 0, later && favorites.length == 0 ? 1 : 10);
		return list;
	}

	private String favInfo() throws Exception {
		// Reads the whole file as UTF-8. The tests expect a "favorite" header followed by one
		// "|id,name" entry per saved channel.
		return new String(Files.readAllBytes(new File(main.getFilesDir(), "favInfo").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void firstRunsShowThePartnersAndATapSendsOne() throws Exception {
		// On a first run the page shows the two partner channels, not the one saved favorite. Row
		// 1 is therefore p2.
		ListView list = open(false, "c1,新闻一台");
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertTrue(browser.sent("p2|合作频道二"));
		// The tap also closes the page itself, which is the list's context.
		assertTrue(((FavoriteActivity) list.getContext()).isFinishing());
	}

	@Test
	public void laterRunsShowTheSavedFavoritesWithLiveDetails() throws Exception {
		// Rows keep the order given, so row 1 is c1. Its online count and program come from
		// somewhere other than the favorites string, which holds only an id and a name.
		ListView list = open(true, "c3,体育一台", "c1,新闻一台");
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("新闻一台", ((TextView) row.findViewById(R.id.productName)).getText().toString());
		assertEquals("1000", ((TextView) row.findViewById(R.id.online)).getText().toString());
		assertEquals("主播1", ((TextView) row.findViewById(R.id.prog)).getText().toString());
	}

	@Test
	public void tappingTheImageRemovesTheFavoriteUntilNoneIsLeft() throws Exception {
		ListView list = open(true, "c1,新闻一台", "c2,新闻二台");
		list.getChildAt(0).findViewById(R.id.productImage).performClick();
		// The file is rewritten at once without c1. The message to the browser joins id and name
		// with "|", while the file joins them with ",".
		assertEquals("favorite|c2,新闻二台", favInfo());
		assertTrue(browser.sent("delFavorite|c1|新闻一台"));
		// The list itself shrinks later, so it is polled for up to 2 seconds.
		assertTrue(AirHost.waitFor(() -> list.getChildCount() == 1, 2));
		assertEquals("c2", FavoriteActivity.adapter.getItem(0).getCid());
		list.getChildAt(0).findViewById(R.id.productImage).performClick();
		// Removing the last favorite leaves only the header in the file, and both empty images
		// appear.
		assertEquals("favorite", favInfo());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, AirHost.find(main, R.id.noFavorite).getVisibility());
		assertEquals(View.VISIBLE, AirHost.find(main, R.id.noFavorite2).getVisibility());
	}

	@Test
	public void removingTakesOutThatChannelOnly() throws Exception {
		// an id that begins an earlier one
		ListView list = open(true, "c10,综艺一台", "c1,新闻一台");
		list.getChildAt(1).findViewById(R.id.productImage).performClick();
		// The c10 entry survives intact even though its id starts with c1.
		assertEquals("favorite|c10,综艺一台", favInfo());
		// a partner channel, which favInfo doesn't hold
		list = open(false, "c1,新闻一台");
		list.getChildAt(0).findViewById(R.id.productImage).performClick();
		// The file is unchanged because it never held p1. The browser is still told, and the
		// adapter drops p1, leaving p2 first.
		assertEquals("favorite|c1,新闻一台", favInfo());
		assertTrue(browser.sent("delFavorite|p1|合作频道一"));
		assertEquals(1, FavoriteActivity.adapter.getCount());
		assertEquals("p2", FavoriteActivity.adapter.getItem(0).getCid());
	}

	@Test
	public void removingWithAPageLeftLoadsNothingTwice() throws Exception {
		String[] favorites = new String[14];
		for (int i = 0; i < favorites.length; i++) {
			favorites[i] = "f" + i + ",频道" + i;
		}
		ListView list = open(true, favorites);
		list.getChildAt(0).findViewById(R.id.productImage).performClick();
		assertEquals(13, FavoriteActivity.adapter.getCount());
		// the footer comes into view and the scroll stops
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible 1, 13 visible, total 14 means 13 rows plus the footer, so the footer is in
		// view. After the idle state a further load must add no rows, because all 13 remaining
		// favorites are already shown.
		scroll.onScroll(list, 1, 13, 14);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(13, FavoriteActivity.adapter.getCount());
	}

	@Test
	public void aMissingFavoritesFileShowsTheEmptyImages() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("partner", Context.MODE_PRIVATE).edit()
				.putInt("isFirst", 1).commit();
		// The extension call is made with a later run already set. The favorites file is deleted
		// after this call and before the screen starts, so the page finds no file.
		AirHost.call(browser.context, ANENativeContext.ANENATIVE_FUNCTION1, "show", "app42", "3.3.3", new String[0], new String[0]);
		new File(browser.air.getFilesDir(), "favInfo").delete();
		main = browser.start();
		((MyViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertEquals(View.VISIBLE, AirHost.find(main, R.id.noFavorite).getVisibility());
	}

	@Test
	public void noFavoritesShowTheEmptyImages() throws Exception {
		ListView list = open(true);
		assertEquals(View.VISIBLE, AirHost.find(main, R.id.noFavorite).getVisibility());
		assertEquals(View.GONE, AirHost.find(main, R.id.favProgress).getVisibility());
		// With no favorites the list never gets an adapter, not even an empty one, and the
		// progress view is hidden.
		assertEquals(null, list.getAdapter());
	}
}
