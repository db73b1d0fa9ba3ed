/*
 * Checks the history popup opened from the main screen's menu. showHistory() clicks the item and
 * takes the list from the newest popup window. The tests fill HistoryPreference beforehand, then
 * check the rows, what a tap sends to the browser, and how the saved history changes.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import air.fyzb3.ruike.R;

import com.list.cls.HistoryPreference;
import com.list.cls.Product;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Rule
	public final Browser browser = new Browser();

	private ListView showHistory(FyzbMainActivity main) {
		shadowOf(main).clickMenuItem(R.id.action_history);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.historyList);
	}

	@Test
	public void withoutHistoryTheOnlyRowSaysSoAndDoesNothing() throws Exception {
		FyzbMainActivity main = browser.open();
		ListView list = showHistory(main);
		// With no history the adapter holds one placeholder row. Tapping it neither closes the
		// screen nor adds anything to history.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("暂无历史记录", ((Product) list.getAdapter().getItem(0)).getProductName());
		shadowOf(list).performItemClick(0);
		assertFalse(main.isFinishing());
		assertEquals(0, HistoryPreference.getInstance(main).getHistoryList().size());
	}

	@Test
	public void showsTheFifteenNewestFirstAndATapSendsOne() throws Exception {
		HistoryPreference history = HistoryPreference.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 16; i++) {
			Product product = new Product();
			product.setCid("c" + i);
			product.setProductName("频道" + i);
			history.saveProgram(product);
			// The 2 ms pause keeps any two saves from falling in the same millisecond.
			Thread.sleep(2);
		}
		FyzbMainActivity main = browser.open();
		ListView list = showHistory(main);
		// Of 16 saved channels, 15 are shown, newest first: c16 down to c2, so c1 is left out.
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("c16", ((Product) list.getAdapter().getItem(0)).getCid());
		assertEquals("c2", ((Product) list.getAdapter().getItem(14)).getCid());
		// Row 3 is c13 (rows run c16, c15, c14, c13). The tap sends it, closes the screen and
		// moves c13 to the top of the history.
		shadowOf(list).performItemClick(3);
		assertTrue(browser.sent("c13|频道13"));
		assertTrue(main.isFinishing());
		assertEquals("c13", history.getHistoryList().get(0).getCid());
	}
}
