/*
 * Drives the deals page (page_index 1) and the merchants page (page_index 2) under Robolectric
 * against the service that AppHost.withService sets up. It checks the category strip, the merchant
 * lists of each category, paging at the list footer and the intent that a row starts. Each test
 * launches the activity and waits for three category fragments, with five merchants in the first,
 * before acting on the lists. openAndPage and pick hold the shared steps. setUp resets statics on
 * the activity and on MainService, which outlive a single test and would otherwise carry state
 * from one test into the next.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.AppHost;
import com.synerel.logic.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealsMerchantPageActivityTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
		// Both category lists are static, so without clearing them a launch could show categories
		// left by an earlier test.
		DealsMerchantPageActivity.dealCategories.clear();
		DealsMerchantPageActivity.merchantCategories.clear();
		// a fix near People's Square, 1.2 km from Lotus Garden's Xintiandi store
		MainService.latitude = 31.2304;
		MainService.longitude = 121.4737;
		// false selects miles: 1.2 km is about 0.75 mi, which the first row shows as "0.7 mi" in
		// the expected screen text.
		MainService.kilometreUnit = false;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void dealsShowCategoriesPagesAndOpenMerchant() throws Exception {
		// The expected text begins with the three category names and then the first merchant row
		// of the first category. openAndPage also pages that list up to its sixth and last
		// merchant.
		DealsMerchantPageActivity deals = openAndPage(1, "Food\nDrinks\nWellness\nLotus Garden\nDim sum brunch for two\n0.7 mi\n20% off\n");
		// The second column is reached by a tap and the third by a swipe, so both routes are
		// checked for updating the pager and selectedIndex.
		pick(deals, 1, true);
		assertTrue(AppHost.screenText(deals).contains("Blue Lantern Bar\nHappy hour cocktails\n"));
		ListView wellness = pick(deals, 2, false);
		assertEquals(3, deals.fragments.get(2).merchants.size());

		// Position 1 is the second wellness row. Its intent carries that merchant's id as a string
		// and "Services" as the menu type of the category.
		wellness.performItemClick(wellness.getChildAt(1), 1, 1);
		Intent detail = shadowOf(deals).getNextStartedActivity();
		assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9", detail.getStringExtra("merchantId"));
		assertEquals("Services", detail.getStringExtra("menu_type"));
	}

	@Test
	public void merchantsShowCategoriesPagesAndOpenMerchant() throws Exception {
		// The merchants page shows the merchant category names, but its first row and its paging
		// match the deals page.
		DealsMerchantPageActivity merchants = openAndPage(2, "Restaurants\nBars\nSpas\nLotus Garden\nDim sum brunch for two\n0.7 mi\n20% off\n");
		ListView bars = pick(merchants, 1, true);
		assertTrue(AppHost.screenText(merchants).contains("Blue Lantern Bar\nHappy hour cocktails\n"));

		// The first bars row is merchant 5, opened with menu type "Drinks".
		bars.performItemClick(bars.getChildAt(0), 0, 0);
		Intent detail = shadowOf(merchants).getNextStartedActivity();
		assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("merchantId"));
		assertEquals("Drinks", detail.getStringExtra("menu_type"));
	}

	@Test
	public void secondStopAtTheEndBeforeTheReplyAsksForNoFurtherPage() throws Exception {
		// This is the same opening wait as openAndPage but without its paging, so the first list
		// still holds only its first page of five.
		final DealsMerchantPageActivity deals = host.launch(DealsMerchantPageActivity.class, new Intent().putExtra("page_index", 1));
		host.await(() -> deals.fragments.size() == 3 && deals.fragments.get(0).merchants.size() == 5);
		ListView list = (ListView) deals.fragments.get(0).getView().findViewById(R.id.listview_home);
		// the server holds its reply while both stops come
		synchronized (host.server) {
			AppHost.scrollToEnd(list);
			AppHost.scrollToEnd(list);
			// One pending task shows that the second scroll to the end, made while the first page
			// request was still unanswered, started no request of its own.
			assertEquals(1, AppHost.pendingTasks().size());
		}
		View shownAll = list.findViewById(R.id.status_shownall);
		// Once the lock is released, the single reply adds the sixth merchant and the footer
		// switches to "all shown".
		host.await(() -> deals.fragments.get(0).merchants.size() == 6);
		assertEquals(View.VISIBLE, shownAll.getVisibility());
	}

	@Test
	public void withoutALocationFixRowsShowNoDistance() throws Exception {
		// With latitude and longitude both zero, the row must leave its distance text empty
		// instead of showing a distance measured from 0,0.
		MainService.latitude = 0;
		MainService.longitude = 0;
		final DealsMerchantPageActivity merchants = host.launch(DealsMerchantPageActivity.class, new Intent().putExtra("page_index", 2));
		host.await(() -> merchants.fragments.size() == 3 && merchants.fragments.get(0).merchants.size() == 5);
		ListView list = (ListView) merchants.fragments.get(0).getView().findViewById(R.id.listview_home);
		assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.item_distance)).getText().toString());
	}

	/**
	 * Opens the page, checks the strip and the first category's first page, then scrolls that list
	 * to its footer: the second and last page is appended and the footer shows "all shown".
	 */
	private DealsMerchantPageActivity openAndPage(int pageIndex, String firstScreen) throws Exception {
		final DealsMerchantPageActivity page = host.launch(DealsMerchantPageActivity.class, new Intent().putExtra("page_index", pageIndex));
		host.await(() -> page.fragments.size() == 3 && page.fragments.get(0).merchants.size() == 5);
		// The screen text is also passed as the failure message, so a mismatch prints what was
		// really on screen.
		assertTrue(AppHost.screenText(page), AppHost.screenText(page).startsWith(firstScreen));
		View filter = page.findViewById(R.id.tv_filter);
		assertEquals(View.VISIBLE, filter.getVisibility());

		final ListView list = (ListView) page.fragments.get(0).getView().findViewById(R.id.listview_home);
		final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.item_picture);
		// Waiting until the first row's picture is no longer the default_1 drawable makes sure its
		// image has loaded before the footer is checked.
		host.await(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.default_1);
		View shownAll = list.findViewById(R.id.status_shownall);
		// Before the last page arrives, the footer's "all shown" status is INVISIBLE rather than
		// GONE.
		assertEquals(View.INVISIBLE, shownAll.getVisibility());
		AppHost.scrollToEnd(list);
		host.await(() -> page.fragments.get(0).merchants.size() == 6);
		assertEquals(View.VISIBLE, shownAll.getVisibility());
		// A second scroll to the end after the last page must request nothing, so after idling the
		// list still holds six merchants.
		AppHost.scrollToEnd(list);
		host.idle();
		assertEquals(6, page.fragments.get(0).merchants.size());
		return page;
	}

	/** Taps the strip's column or swipes the pager to a category and waits for its list. */
	private ListView pick(final DealsMerchantPageActivity page, final int position, boolean tap) throws Exception {
		// The strip is the first child of the container layout: a GridView with one TextView
		// column per category.
		GridView strip = (GridView) ((LinearLayout) page.findViewById(R.id.container)).getChildAt(0);
		if (tap) {
			strip.performItemClick(strip.getChildAt(position), position, 0);
		} else {
			page.viewPager.setCurrentItem(position);
		}
		// Both conditions are waited for because the list is read from the fragment's view right
		// after.
		host.await(() -> page.fragments.get(position).merchants.size() > 0 && page.fragments.get(position).getView() != null);
		assertEquals(position, page.viewPager.getCurrentItem());
		assertEquals(position, page.selectedIndex);
		host.idle();
		// Idling first lets the strip recolour its columns. Opaque white text marks the selected
		// column.
		assertEquals(0xFFFFFFFF, ((TextView) strip.getChildAt(position)).getCurrentTextColor());
		return (ListView) page.fragments.get(position).getView().findViewById(R.id.listview_home);
	}
}
