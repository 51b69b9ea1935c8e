/*
 * Tests the paged nearby-merchant list, which shows five rows per page; with the location set in
 * setUp the server returns 12 merchants, so the list fills in pages of 5, 10 and 12. Dragging the
 * list until its footer shows asks for the next page. A second test checks that a page whose
 * request failed is asked for again once the server is reachable, and a third that reaching the
 * end twice before a reply still fetches only one page.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.synerel.AppHost;
import com.synerel.logic.MainService;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopListPageActivityTest {

	AppHost host;
	PopListPageActivity list;

	/** Opens the nearby list (12 merchants, 3 pages) as Home's nearby button does. */
	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
		// The nearby request uses these static coordinates, so they must be set before the list is
		// launched.
		MainService.latitude = 31.2270;
		MainService.longitude = 121.4475;
		list = host.launch(PopListPageActivity.class, new Intent().putExtra("title", "Nearby").putExtra("type", "merchant_nearby"));
		host.await(() -> list.dataList.size() == 5);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void footerLoadsNextPagesUntilAllShownAndRowOpensMerchant() throws Exception {
		View shownAll = list.findViewById(R.id.status_shownall);
		dragToEnd(list.listView);
		host.await(() -> list.dataList.size() == 10);
		// The shown-all marker stays hidden while more pages remain and only appears after the
		// last page, which brings the count to 12.
		assertEquals(View.INVISIBLE, shownAll.getVisibility());
		dragToEnd(list.listView);
		host.await(() -> list.dataList.size() == 12);
		assertEquals(View.VISIBLE, shownAll.getVisibility());

		int first = list.listView.getFirstVisiblePosition();
		// The clicked position is taken from the adapter's first visible row, so the extras
		// checked below come from that same row's data.
		list.listView.performItemClick(list.listView.getChildAt(0), first, first);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(list.dataList.get(first).get("merchant_id"), detail.getStringExtra("merchantId"));
		assertEquals(list.dataList.get(first).get("menu_type"), detail.getStringExtra("menu_type"));
	}

	@Test
	public void pageThatTimedOutIsAskedAgain() throws Exception {
		// Binding to port 0 picks a free port, and closing the socket leaves nothing listening
		// there, so requests to it fail and the list shows its timeout toast.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("service.address", "http://127.0.0.1:" + closed.getLocalPort());
		dragToEnd(list.listView);
		host.await(() -> "The network timed out. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));

		// After the server address is restored, the same second page is requested again; a count
		// of exactly 10 shows that the failed page was not skipped.
		System.setProperty("service.address", host.server.getAddress());
		dragToEnd(list.listView);
		host.await(() -> list.dataList.size() > 5);
		assertEquals(10, list.dataList.size());
	}

	@Test
	public void secondStopAtTheEndBeforeTheReplyAsksForNoFurtherPage() throws Exception {
		// Both scrolls reach the end before any reply arrives, so the second must not send another
		// request.
		AppHost.scrollToEnd(list.listView);
		AppHost.scrollToEnd(list.listView);
		host.await(() -> AppHost.pendingTasks().isEmpty() && list.dataList.size() > 5);
		// The extra idle lets any second reply arrive and be shown, so a count of 10 rules out a
		// second page having been loaded.
		host.idle();
		assertEquals(10, list.dataList.size());
	}

	/** Drags the list up with a finger until its last row, the footer, is on screen; the list then comes to rest. */
	void dragToEnd(ListView view) {
		long time = SystemClock.uptimeMillis();
		// A finger goes down at y 400 and moves up in 20-pixel steps 10 ms apart to y 0; the up
		// event comes 500 ms after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= 0; y -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 0, 0));
		host.idle();
		// The footer is the last adapter row, so being on screen means the list has reached it.
		assertTrue(view.getLastVisiblePosition() == view.getCount() - 1);
	}
}
