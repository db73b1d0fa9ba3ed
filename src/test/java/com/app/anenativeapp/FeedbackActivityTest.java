/*
 * Checks the feedback screen, started from the main screen's menu by setUp through AirHost.start
 * with the intent the menu click produced. submit() fills the message and contact fields and
 * presses submit. The tests then read the toast, the entries recorded by BackendServer, or the
 * activity's state. Submission runs in the background, so the outcome is polled for through the
 * toast.
 */
package com.app.anenativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import air.fyzb3.ruike.AirHost;
import air.fyzb3.ruike.R;

import backend.BackendServer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Rule
	public final Browser browser = new Browser();
	private FeedbackActivity feedback;

	@Before
	public void setUp() throws Exception {
		FyzbMainActivity main = browser.open();
		shadowOf(main).clickMenuItem(R.id.action_feedback);
		feedback = AirHost.start(shadowOf(main).getNextStartedActivity());
	}

	private void submit(String message, String contact) {
		((EditText) feedback.findViewById(R.id.feedback)).setText(message);
		((EditText) feedback.findViewById(R.id.contact)).setText(contact);
		feedback.findViewById(R.id.submit).performClick();
	}

	@Test
	public void aMessageReachesTheServerAndTheFieldsClear() throws Exception {
		// The server's list may already hold entries from earlier tests, so the new entry is
		// looked up at the old size.
		int before = BackendServer.start().getFeedback().size();
		submit("画面 \"卡顿\"\n经常", "");
		// The message field is cleared right after the click, before any answer from the server.
		assertEquals("", ((EditText) feedback.findViewById(R.id.feedback)).getText().toString());
		assertTrue(AirHost.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		Map<String, String> received = BackendServer.start().getFeedback().get(before);
		assertEquals("android", received.get("app"));
		JSONObject data = new JSONObject(received.get("data"));
		assertEquals("app42", data.getString("id"));
		assertEquals("3.3.3", data.getString("version"));
		// The newline becomes a space and the quotes pass through. For example, the text with "\n"
		// between two words arrives with " " there instead.
		assertEquals("画面 \"卡顿\" 经常", data.getString("suggestion"));
		// An empty contact arrives as the text "null".
		assertEquals("null", data.getString("contact"));
		// CPU name and resolution are compared with the activity's own helpers rather than fixed
		// values.
		assertEquals(FeedbackActivity.getCpuInfo(), data.getString("cpuName"));
		assertEquals(feedback.getResolution(), data.getString("resolution"));
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		int before = BackendServer.start().getFeedback().size();
		// A message of only spaces counts as empty even with a contact given. The warning toast
		// appears at once.
		submit("  ", "qq 12345");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// Gives any request that was wrongly sent time to reach the server before the count is
		// compared.
		Thread.sleep(500);
		assertEquals(before, BackendServer.start().getFeedback().size());
	}

	@Test
	public void anUnreachableOrFailingServerAsksToTryAgain() throws Exception {
		// a host that can't be reached, and a server that answers with an error
		for (String url : new String[] {"http://offline.example/datamonitor/feedbackUpdate", "http://feedback.example/datamonitor/gone"}) {
			// Clears the previous round's toast, so the wait only passes on a toast from this
			// round.
			ShadowToast.reset();
			// feedbackUrl is a plain field on the activity, so each round aims the next submit at
			// another address.
			feedback.feedbackUrl = url;
			submit("声音不同步", "qq 12345");
			assertTrue(AirHost.waitFor(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()), 10));
		}
	}

	@Test
	public void upCloses() throws Exception {
		// The up (home) item closes the screen.
		shadowOf(feedback).clickMenuItem(android.R.id.home);
		assertTrue(feedback.isFinishing());
	}
}
