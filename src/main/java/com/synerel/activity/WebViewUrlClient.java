/*
 * Web view client that keeps link navigation inside the app's own web view rather than handing
 * tapped URLs to another app; every URL the page navigates to is loaded in the same view.
 */
package com.synerel.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

//===============================
//=== CLASS WEB URL CLIENT
//===============================

class WebViewUrlClient extends WebViewClient {

	final WebViewActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	WebViewUrlClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}

}
