/*
 * Launches the guide as the launcher does and checks the push registration, the titles and asset
 * backgrounds of the three pages, and the spot that marks the current page. It then checks that
 * the start button stores the guide flag and opens LogoActivity. A second launch after that goes
 * straight to LogoActivity, and because push was switched off through AppUtils in between, the
 * push manager ends up unregistered.
 */
package com.synerel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.AppHost;
import com.synerel.model.AppUtils;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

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
	public void swipeToStartOpensSplashAndNextLaunchSkipsGuide() throws Exception {
		final GuideActivity guide = host.launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		// With push enabled by default, launching the guide is enough to register it.
		assertTrue(XGPushManager.isRegistered());
		String[] mains = guide.getResources().getStringArray(R.array.guide_title_main);
		String[] subs = guide.getResources().getStringArray(R.array.guide_title_sub);
		for (int i = 0; i < 3; i++) {
			final View page = guide.pages.get(i);
			assertEquals(mains[i], ((TextView) page.findViewById(R.id.title_main)).getText().toString());
			assertEquals(subs[i], ((TextView) page.findViewById(R.id.title_sub)).getText().toString());
			// the 64 px background comes from assets (the loader's default image is 32 px)
			final ImageView background = (ImageView) page.findViewById(R.id.img_background);
			host.await(() -> background.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth() == 64);
		}
		assertEquals(3, guide.spotLayout.getChildCount());
		// highlightedSpot fails if more than one spot is yellow. Page 0 is marked at start and
		// page 2 after the pager moves.
		assertEquals(0, highlightedSpot(guide));
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
		assertEquals(2, highlightedSpot(guide));

		View start = guide.pages.get(2).findViewById(R.id.btn_start);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		// The flag is read with a default of false, so it passes only if the start button wrote
		// true.
		assertTrue(guide.getSharedPreferences("SHANGHAIWOW-VIP_GUIDE", 0).getBoolean("guide", false));
		// LogoActivityTest.started supplies the intent that the given activity started.
		assertEquals(LogoActivity.class.getName(), LogoActivityTest.started(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// next launch, with push switched off in the meantime
		AppUtils.setPushEnabled(host.app, false);
		GuideActivity again = host.launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(LogoActivity.class.getName(), LogoActivityTest.started(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
		// Registration was cleared because push was turned off before the relaunch.
		assertFalse(XGPushManager.isRegistered());
	}

	private static int highlightedSpot(GuideActivity guide) {
		// -1 stays as the result when no spot is yellow. The assertEquals inside the loop fails as
		// soon as a second yellow spot is found.
		int highlighted = -1;
		for (int i = 0; i < guide.spotLayout.getChildCount(); i++) {
			ImageView spot = (ImageView) guide.spotLayout.getChildAt(i);
			if (shadowOf(spot.getDrawable()).getCreatedFromResId() == R.drawable.guide_spot_yellow) {
				assertEquals(-1, highlighted);
				highlighted = i;
			}
		}
		return highlighted;
	}
}
