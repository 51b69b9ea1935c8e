/*
 * Tests the settings page after home is open and the device info is set, as at startup. Switching
 * the distance unit to miles changes the distances in the nearby list. The recommended-apps row is
 * checked on two separate visits, and each visit's first app opens a market link. About and FAQ
 * each open a web view page, and the tell-friends and feedback items each open a chooser around a
 * plain-text send.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synerel.AppHost;
import com.synerel.logic.MainService;
import com.synerel.model.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPageActivityTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
		MainService.latitude = 31.2270;
		MainService.longitude = 121.4475;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void settingsSaveUnitShowVersionAndAppsOnEveryVisitAndOpenPagesAndMail() throws Exception {
		HomePageActivity home = host.launch(HomePageActivity.class, new Intent());
		AppUtils.initDeviceInfo(home); // as the splash screen does: version, saved unit (kilometres)
		// Page index 6 is the settings position used by the menu.
		final SettingPageActivity settings = host.launch(SettingPageActivity.class, new Intent().putExtra("page_index", 6));
		assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.tv_setting_msg)).getText().toString());

		assertTrue(((RadioButton) settings.findViewById(R.id.radiobtn_kilometre)).isChecked());
		settings.findViewById(R.id.radiobtn_mile).performClick();
		// Tapping the mile button stores the unit at once, so a list opened afterwards already
		// shows feet and miles.
		assertFalse(AppUtils.isKilometreUnit(settings));
		final PopListPageActivity nearby = host.launch(PopListPageActivity.class, new Intent().putExtra("title", "Nearby").putExtra("type", "merchant_nearby"));
		host.await(() -> nearby.dataList.size() > 0);
		// The (?s) flag lets the dot match newlines; the first row, Jade Spa, shows 0 ft and 0.2
		// mi.
		assertTrue(AppHost.screenText(nearby).matches("(?s)Jade Spa\n.*\n0 ft\n.*\n0.2 mi\n.*"));

		for (int visit = 0; visit < 2; visit++) {
			// The second visit is a fresh SettingPageActivity, so its two apps must be loaded
			// again and not carried over from the first page.
			final SettingPageActivity page = visit == 0 ? settings : host.launch(SettingPageActivity.class, new Intent());
			final LinearLayout apps = (LinearLayout) page.findViewById(R.id.layout_app);
			host.await(() -> apps.getChildCount() == 2);
			assertEquals(View.VISIBLE, page.findViewById(R.id.framework_app).getVisibility());
			apps.getChildAt(0).performClick();
			Intent link = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("market://details?id=com.example.citymaps", link.getDataString());
			// Each page is unregistered from MainService and finished before the next visit
			// launches a new one.
			MainService.unregisterActivity(page);
			page.finish();
		}

		int[] pages = { R.id.item_aboutus, R.id.item_questions };
		String[] texts = { "About us", "FAQ" };
		for (int i = 0; i < 2; i++) {
			settings.findViewById(pages[i]).performClick();
			WebViewActivity web = (WebViewActivity) host.next(settings);
			final WebView view = (WebView) web.findViewById(R.id.webview);
			// The web page content arrives asynchronously through loadDataWithBaseURL; the wait
			// ends when the view has received it.
			host.await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
			assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<h3>" + texts[i] + "</h3>"));
		}
		for (int item : new int[] { R.id.item_tell_friends, R.id.item_feedback }) {
			settings.findViewById(item).performClick();
			Intent chooser = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser carries the actual send intent as its EXTRA_INTENT extra.
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertEquals("text/plain", mail.getType());
		}
	}
}
