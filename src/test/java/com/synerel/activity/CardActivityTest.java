/*
 * Checks that the member card shows the logged-in member. It also checks that the server records
 * exactly one card show with the member, the merchant id from the intent, and the position taken
 * from MainService's static coordinates.
 */
package com.synerel.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.synerel.AppHost;
import com.synerel.logic.MainService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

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
	public void cardShowsMemberAndServerRecordsTheShow() throws Exception {
		host.logIn(host.launch(LoginActivity.class, null));
		// These are set before the launch so the recorded show carries them; newProcess resets
		// them to zero for the next test.
		MainService.latitude = 31.22;
		MainService.longitude = 121.45;
		// as the merchant detail screen opens it
		CardActivity card = host.launch(CardActivity.class, new Intent().putExtra("merchantId", "1"));
		String screen = AppHost.screenText(card);
		assertTrue(screen, screen.contains("Demo Member") && screen.contains("88000001"));
		// The show is sent from MainService's worker thread, so the test polls for it instead of
		// checking at once.
		host.await(() -> host.server.getCardShows().size() == 1);
		JSONObject show = host.server.getCardShows().get(0);
		assertEquals("demo@example.com", show.getString("member"));
		assertEquals("1", show.getString("merchant_id"));
		assertEquals(31.22, show.getDouble("latitude"), 1e-9);
		assertEquals(121.45, show.getDouble("longitude"), 1e-9);
	}
}
