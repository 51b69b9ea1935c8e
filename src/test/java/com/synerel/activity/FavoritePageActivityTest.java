/*
 * Exercises the favorites screen (page_index 5) and its three radio tabs for events, merchants and
 * deals, each one a fragment in a single container. setUp logs in through LoginActivity, so later
 * save requests and list loads carry the member session. Each test first saves favorites through
 * host.memberRequest, then opens the screen and reads the list of the tab that is visible. The
 * tests cover paging at the end of a list, reloading on return from another screen, recreation
 * showing only the checked tab, and the long-press dialog that removes an item from both the list
 * and the server.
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
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synerel.AppHost;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritePageActivityTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
		// Log in as the menu does for Favorites: LoginActivity with "come from" 1.
		LoginActivity login = host.launch(LoginActivity.class, new Intent().putExtra("come from", 1));
		host.logIn(login);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Saves an item with the member's session, as the add requests 20, 27 and 31 do. */
	private void save(String path, String key, String id) throws Exception {
		// The body is one form field, for example "merchantId=3".
		host.memberRequest(path, key + "=" + id);
	}

	/** The list of the tab shown now (hidden tabs' views are GONE). */
	private static ListView shownList(FavoritePageActivity activity) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
		// The list of the first VISIBLE child is returned. If no child is visible, the loop falls
		// through to null.
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ListView) container.getChildAt(i).findViewById(R.id.listview_home);
			}
		}
		return null;
	}

	/** Opens Favorites as the pages do after the menu's Favorites item. */
	private ActivityController<FavoritePageActivity> open() {
		// setup() runs create, start and resume in one call. The controller is returned so that
		// tests can later pause, stop, restart or recreate the same activity.
		return Robolectric.buildActivity(FavoritePageActivity.class, new Intent().putExtra("page_index", 5)).setup();
	}

	/** Taps a row and returns the intent it started. */
	private static Intent tap(FavoritePageActivity activity, ListView list, int position) {
		// performItemClick needs the child view at its on-screen index, so the adapter position is
		// shifted by the first visible position. For example, position 6 with rows from 3 onward
		// on screen uses child 3.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tabsListSavedItemsPagedAndRowsOpenTheMerchant() throws Exception {
		// Seven merchants take two pages. The first load shows five rows, and the adapter counts
		// one more for the footer, so the counts are 6 and then 8 once the last two arrive.
		for (int i = 1; i <= 7; i++) {
			save("/api/merchant/save-merchant", "merchantId", String.valueOf(i));
		}
		save("/api/merchant/save-merchant-event", "eventId", "1");
		save("/api/deal/save-deal", "dealId", "1");
		save("/api/deal/save-deal", "dealId", "7");
		ActivityController<FavoritePageActivity> controller = open();
		FavoritePageActivity activity = controller.get();

		// Events: the one saved event, all shown; its row opens the merchant on the events tab.
		host.await(() -> shownList(activity).getAdapter().getCount() == 2);
		assertTrue(AppHost.screenText(activity).contains("Jazz night\n"));
		assertTrue(AppHost.screenText(activity).contains("All shown"));
		Intent detail = tap(activity, shownList(activity), 0);
		assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("merchantId"));
		assertEquals("Drinks", detail.getStringExtra("menu_type"));
		// Rows opened from the events tab carry fragment_index 2. The merchants row opened further
		// down carries no such extra.
		assertEquals(2, detail.getIntExtra("fragment_index", -1));

		// Coming back from the detail reloads the list.
		controller.pause().stop();
		// The event is saved while the activity is stopped, so a count of 3 can only come from a
		// fresh load on restart.
		save("/api/merchant/save-merchant-event", "eventId", "2");
		controller.restart().resume();
		host.await(() -> shownList(activity).getAdapter().getCount() == 3);
		assertTrue(AppHost.screenText(activity).contains("Wine tasting\n"));

		// Merchants: page 1 of 2, then the second page at the end of the list, then all shown.
		activity.findViewById(R.id.radioBtn_merchant).performClick();
		host.await(() -> shownList(activity).getAdapter().getCount() == 6);
		assertFalse(AppHost.screenText(activity).contains("All shown"));
		ListView merchants = shownList(activity);
		// Position 5 is the footer after five rows. Two seconds of main-looper time let the smooth
		// scroll finish and reach it, which asks for the next page.
		merchants.smoothScrollToPosition(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Eight is the seven merchants plus the footer.
		host.await(() -> merchants.getAdapter().getCount() == 8);
		merchants.smoothScrollToPosition(7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(AppHost.screenText(activity).contains("Lotus Garden\n"));
		assertTrue(AppHost.screenText(activity).contains("All shown"));
		// The merchants were saved as 1 to 7, and row 6 opens merchant 1, so the rows run from the
		// latest save to the earliest.
		detail = tap(activity, merchants, 6);
		assertEquals("1", detail.getStringExtra("merchantId"));
		assertFalse(detail.hasExtra("fragment_index"));

		// Deals: the badge is orange from 50 up (60% off), black below (20% off).
		activity.findViewById(R.id.radioBtn_deals).performClick();
		// Three is the two saved deals plus the footer.
		host.await(() -> shownList(activity).getAdapter().getCount() == 3);
		ListView deals = shownList(activity);
		// The resource id that the background drawable was created from shows which shape the
		// badge inflated.
		assertEquals(R.drawable.shape_orange, shadowOf(deals.getChildAt(0).findViewById(R.id.item_btn_deal).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.shape_black, shadowOf(deals.getChildAt(1).findViewById(R.id.item_btn_deal).getBackground()).getCreatedFromResId());
		assertEquals("7", tap(activity, deals, 0).getStringExtra("merchantId"));
	}

	@Test
	public void secondStopAtTheEndBeforeTheReplyAsksForNoFurtherPage() throws Exception {
		for (int i = 1; i <= 7; i++) {
			save("/api/merchant/save-merchant", "merchantId", String.valueOf(i));
		}
		FavoritePageActivity activity = open().get();
		activity.findViewById(R.id.radioBtn_merchant).performClick();
		host.await(() -> shownList(activity).getAdapter().getCount() == 6);
		ListView merchants = shownList(activity);
		// the server holds its reply while both stops come
		synchronized (host.server) {
			AppHost.scrollToEnd(merchants);
			AppHost.scrollToEnd(merchants);
			// As on the deals page, one pending task means the second scroll to the end, made
			// while the first page request was outstanding, queued no request of its own.
			assertEquals(1, AppHost.pendingTasks().size());
		}
		View shownAll = merchants.findViewById(R.id.status_shownall);
		// The single reply brings all seven merchants plus the footer.
		host.await(() -> merchants.getAdapter().getCount() == 8);
		assertEquals(View.VISIBLE, shownAll.getVisibility());
	}

	@Test
	public void recreatedScreenShowsOnlyTheCheckedTab() throws Exception {
		ActivityController<FavoritePageActivity> controller = open();
		controller.get().findViewById(R.id.radioBtn_merchant).performClick();
		// Idling lets the tab switch finish before recreation, so the merchants tab is the one
		// checked when the state is saved.
		host.idle();
		FavoritePageActivity activity = controller.recreate().get();
		host.idle();
		// Exactly one visible child shows that recreation did not leave several tab fragments
		// shown at once.
		assertEquals(1, AppHost.visibleChildren((ViewGroup) activity.findViewById(R.id.container)));
		Fragment merchants = activity.getSupportFragmentManager().findFragmentById(R.id.container);
		assertEquals(View.VISIBLE, merchants.getView().getVisibility());
		// favorite_index 1 identifies the merchants tab, the second in the order events,
		// merchants, deals.
		assertEquals(1, merchants.getArguments().getInt("favorite_index"));
	}

	/** Presses a row with the finger until the long press fires, then lifts it. */
	private void longPress(ListView list, int position) {
		// The position is shifted by the first visible position in the same way as in tap.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// getLeft and getTop are relative to the list, which is also the view that receives the
		// events, so this is the centre of the row in the list's coordinates.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// The up event below reuses this down time, so both events belong to one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second of looper time is longer than the platform's long-press timeout, so the long
		// click fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		host.idle();
	}

	@Test
	public void longPressAsksThenRemovesTheFavourite() throws Exception {
		// Two of each kind are saved in falling id order. Rows run from the latest save to the
		// earliest, so row 0 on each tab is id 1, whose text is listed in removed.
		save("/api/merchant/save-merchant-event", "eventId", "2");
		save("/api/merchant/save-merchant-event", "eventId", "1");
		save("/api/merchant/save-merchant", "merchantId", "2");
		save("/api/merchant/save-merchant", "merchantId", "1");
		save("/api/deal/save-deal", "dealId", "3");
		save("/api/deal/save-deal", "dealId", "1");
		ActivityController<FavoritePageActivity> controller = open();
		FavoritePageActivity activity = controller.get();
		int[] tabs = { R.id.radioBtn_events, R.id.radioBtn_merchant, R.id.radioBtn_deals };
		String[] removed = { "Jazz night\n", "Lotus Garden\n", "Dim sum brunch for two\n" };
		ListView[] lists = new ListView[3];
		for (int i = 0; i < 3; i++) {
			activity.findViewById(tabs[i]).performClick();
			// Three is the two saved items plus the footer.
			host.await(() -> shownList(activity).getAdapter().getCount() == 3);
			lists[i] = shownList(activity);
			// The press asks first and does not also open the row.
			longPress(lists[i], 0);
			// No started activity shows that the long press did not also run the row's click
			// handler.
			assertNull(shadowOf(activity).getNextStartedActivity());
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.msg_delete_favorite), shadowOf(ask).getMessage().toString());
			// On the events tab the dialog is first cancelled to check that the negative button
			// keeps every row. Then the press is repeated to get a fresh dialog.
			if (i == 0) {
				ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				host.idle();
				assertEquals(3, lists[i].getAdapter().getCount());
				longPress(lists[i], 0);
				ask = ShadowAlertDialog.getLatestAlertDialog();
			}
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.idle();
			// The count drops from 3 to 2: one item is gone and the footer remains.
			assertEquals(2, lists[i].getAdapter().getCount());
			assertFalse(AppHost.screenText(activity).contains(removed[i]));
		}
		// The server no longer has them: coming back reloads each tab with the one left.
		controller.pause().stop().restart().resume();
		// All three lists are checked without switching tabs, so the hidden tabs reload too. A
		// count of 2 on each is the one item left plus the footer.
		host.await(() -> lists[0].getAdapter().getCount() == 2 && lists[1].getAdapter().getCount() == 2
				&& lists[2].getAdapter().getCount() == 2);
		for (int i = 0; i < 3; i++) {
			// Each tab is shown in turn before its screen text is read.
			activity.findViewById(tabs[i]).performClick();
			host.idle();
			assertFalse(AppHost.screenText(activity).contains(removed[i]));
		}
	}
}
