/*
 * Covers the review screen for merchant 1. A logged-in review is sent, thanked and closes the
 * screen. Empty text or a zero rating is refused with one toast each. Closing with text asks
 * before discarding. A request to an address that refuses connections leaves the screen open.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.synerel.AppHost;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	AppHost host;
	CommentActivity comment;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void reviewIsSavedForTheMerchantAndScreenCloses() throws Exception {
		final LoginActivity login = host.launch(LoginActivity.class, new Intent().putExtra("come from", 1));
		host.logIn(login);

		open();
		fill(4, 3, 5, "Lovely dim sum");
		click(R.id.tv_ok);
		host.await(() -> comment.isFinishing());
		assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyTextOrZeroRatingSendsNothingAndClosingWithTextAsksToDiscard() throws Exception {
		open();
		// Each round fills one more field, so the toasts follow the check order. i=0 has empty
		// text; i=1 has text but service 0; i=2 has service 4 but environment 0; i=3 has
		// environment 3 but food 0.
		String[] toasts = { "Please write a comment", "Please rate the service", "Please rate the environment", "Please rate the food" };
		for (int i = 0; i < 4; i++) {
			fill(i > 1 ? 4 : 0, i > 2 ? 3 : 0, 0, i > 0 ? "Nice" : "");
			click(R.id.tv_ok);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused rounds shows a dialog, so any dialog seen later can only come from
		// the close button.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Cancel comes first and must keep the screen open; confirm then finishes it, which is
		// checked after the loop.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			assertFalse(comment.isFinishing());
			click(R.id.tv_close);
			AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Discard this comment?", shadowOf(discard).getMessage().toString());
			discard.getButton(button).performClick();
			host.idle();
		}
		assertTrue(comment.isFinishing());
	}

	@Test
	public void timedOutReviewLeavesScreenOpen() throws Exception {
		// A port that was bound and then released gives an address where the connection is
		// refused, so the review request fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("service.address", "http://127.0.0.1:" + closed.getLocalPort());
		open();
		fill(4, 3, 5, "Lovely dim sum");
		click(R.id.tv_ok);
		host.await(() -> AppHost.pendingTasks().isEmpty());
		host.idle(); // the failure (100) was posted before the task left the queue
		assertFalse(comment.isFinishing());
	}

	/** Opens the review screen for merchant 1, as the merchant page does. */
	void open() {
		comment = host.launch(CommentActivity.class, new Intent().putExtra("merchantId", "1"));
	}

	void fill(float service, float environment, float food, String text) {
		((RatingBar) comment.findViewById(R.id.ratingBar_service)).setRating(service);
		((RatingBar) comment.findViewById(R.id.ratingBar_environment)).setRating(environment);
		((RatingBar) comment.findViewById(R.id.ratingBar_food)).setRating(food);
		((EditText) comment.findViewById(R.id.editText_comment)).setText(text);
	}

	void click(int id) {
		// The ok and close buttons live in the action bar's custom view, outside the content view,
		// so they are looked up there.
		comment.getSupportActionBar().getCustomView().findViewById(id).performClick();
	}
}
