/*
 * Tests the menu page as the main pages open it: the page's action-bar menu button starts the menu
 * for a result. The test then carries that round trip by hand. openMenu captures the request and
 * the test launches MenuPageActivity with its intent. choose taps an entry, hands the menu's
 * result code and intent back to the requesting page, and expects that page to finish and start
 * the chosen one.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.synerel.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MenuPageActivityTest {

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
	public void entrySwitchesPageFromAnyMainPageAndFavouritesAskLoginFirst() throws Exception {
		HomePageActivity home = host.launch(HomePageActivity.class, new Intent());
		IntentForResult request = openMenu(home);
		MenuPageActivity menu = host.launch(MenuPageActivity.class, request.intent);
		ListView entries = (ListView) menu.findViewById(R.id.listview_menu);
		// All seven entries are laid out as children of the list, so each can be read by its
		// position.
		assertEquals(7, entries.getChildCount());
		String[] labels = { "Home", "Deals", "Merchants", "Events", "Account", "Favorites", "Settings" };
		for (int i = 0; i < 7; i++) {
			assertEquals(labels[i], ((TextView) entries.getChildAt(i).findViewById(R.id.menu_label)).getText().toString());
			assertNotNull(((ImageView) entries.getChildAt(i).findViewById(R.id.menu_icon)).getDrawable());
		}

		// Position 5 is Favorites; with no one logged in, it opens the login page marked with
		// "come from" 1, and the menu stays open.
		entries.performItemClick(entries.getChildAt(5), 5, 0);
		Intent login = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("come from", 0));
		assertFalse(menu.isFinishing());

		// Settings (entry 6) is chosen from home, then Account (entry 4) from settings, which
		// shows that switching also works from a page other than home.
		SherlockActivity settings = choose(home, request, menu, 6);
		assertTrue(settings instanceof SettingPageActivity);
		request = openMenu(settings);
		SherlockActivity account = choose(settings, request, host.launch(MenuPageActivity.class, request.intent), 4);
		assertTrue(account instanceof AccountPageActivity);
	}

	IntentForResult openMenu(SherlockActivity page) {
		page.getSupportActionBar().getCustomView().findViewById(R.id.btn_menu).performClick();
		// Takes the pending for-result request so that choose can later hand the menu's reply back
		// to this same request.
		return shadowOf(page).getNextStartedActivityForResult();
	}

	/** Taps the menu entry, hands the menu's result back to the page that asked, and opens the page it starts. */
	SherlockActivity choose(Activity page, IntentForResult request, MenuPageActivity menu, int entry) throws Exception {
		ListView entries = (ListView) menu.findViewById(R.id.listview_menu);
		entries.performItemClick(entries.getChildAt(entry), entry, 0);
		assertTrue(menu.isFinishing());
		// Robolectric matches the reply to the original request through its intent and passes it
		// to the page's onActivityResult.
		shadowOf(page).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertTrue(page.isFinishing());
		return (SherlockActivity) host.next(page);
	}
}
