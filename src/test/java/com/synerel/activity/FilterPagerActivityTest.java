/*
 * Covers the filter screen that opens from the filter button on the deals or merchants page. The
 * screen has a type section of two rows and a business section of three, and each row toggles its
 * check mark. OK starts PopListPageActivity with the category, sub-category and neighbourhood ids
 * of the checked rows. setUp clears the static category caches and
 * FilterPagerActivity.cachedPageIndex, so no filter data or page index from an earlier test is
 * carried in.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.synerel.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterPagerActivityTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
		DealsMerchantPageActivity.dealCategories.clear();
		DealsMerchantPageActivity.merchantCategories.clear();
		FilterPagerActivity.cachedPageIndex = 0;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void dealsFilterTogglesRowsOpensFilteredListAndShowsItsChoiceWhenReopened() throws Exception {
		DealsMerchantPageActivity deals = openPage(1);
		FilterPagerActivity filter = openFilter(deals, "Chinese cuisine\nWestern cuisine\nXintiandi\nJing'an\nThe Bund\n");
		tap(filter.typeLayout, 1);
		// "01" means row 1 alone is checked. Tapping row 0 then gives "10", so the check moves and
		// a section keeps at most one checked row.
		assertChecks(filter.typeLayout, "01");
		tap(filter.typeLayout, 0);
		assertChecks(filter.typeLayout, "10");
		tap(filter.businessLayout, 0);
		// Tapping the same row twice unchecks it again, leaving "000".
		tap(filter.businessLayout, 0);
		assertChecks(filter.businessLayout, "000");
		tap(filter.businessLayout, 1);
		assertChecks(filter.businessLayout, "010");

		filter.findViewById(R.id.tv_ok).performClick();
		final PopListPageActivity list = (PopListPageActivity) host.next(filter);
		assertEquals("deal_filter", list.getIntent().getStringExtra("type"));
		// Type row 0 ("Chinese cuisine") and business row 1 ("Jing'an") on the deals page give
		// category 1, sub-category 11 and neighbourhood 2.
		assertEquals("1", list.getIntent().getStringExtra("merchant_category_id"));
		assertEquals("11", list.getIntent().getStringExtra("subCategoryId"));
		assertEquals("2", list.getIntent().getStringExtra("neighborhoodId"));
		host.await(() -> list.dataList.size() > 0);
		assertEquals(3, list.dataList.size());
		assertTrue(AppHost.screenText(list).contains("Lotus Garden\nDim sum brunch for two\n"));

		// reopened, the rows show the choice that OK applies; a second tap clears a row
		filter.findViewById(R.id.tv_close).performClick();
		// Close finishes this filter, so the next openFilter works on a newly started
		// FilterPagerActivity.
		assertTrue(filter.isFinishing());
		filter = openFilter(deals, "Chinese cuisine\nWestern cuisine\n");
		assertChecks(filter.typeLayout, "10");
		assertChecks(filter.businessLayout, "010");
		tap(filter.businessLayout, 1);
		assertChecks(filter.businessLayout, "000");
		filter.findViewById(R.id.tv_ok).performClick();
		Intent again = shadowOf(filter).getNextStartedActivity();
		assertEquals("11", again.getStringExtra("subCategoryId"));
		// Clearing the business row sends an empty neighborhoodId rather than dropping the extra,
		// and the type choice stays.
		assertEquals("", again.getStringExtra("neighborhoodId"));
	}

	@Test
	public void merchantsFilterLoadsItsOwnDataAfterTheDealsFilter() throws Exception {
		// The deals filter is opened first so that its data is already loaded. The merchants
		// filter must still list its own rows, "Chinese" and "Western".
		openFilter(openPage(1), "Chinese cuisine\n");
		DealsMerchantPageActivity merchants = openPage(2);
		FilterPagerActivity filter = openFilter(merchants, "Chinese\nWestern\nXintiandi\n");
		tap(filter.typeLayout, 1);
		filter.findViewById(R.id.tv_ok).performClick();
		Intent open = shadowOf(filter).getNextStartedActivity();
		assertEquals("merchant_filter", open.getStringExtra("type"));
		// Type row 1 ("Western") on the merchants page gives category 101 and sub-category 1012.
		// With no business row checked, the neighbourhood is empty.
		assertEquals("101", open.getStringExtra("merchant_category_id"));
		assertEquals("1012", open.getStringExtra("subCategoryId"));
		assertEquals("", open.getStringExtra("neighborhoodId"));
	}

	private DealsMerchantPageActivity openPage(int pageIndex) throws Exception {
		final DealsMerchantPageActivity page = host.launch(DealsMerchantPageActivity.class, new Intent().putExtra("page_index", pageIndex));
		host.await(() -> page.findViewById(R.id.tv_filter).getVisibility() == View.VISIBLE);
		return page;
	}

	private FilterPagerActivity openFilter(DealsMerchantPageActivity page, String rows) throws Exception {
		page.findViewById(R.id.tv_filter).performClick();
		final FilterPagerActivity filter = (FilterPagerActivity) host.next(page);
		// Three business rows mean the filter data has been laid out, and only then is the type
		// section counted.
		host.await(() -> filter.businessLayout.getChildCount() == 3);
		assertEquals(2, filter.typeLayout.getChildCount());
		assertTrue(AppHost.screenText(filter), AppHost.screenText(filter).contains(rows));
		return filter;
	}

	private static void tap(LinearLayout section, int row) {
		section.getChildAt(row).performClick();
	}

	/** Asserts which rows of a section show their check mark, one digit a row. */
	private static void assertChecks(LinearLayout section, String expected) {
		StringBuilder checks = new StringBuilder();
		for (int i = 0; i < section.getChildCount(); i++) {
			// One digit per row in row order. For example, "010" means only the middle row shows
			// its check mark.
			checks.append(section.getChildAt(i).findViewById(R.id.item_child_check).getVisibility() == View.VISIBLE ? '1' : '0');
		}
		assertEquals(expected, checks.toString());
	}
}
