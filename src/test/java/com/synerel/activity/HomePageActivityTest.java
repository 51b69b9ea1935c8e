/*
 * Launches the home screen against the service and waits for its items before each test. The tests
 * check the category and topic rows and the lists they open, keyword search from the search field,
 * and the nearby list after a simulated GPS fix. Taps go through the window's ViewRootImpl, and
 * the search test sets focus and window focus by hand before it sends editor actions.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.synerel.AppHost;
import com.synerel.logic.MainService;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	AppHost host;
	HomePageActivity home;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
		home = host.launch(HomePageActivity.class, new Intent());
		host.await(() -> home.items.size() > 0);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void topicsShowUnderTheirCategoriesAndOpenTheirDealsOrMerchants() throws Exception {
		String screen = AppHost.screenText(home);
		// (?s) lets .* span newlines, so the six titles must appear in this order, one after the
		// other, somewhere in the screen text.
		assertTrue(screen, screen.matches("(?s).*Hot deals\nNew places\nEat & drink\nWow deals\nBrunch spots\nRelax\n.*"));
		final ListView list = (ListView) home.findViewById(R.id.listview_home);
		final ImageView picture = (ImageView) list.getChildAt(1).findViewById(R.id.item_picture);
		// A 64 px intrinsic width means the row's picture has loaded rather than a placeholder.
		host.await(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 64);

		// Row 1 opens five deals, whose first row has deal_id. Row 2 opens four rows without it.
		int[] counts = { 5, 4 };
		for (int position = 1; position <= 2; position++) {
			list.performItemClick(list.getChildAt(position), position, position);
			final PopListPageActivity topic = (PopListPageActivity) host.next(home);
			host.await(() -> topic.dataList.size() > 0);
			assertEquals(counts[position - 1], topic.dataList.size());
			assertEquals(position == 1, topic.dataList.get(0).containsKey("deal_id"));
		}
	}

	@Test
	public void searchKeywordOpensMatchingMerchantsAndEmptyKeywordOnlyToasts() throws Exception {
		EditText search = (EditText) home.findViewById(R.id.edittext_search);
		tap(search);
		shadowOf(home).setCurrentFocus(search); // Robolectric keeps the activity's current focus apart
		((ShadowViewRootImpl) Shadow.extract(search.getViewRootImpl())).callWindowFocusChanged(true);

		// With the field empty, the search action only shows the toast and starts no activity.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.idle();
		assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		search.setText("cocktails");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.idle();
		final PopListPageActivity results = (PopListPageActivity) host.next(home);
		// Exactly one activity starts for the keyword.
		assertNull(shadowOf(home).getNextStartedActivity());
		host.await(() -> results.dataList.size() > 0);
		String screen = AppHost.screenText(results);
		// The results begin with Blue Lantern Bar, show Skyline Lounge further down, and end with
		// the footer and the "Search" text.
		assertTrue(screen, screen.matches("(?s)Blue Lantern Bar\n.*Skyline Lounge\n.*All shown\nSearch\n"));
	}

	@Test
	public void nearbyListsMerchantsByDistanceInTheChosenUnit() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2270);
		fix.setLongitude(121.4475);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the location manager's listeners, and idling lets the
		// activity take it in before nearby is tapped.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		host.idle();
		MainService.kilometreUnit = true; // kilometres, as the saved unit choice sets it

		home.getSupportActionBar().getCustomView().findViewById(R.id.btn_nearby).performClick();
		final PopListPageActivity nearby = (PopListPageActivity) host.next(home);
		host.await(() -> nearby.dataList.size() > 0);
		// Jade Spa is the merchant nearest this fix.
		assertEquals("Jade Spa", nearby.dataList.get(0).get("merchant_name"));
		double last = 0;
		for (HashMap<String, Object> row : nearby.dataList) {
			String[] distance = ((String) row.get("min_distance")).split(" ");
			// Each distance is "number unit", and km is scaled by 1000. For example, "1.2 km"
			// becomes 1200 and can be compared with "850 m".
			double metres = Double.parseDouble(distance[0]) * (distance[1].equals("km") ? 1000 : 1);
			assertTrue(distance[1], distance[1].equals("km") || distance[1].equals("m"));
			// Rows must not get closer: each distance is at least the one before it.
			assertTrue(row + " after " + last, metres >= last);
			last = metres;
		}
		// The last and largest distance must be above zero, so at least one row is away from the
		// fix.
		assertTrue(last > 0);
	}

	/** Touches the view through its window, as a finger does (the window enters touch mode). */
	void tap(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// The event is placed at the view's centre in window coordinates, and DOWN and UP
			// share one timestamp.
			MotionEvent event = MotionEvent.obtain(time, time, action, xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f, 0);
			event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
			view.getViewRootImpl().dispatchInputEvent(event);
			// Idling after each event lets the down be handled before the up arrives.
			host.idle();
		}
	}
}
