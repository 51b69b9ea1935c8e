package com.synerel.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

//===============================
//=== CLASS APP LINK CLICK LISTENER
//===============================

class AppLinkClickListener implements View.OnClickListener {

	final SettingPageActivity activity;

	private final String url;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	AppLinkClickListener(SettingPageActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/**
	 * Opens the featured app's link in the browser or store.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Only the action and the data are set, so the system picks the app that handles the URI's
		// scheme, such as a browser for http links.
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

}
