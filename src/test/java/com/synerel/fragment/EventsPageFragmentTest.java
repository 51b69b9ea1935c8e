/*
 * Drives the events screen under Robolectric against the running service. The main test reaches
 * each tab through the tab helper, which clicks a radio button and reads whichever
 * EventsPageFragment then sits in the container. It follows the banner and list taps into the
 * merchant detail screen, runs the heart through its login-then-favourite cycle, and pages through
 * the All tab. Two further tests check that a banner with no slides starts nothing on a key press,
 * and that a recreated screen keeps only the checked tab visible.
 */
package com.synerel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.synerel.AppHost;
import com.synerel.activity.EventsPageActivity;
import com.synerel.activity.LoginActivity;
import com.synerel.activity.MerchantDetailActivity;
import com.synerel.activity.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsPageFragmentTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void eventsShowBannerTabsPagesOpenDetailAndToggleFavourites() throws Exception {
		final EventsPageActivity page = host.launch(EventsPageActivity.class, new Intent());
		final EventsPageFragment today = tab(page, R.id.radioBtn_today);
		// Today holds 2 events, but the banner expects 3 slide views and one dot per slide, with
		// the first dot dark.
		assertEquals(2, today.events.size());
		host.await(() -> today.slideViews.size() == 3);
		assertEquals(3, today.spotLayout.getChildCount());
		assertDarkDot(today, 0);
		// Advancing the main looper by three seconds is expected to move the banner one page, so
		// item 1 becomes current and its dot turns dark. The screen text then reads the tab labels
		// followed by the first list title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, today.viewPager.getCurrentItem());
		assertDarkDot(today, 1);
		assertTrue(AppHost.screenText(page).contains("Today\nThis week\nAll\nJazz night\n"));

		// Slide 1 and list row 1 must each start the merchant detail screen on fragment index 2
		// with their own event, merchant and menu type.
		today.slideViews.get(1).performClick();
		assertOpensEvent(page, "3", "1", "Menu");
		today.listView.performItemClick(today.listView.getChildAt(1), 1, 0);
		assertOpensEvent(page, "1", "5", "Drinks");

		// logged out, the heart asks for login; the app's own login makes the server session
		heart(today).performClick();
		final LoginActivity login = (LoginActivity) host.next(page);
		assertEquals(1, login.getIntent().getIntExtra("come from", 0));
		host.logIn(login);

		// After logIn the same heart no longer opens login: it shows the add toast.
		heart(today).performClick();
		assertEquals(page.getString(R.string.toast_add_favorite), ShadowToast.getTextOfLatestToast());
		// This week is loaded separately, so its first event reporting is_saved 1 shows that the
		// favourite added on Today is known to the server; tapping the heart again on this tab
		// removes it.
		final EventsPageFragment week = tab(page, R.id.radioBtn_this_week);
		assertEquals(1, week.events.get(0).get("is_saved"));
		heart(week).performClick();
		assertEquals(page.getString(R.string.toast_cancel_favorite), ShadowToast.getTextOfLatestToast());

		// All shows the first page of five events, with the first event no longer saved. The
		// status_shownall footer stays invisible until scrolling to the end fetches the rest,
		// making eight, after which it becomes visible.
		final EventsPageFragment all = tab(page, R.id.radioBtn_all);
		assertEquals(5, all.events.size());
		assertEquals(0, all.events.get(0).get("is_saved"));
		View shownAll = all.listView.findViewById(R.id.status_shownall);
		assertEquals(View.INVISIBLE, shownAll.getVisibility());
		AppHost.scrollToEnd(all.listView);
		host.await(() -> all.events.size() == 8);
		assertEquals(View.VISIBLE, shownAll.getVisibility());
	}

	@Test
	public void emptyBannerIsNotSelectableSoPressingItOpensNothing() throws Exception {
		// the server is unreachable, so the banner stays without slides
		System.setProperty("service.address", "http://127.0.0.1:1");
		EventsPageActivity page = host.launch(EventsPageActivity.class, new Intent());
		ListView list = ((EventsPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.container)).listView;
		list.requestFocus();
		host.idle();
		// With no slides nothing is selected, so the DPAD_CENTER down and up pair that follows
		// must not start any activity.
		assertEquals(ListView.INVALID_POSITION, list.getSelectedItemPosition());
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		host.idle();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void recreatedScreenShowsOnlyTheCheckedTab() throws Exception {
		// A controller is used instead of host.launch so that the test can call recreate().
		// Afterwards the container must hold exactly one visible child: the This week fragment,
		// whose events_index argument is 1.
		ActivityController<EventsPageActivity> controller = Robolectric.buildActivity(EventsPageActivity.class, new Intent()).setup();
		controller.get().findViewById(R.id.radioBtn_this_week).performClick();
		host.idle();
		EventsPageActivity page = controller.recreate().get();
		host.idle();
		assertEquals(1, AppHost.visibleChildren((ViewGroup) page.findViewById(R.id.container)));
		EventsPageFragment week = (EventsPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
		assertEquals(View.VISIBLE, week.getView().getVisibility());
		assertEquals(1, week.getArguments().getInt("events_index"));
	}

	/** Checks a tab's radio button and waits for its fragment's first list page. */
	private EventsPageFragment tab(EventsPageActivity page, int button) throws Exception {
		page.findViewById(button).performClick();
		host.idle();
		final EventsPageFragment fragment = (EventsPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
		// Waits for both the data and at least two list children, because heart and the item
		// clicks read child 1.
		host.await(() -> fragment.events.size() > 0 && fragment.listView.getChildCount() > 1);
		return fragment;
	}

	/**
	 * The favourite heart inside the second list child, used to toggle the favourite for that row.
	 */
	private static View heart(EventsPageFragment fragment) {
		return fragment.listView.getChildAt(1).findViewById(R.id.item_favorite);
	}

	/**
	 * Only the dot at the given index may be dark and every other dot must be gray, judged by the
	 * resource id each drawable was created from.
	 */
	private static void assertDarkDot(EventsPageFragment fragment, int dot) {
		for (int i = 0; i < fragment.spotLayout.getChildCount(); i++) {
			int drawable = shadowOf(((ImageView) fragment.spotLayout.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == dot ? R.drawable.event_slide_spot_dark : R.drawable.event_slide_spot_gray, drawable);
		}
	}

	/**
	 * Consumes the next started intent, so consecutive calls check consecutive starts.
	 */
	private static void assertOpensEvent(EventsPageActivity page, String eventId, String merchantId, String menuType) {
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("fragment_index", 0));
		assertEquals(eventId, detail.getStringExtra("event_id"));
		assertEquals(merchantId, detail.getStringExtra("merchantId"));
		assertEquals(menuType, detail.getStringExtra("menu_type"));
	}
}
