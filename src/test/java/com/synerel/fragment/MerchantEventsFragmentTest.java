/*
 * Opens the merchant detail screen directly on its events tab (fragment_index 2) with event 9
 * passed, and starts the service only after launch. It then checks the events list: the selected
 * row, the action bar title, the image tap into the zoom screen, and the heart's login and
 * add/remove cycle confirmed through the server's saved list. Last, it checks a recycled row for
 * an event that has no detail.
 */
package com.synerel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.AppHost;
import com.synerel.activity.MerchantDetailActivity;
import com.synerel.activity.R;
import com.synerel.activity.TouchImageViewActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantEventsFragmentTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void eventsTabSelectsThePassedEventAndTogglesItsFavourite() throws Exception {
		Intent intent = new Intent().putExtra("fragment_index", 2).putExtra("merchantId", "1").putExtra("menu_type", "Menu").putExtra("event_id", "9");
		final MerchantDetailActivity activity = host.launch(MerchantDetailActivity.class, intent);
		// the service starts once the screen is up, so the events arrive in a list on the window
		host.withService();
		final MerchantEventsFragment f = (MerchantEventsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		final ListView list = (ListView) activity.findViewById(R.id.lv_events);
		// Waits for two list rows; position 1 is expected to be selected.
		host.await(() -> list.getChildCount() == 2);
		assertEquals(1, list.getSelectedItemPosition());
		assertEquals("Lotus Garden", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
		assertEquals("Moon festival dinner", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

		list.getChildAt(0).findViewById(R.id.item_image).performClick();
		Intent image = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouchImageViewActivity.class.getName(), image.getComponent().getClassName());
		// The zoom screen receives the full image URL, built from the server address and the image
		// path.
		assertEquals(host.server.getAddress() + "/img/pic_orange.png", image.getStringExtra("events_img_url"));

		list.getChildAt(0).findViewById(R.id.item_favorite).performClick();
		final Activity login = host.next(activity);
		host.logIn(login);

		list.getChildAt(0).findViewById(R.id.item_favorite).performClick();
		assertEquals(f.getString(R.string.toast_add_favorite), ShadowToast.getTextOfLatestToast());
		// The save request runs asynchronously, so the test polls the server's saved list until
		// event 3, the first row's event, appears; removal is confirmed the same way by an empty
		// rows array.
		host.await(() -> savedEvents().contains("\"event_id\":\"3\""));
		ImageView heart = (ImageView) list.getChildAt(0).findViewById(R.id.item_favorite);
		// The heart's drawable switches to the selected resource once the favourite is added.
		assertEquals(R.drawable.img_btn_event_favorite_selected, shadowOf(heart.getDrawable()).getCreatedFromResId());
		heart.performClick();
		assertEquals(f.getString(R.string.toast_cancel_favorite), ShadowToast.getTextOfLatestToast());
		host.await(() -> savedEvents().contains("\"rows\":[]"));

		// the masterclass has no detail: its row, recycled from the festival's, shows none
		View row = list.getAdapter().getView(1, list.getChildAt(0), list);
		// An empty data string shows that the WebView in the reused row was reset rather than
		// keeping the festival's detail.
		assertEquals("", shadowOf((WebView) row.findViewById(R.id.item_detail)).getLastLoadDataWithBaseURL().data);
	}

	/** The session member's saved events, as the server lists them. */
	private String savedEvents() throws Exception {
		return host.memberRequest("/api/member/save-merchant-event", "");
	}
}
