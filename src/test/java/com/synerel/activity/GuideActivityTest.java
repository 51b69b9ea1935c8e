package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.synerel.AppHost;
import com.synerel.logic.MainService;
import com.synerel.model.Refreshable;

import java.io.File;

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
	public void startOnLastPageOpensSplashWhichSyncsWelcomeImages() throws Exception {
		GuideActivity guide = host.launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(3, guide.spotLayout.getChildCount());
		View start = guide.pages.get(2).findViewById(R.id.btn_start);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		final Activity logo = host.next(guide);
		assertTrue(logo instanceof LogoActivity);
		host.await(() -> new File(Refreshable.welcomeDir).list() != null && new File(Refreshable.welcomeDir).list().length > 0);
	}
}
