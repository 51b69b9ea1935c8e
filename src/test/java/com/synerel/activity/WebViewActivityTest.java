/*
 * Runs the web page screen under Robolectric against the running service. For each of the About
 * and FAQ modes it waits until the WebView has been given HTML, then checks that HTML and the
 * shown title. It then checks that the booking mode loads the passed URL directly.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.synerel.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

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
	public void aboutAndFaqShowServerHtmlAndBookLinkLoadsItsUrl() throws Exception {
		// come from 2 (About) and 3 (FAQ), as Settings starts them
		String[][] pages = { { "2", "About us", "<h3>About us</h3>" }, { "3", "FAQ", "<h3>FAQ</h3>" } };
		for (String[] page : pages) {
			WebViewActivity web = host.launch(WebViewActivity.class,
					new Intent().putExtra("come from", Integer.parseInt(page[0])).putExtra("title", page[1]));
			final WebView webView = (WebView) web.findViewById(R.id.webview);
			// The HTML arrives asynchronously, so the test polls until loadDataWithBaseURL has
			// been recorded before reading its data; reading it earlier would give null.
			host.await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
			assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(page[2]));
			assertTrue(AppHost.screenText(web).contains(page[1]));
		}

		// the merchant's book link (come from 6)
		String url = "http://shop.example/book?merchant=1";
		WebViewActivity web = host.launch(WebViewActivity.class,
				new Intent().putExtra("come from", 6).putExtra("title", "Book").putExtra("buy_url", url));
		// Mode 6 goes through loadUrl rather than loading HTML data, so the last loaded URL is
		// compared, not the last loaded data.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
