/*
 * Checks the menu tab of the merchant detail screen against the running service. The first test
 * deletes the cached logo and opens merchant 1's menu. It checks the description page and two item
 * pages, the page hint, the downloaded logo file, the image tap and the share panel's SMS text. It
 * then shows the menu again with the logo's modified time set to a marker value, to prove that the
 * cached file is reused and not rewritten. The second test opens a merchant without a menu and
 * expects only the hint page.
 */
package com.synerel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synerel.AppHost;
import com.synerel.activity.MerchantDetailActivity;
import com.synerel.activity.R;
import com.synerel.activity.TouchImageViewActivity;
import com.synerel.model.AppFolders;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SmsShareContent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantMenuFragmentTest {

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
	public void menuTabShowsPagesLogoAndShares() throws Exception {
		// Deleting the cached logo first means the later isFile check can only pass if the screen
		// wrote the file itself.
		File logo = new File(AppFolders.IMAGE_CACHE_DIR + "logo_a.png");
		logo.delete();
		MerchantDetailActivity activity = launch("1");
		final MerchantMenuFragment f = showMenu(activity);
		assertEquals(3, f.pageViews.size());
		assertEquals("Cantonese classics since 1998.", text(f.pageViews.get(0), R.id.menu_desc));
		assertEquals("Shrimp dumplings, four pieces", text(f.pageViews.get(1), R.id.slide_menu_desc));
		assertEquals("¥68", text(f.pageViews.get(2), R.id.slide_menu_price));
		assertEquals("Lotus Garden", text(activity.getSupportActionBar().getCustomView(), R.id.title));
		// There are three pages, yet the hint reads 2/2 on the last one: page 0 is the
		// description, so the hint counts only the item pages.
		f.menuPager.setCurrentItem(2);
		assertEquals("2/2", f.menuHint.getText().toString());
		host.await(() -> f.logoView.getDrawable() != null);
		assertTrue(logo.isFile());

		f.pageViews.get(1).performClick();
		Intent image = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouchImageViewActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(host.server.getAddress() + "/img/pic_orange.png", image.getStringExtra("events_img_url"));

		UMSocialService share = com.umeng.socialize.controller.a_2.a("com.umeng.share", com.umeng.socialize.bean.f.SOCIAL);
		// The open count is read before the click, so a rise of exactly one shows that the share
		// button opened the panel once.
		int opened = share.openCount;
		activity.getSupportActionBar().getCustomView().findViewById(R.id.btn_share).performClick();
		assertEquals(opened + 1, share.openCount);
		// The SMS text is the merchant name, the first description and the merchant URL joined
		// with no separator.
		assertEquals("Lotus GardenCantonese classics since 1998.http://www.example.com/merchant/lotus-garden",
				content(share, SmsShareContent.class).text);

		// shown again, the menu takes the logo from the cache folder without downloading it
		logo.setLastModified(1000000000000L);
		// Tapping the message tab and then the menu tab again makes the menu load its logo a
		// second time.
		activity.findViewById(R.id.btn_message).performClick();
		MerchantMenuFragment again = showMenu(activity);
		assertNotNull(again.logoView.getDrawable());
		assertEquals(1000000000000L, logo.lastModified());
	}

	@Test
	public void merchantWithoutMenuShowsTheNoMenuHint() throws Exception {
		final MerchantDetailActivity activity = launch("3");
		activity.findViewById(R.id.btn_menu).performClick();
		host.idle();
		final MerchantMenuFragment f = (MerchantMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		host.await(() -> text(activity.getWindow().getDecorView(), R.id.nomenu_hint).length() > 0);
		// The hint is the no_menu string followed directly by the menu type passed in the intent.
		assertEquals(activity.getString(R.string.no_menu) + "Menu", text(activity.getWindow().getDecorView(), R.id.nomenu_hint));
		// With no menu there is a single page, the share button is hidden and no first description
		// is kept.
		assertEquals(1, f.pageViews.size());
		assertEquals(View.INVISIBLE, activity.getSupportActionBar().getCustomView().findViewById(R.id.btn_share).getVisibility());
		assertNull(f.firstDesc);
	}

	private MerchantDetailActivity launch(String merchantId) {
		return host.launch(MerchantDetailActivity.class, new Intent().putExtra("merchantId", merchantId).putExtra("menu_type", "Menu"));
	}

	/** Taps the Menu tab and waits for the menu's pages. */
	private MerchantMenuFragment showMenu(Activity activity) throws Exception {
		activity.findViewById(R.id.btn_menu).performClick();
		host.idle();
		final MerchantMenuFragment f = (MerchantMenuFragment) ((MerchantDetailActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// merchantUrl becoming non-null is the signal that the menu reply has been applied.
		host.await(() -> f.merchantUrl != null);
		return f;
	}

	/**
	 * Returns the first opened content of exactly the given class (subclasses do not match), and
	 * fails with the class name if none matches.
	 */
	private static <T> T content(UMSocialService share, Class<T> type) {
		for (Object c : share.openedContents) {
			if (c.getClass() == type) {
				return type.cast(c);
			}
		}
		throw new AssertionError(type.getName());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
