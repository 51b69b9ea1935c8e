/*
 * Covers the info tab of the merchant detail screen against the running service, with a fixed
 * location set before each test. The open helper launches a merchant and waits for its store rows.
 * openWith launches an unknown merchant, waits for pending work to drain and then feeds an edited
 * detail reply straight into onResult, so tests can alter the server's answer. The tests check the
 * shown details, the summary and address toggle, merchant and deal favourites against the server's
 * saved lists, deal mode and its back button, and the share panel contents. They also check the
 * slide handler after destroy and the screens each button starts.
 */
package com.synerel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.AppHost;
import com.synerel.activity.CardActivity;
import com.synerel.activity.CommentActivity;
import com.synerel.activity.LoginActivity;
import com.synerel.activity.MapActivity;
import com.synerel.activity.MerchantDetailActivity;
import com.synerel.activity.R;
import com.synerel.activity.WebViewActivity;
import com.synerel.logic.AppSettings;
import com.synerel.logic.MainService;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantMessageFragmentTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
		// The location lives in static fields of MainService, so each test sets it. The store
		// distance text is later checked only for being non-empty.
		MainService.latitude = 31.23;
		MainService.longitude = 121.47;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void infoTabShowsMerchantDealsBookButtonAndStores() throws Exception {
		MerchantMessageFragment f = open("1");
		Activity a = f.hostActivity;
		assertEquals("Lotus Garden", ((TextView) f.getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
		// Each label is a resource string with the value appended directly, with no separator.
		assertEquals(a.getString(R.string.cost_average) + "¥150", text(a, R.id.cost_average));
		assertEquals("Chinese", text(a, R.id.food_type));
		assertTrue(shadowOf(f.summaryWebView).getLastLoadDataWithBaseURL().data.contains("<b>dim sum</b>"));
		assertEquals(2, f.pictureViews.size());
		assertEquals(2, f.slideSpotLayout.getChildCount());
		// Two pictures give two spots, and the first spot starts bright.
		assertEquals(R.drawable.slide_spot_bright, icon((ImageView) f.slideSpotLayout.getChildAt(0)));
		// The deal rows layout holds the deals followed by the booking button: two deals at
		// indexes 0 and 1, then the button row at index 2.
		ViewGroup deals = (ViewGroup) a.findViewById(R.id.layout_dealRows);
		assertEquals("Dim sum brunch for two", text(deals.getChildAt(0), R.id.item_title));
		assertEquals("Free dessert", text(deals.getChildAt(1), R.id.item_offer));
		assertEquals("Book a table", text(deals.getChildAt(2), R.id.btn_book_dinner));
		View store = f.storeListLayout.getChildAt(1);
		assertEquals(2, f.storeListLayout.getChildCount());
		assertEquals("Lotus Garden Jing'an", text(store, R.id.name));
		assertTrue(text(store, R.id.distance).length() > 0);
		assertEquals(a.getString(R.string.telephone) + "021-6248 0002", text(store, R.id.telephone));
		assertEquals(a.getString(R.string.hours) + "11:00-21:30", text(store, R.id.hours));
		assertEquals(a.getString(R.string.address) + "1601 Nanjing West Road", text(store, R.id.address));

		// The summary is shown first with the store list GONE. The address and summary radio
		// buttons swap which of the two is GONE.
		assertEquals(View.GONE, f.storeListLayout.getVisibility());
		a.findViewById(R.id.radio_address).performClick();
		assertEquals(View.GONE, f.summaryWebView.getVisibility());
		assertEquals(View.VISIBLE, f.storeListLayout.getVisibility());
		a.findViewById(R.id.radio_summary).performClick();
		assertEquals(View.VISIBLE, f.summaryWebView.getVisibility());
		assertEquals(View.GONE, f.storeListLayout.getVisibility());
	}

	@Test
	public void merchantFavouriteNeedsLoginThenFollowsTheServer() throws Exception {
		MerchantMessageFragment f = open("1");
		// The first tap opens login because nobody is logged in; logIn checks the come from value
		// and signs in.
		f.favoriteButton.performClick();
		logIn(f.hostActivity);

		f.favoriteButton.performClick();
		// img_btn_favorite is the saved state and img_btn_favorite_canceled the unsaved one, as
		// the cancel tap further down shows.
		assertEquals(R.drawable.img_btn_favorite, icon(f.favoriteButton));
		assertEquals(f.getString(R.string.toast_add_favorite), ShadowToast.getTextOfLatestToast());
		// The save reaches the server asynchronously, so the test polls the member's saved
		// merchants until merchant 1 appears.
		host.await(() -> saved("merchant").contains("\"merchant_id\":\"1\""));

		// A second screen for the same merchant must take the saved state from the server's
		// is_saved, so it starts with the saved icon.
		final MerchantMessageFragment again = open("1");
		assertEquals(R.drawable.img_btn_favorite, icon(again.favoriteButton));
		again.favoriteButton.performClick();
		assertEquals(R.drawable.img_btn_favorite_canceled, icon(again.favoriteButton));
		assertEquals(f.getString(R.string.toast_cancel_favorite), ShadowToast.getTextOfLatestToast());
		host.await(() -> saved("merchant").contains("\"rows\":[]"));
	}

	@Test
	public void dealModeShowsTheDealAndKeepsItsFavouriteState() throws Exception {
		MerchantMessageFragment f = open("1");
		Activity a = f.hostActivity;
		View dealRow = ((ViewGroup) a.findViewById(R.id.layout_dealRows)).getChildAt(0);
		// Tapping a deal row switches the screen into deal mode. The deal title and offer fill in
		// and the detail WebView gets HTML. The action bar shows the merchant name and an end date
		// 30 days from today, and the merchant layout is hidden.
		dealRow.performClick();
		assertEquals("Dim sum brunch for two", f.dealTitleView.getText().toString());
		assertEquals("20% off", f.dealOfferView.getText().toString());
		assertTrue(shadowOf(f.dealDetailWebView).getLastLoadDataWithBaseURL().data.length() > 0);
		assertEquals("Lotus Garden", text(a, R.id.title_main));
		assertEquals(a.getString(R.string.end_date) + LocalDate.now().plusDays(30), text(a, R.id.title_sub));
		assertEquals(View.GONE, a.findViewById(R.id.layout_merchant).getVisibility());
		// The deal starts unsaved, shown by the canceled drawable.
		assertEquals(R.drawable.btn_favorite_canceled, icon(f.actionFavoriteButton));

		f.actionFavoriteButton.performClick();
		logIn(a);
		f.actionFavoriteButton.performClick();
		assertEquals(R.drawable.btn_favorite, icon(f.actionFavoriteButton));
		host.await(() -> saved("deal").contains("\"deal_id\":\"1\""));

		// Back leaves deal mode: the merchant layout becomes visible again and the deal layout is
		// GONE.
		f.getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.btn_back).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_merchant).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_delas).getVisibility());

		// reopened, the deal shows the state it was left in, and the next tap removes it (21)
		dealRow.performClick();
		// The icon still shows saved on reopening, so the screen keeps the state set by the
		// earlier tap instead of reverting to the reply's original value.
		assertEquals(R.drawable.btn_favorite, icon(f.actionFavoriteButton));
		f.actionFavoriteButton.performClick();
		assertEquals(R.drawable.btn_favorite_canceled, icon(f.actionFavoriteButton));
		host.await(() -> saved("deal").contains("\"rows\":[]"));
	}

	@Test
	public void shareHandsMerchantAndDealContentsToThePanel() throws Exception {
		MerchantMessageFragment f = open("1");
		Activity a = f.hostActivity;
		UMSocialService share = com.umeng.socialize.controller.a_2.a("com.umeng.share", com.umeng.socialize.bean.f.SOCIAL);
		// The count is read before the click, so the later checks for plus one and plus two
		// attribute each panel opening to one share tap.
		int opened = share.openCount;
		a.findViewById(R.id.btn_share).performClick();
		assertEquals(opened + 1, share.openCount);
		String url = "http://www.example.com/merchant/lotus-garden";
		// Merchant share: the SMS text joins the name, the first store's address and the URL with
		// no separator. The mail title is a resource prefix plus the name, and the WeiXin content
		// carries a bitmap.
		assertEquals("Lotus Garden18 Taicang Road" + url, content(share, SmsShareContent.class).text);
		assertEquals(a.getString(R.string.share_msg_email_title_merchant) + "Lotus Garden", content(share, MailShareContent.class).title);
		assertNotNull(content(share, WeiXinShareContent.class).image.bitmap);

		((ViewGroup) a.findViewById(R.id.layout_dealRows)).getChildAt(1).performClick();
		f.getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.btn_share).performClick();
		assertEquals(opened + 2, share.openCount);
		assertEquals(a.getString(R.string.share_msg_sms) + "Lotus GardenPeking duck set" + url, content(share, SmsShareContent.class).text);
		assertEquals("Peking duck set", content(share, WeiXinShareContent.class).text);
		// a platform's sign-in answer comes back to the screen
		f.onActivityResult(1, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void dealShareOfAMerchantWithNoStoresLeavesTheAddressEmpty() throws Exception {
		// Fetches the real detail reply through the host, then replaces storeRows with an empty
		// array before handing it to the screen.
		JSONObject reply = new JSONObject(host.memberRequest("/api/merchant/detail", "merchantId=1"));
		reply.put("storeRows", new JSONArray());
		MerchantMessageFragment f = openWith(reply);
		Activity a = f.hostActivity;
		((ViewGroup) a.findViewById(R.id.layout_dealRows)).getChildAt(0).performClick();
		f.getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.btn_share).performClick();
		UMSocialService share = com.umeng.socialize.controller.a_2.a("com.umeng.share", com.umeng.socialize.bean.f.SOCIAL);
		// With no stores, the mail text still carries the address label, alone on its line between
		// two line breaks.
		assertTrue(content(share, MailShareContent.class).text.contains("\n" + a.getString(R.string.address) + "\n"));
	}

	@Test
	public void storeWithoutACoordinateEndsTheStoreListWithoutACrash() throws Exception {
		JSONObject reply = new JSONObject(host.memberRequest("/api/merchant/detail", "merchantId=1"));
		// An empty map_lat on the second store ends the list after the first store, and the title
		// is still filled.
		reply.getJSONArray("storeRows").getJSONObject(1).put("map_lat", "");
		MerchantMessageFragment f = openWith(reply);
		assertEquals(1, f.storeListLayout.getChildCount());
		assertEquals("Lotus Garden", ((TextView) f.getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void slideShowStopsWhenTheScreenCloses() throws Exception {
		Intent intent = new Intent().putExtra("merchantId", "1").putExtra("menu_type", "Menu");
		// A controller lets the test pause, stop and destroy the activity itself.
		ActivityController<MerchantDetailActivity> controller = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup();
		final MerchantMessageFragment f = (MerchantMessageFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A pending what=0 message shows the slide show is running; after destroy none may remain.
		host.await(() -> f.slideHandler.hasMessages(0));
		controller.pause().stop().destroy();
		assertFalse(f.slideHandler.hasMessages(0));
	}

	@Test
	public void callCommentBookMapAndVipOpenTheirScreens() throws Exception {
		MerchantMessageFragment f = open("1");
		Activity a = f.hostActivity;
		// btn_call dials the merchant's number, and a store's telephone row dials that store's own
		// number.
		a.findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-6384 0001", dial.getData().toString());
		f.storeListLayout.getChildAt(1).findViewById(R.id.layout_telephone).performClick();
		assertEquals("tel:021-6248 0002", shadowOf(a).getNextStartedActivity().getData().toString());

		// While logged out, both the comment and the VIP card buttons open login with come from 1.
		a.findViewById(R.id.btn_comment).performClick();
		assertEquals(1, started(a, LoginActivity.class).getIntExtra("come from", 0));
		a.findViewById(R.id.btn_showvip).performClick();
		assertEquals(1, started(a, LoginActivity.class).getIntExtra("come from", 0));

		((ViewGroup) a.findViewById(R.id.layout_dealRows)).getChildAt(2).findViewById(R.id.btn_book_dinner).performClick();
		Intent web = started(a, WebViewActivity.class);
		assertEquals(6, web.getIntExtra("come from", 0));
		assertEquals("Book a table", web.getStringExtra("title"));
		assertEquals("http://www.example.com/book/1", web.getStringExtra("buy_url"));

		// The address row and the map icon both open the map with that store's name, district,
		// address and coordinates, passed as strings.
		f.storeListLayout.getChildAt(0).findViewById(R.id.layout_address).performClick();
		Intent map = started(a, MapActivity.class);
		assertEquals("Lotus Garden", map.getStringExtra("merchant_name"));
		assertEquals("Huangpu", map.getStringExtra("district"));
		assertEquals("18 Taicang Road", map.getStringExtra("address"));
		assertEquals("31.2196", map.getStringExtra("map_lat"));
		assertEquals("121.4752", map.getStringExtra("map_long"));
		f.storeListLayout.getChildAt(1).findViewById(R.id.img_map).performClick();
		assertEquals("1601 Nanjing West Road", started(a, MapActivity.class).getStringExtra("address"));

		// Only the local logged-in flag is set, with no server session, and that is enough for
		// these two buttons to skip login.
		AppSettings.getInstance().setLoggedIn(true);
		a.findViewById(R.id.btn_comment).performClick();
		assertEquals("1", started(a, CommentActivity.class).getStringExtra("merchantId"));
		a.findViewById(R.id.btn_showvip).performClick();
		assertEquals("1", started(a, CardActivity.class).getStringExtra("merchantId"));
	}

	/** Opens the merchant as a list row does and waits for its details. */
	private MerchantMessageFragment open(String merchantId) throws Exception {
		Intent intent = new Intent().putExtra("merchantId", merchantId).putExtra("menu_type", "Menu");
		MerchantDetailActivity activity = host.launch(MerchantDetailActivity.class, intent);
		final MerchantMessageFragment f = (MerchantMessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A non-empty storeRows is the sign that the detail reply has been applied.
		host.await(() -> !f.storeRows.isEmpty());
		return f;
	}

	/** Opens a merchant the server does not know, then hands the screen the given reply as its details. */
	private MerchantMessageFragment openWith(JSONObject reply) throws Exception {
		MerchantDetailActivity activity = host.launch(MerchantDetailActivity.class, new Intent().putExtra("merchantId", "0").putExtra("menu_type", "Menu"));
		MerchantMessageFragment f = (MerchantMessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Lets the screen finish its own request for the unknown merchant first, so the edited
		// reply handed in below is applied last.
		host.await(() -> AppHost.pendingTasks().isEmpty());
		host.idle();
		f.onResult(6, reply.toString());
		return f;
	}

	/** Logs the demo member in on the login screen that the given screen has just opened. */
	private void logIn(Activity from) throws Exception {
		final Activity login = host.next(from);
		// Each login from this screen is expected to carry come from 1.
		assertEquals(1, login.getIntent().getIntExtra("come from", 0));
		host.logIn(login);
	}

	/** The session member's favourites of one kind, as the server lists them. */
	private String saved(String kind) throws Exception {
		// The kind picks the path, so "merchant" reads /api/member/save-merchant and "deal" reads
		// /api/member/save-deal.
		return host.memberRequest("/api/member/save-" + kind, "");
	}

	/**
	 * Consumes the next started intent and fails if it targets any other screen.
	 */
	private static Intent started(Activity a, Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Returns the first opened content of exactly the given class, and fails with the class name
	 * if none matches.
	 */
	private static <T> T content(UMSocialService share, Class<T> type) {
		for (BaseShareContent c : share.openedContents) {
			if (c.getClass() == type) {
				return type.cast(c);
			}
		}
		throw new AssertionError(type.getName());
	}

	/**
	 * The resource id that the ImageView's current drawable was created from, used to tell the
	 * icon states apart.
	 */
	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
