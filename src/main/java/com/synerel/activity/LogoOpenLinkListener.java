/*
 * Dialog button that opens the stored URL in whatever app handles a view intent, then stops
 * MainService.
 */
package com.synerel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.synerel.logic.MainService;

class LogoOpenLinkListener implements DialogInterface.OnClickListener {

	final LogoActivity activity;
	
	private final String url;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	LogoOpenLinkListener(LogoActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//--- open the link
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Uri.parse does no validation, so the URL is passed on exactly as given.
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
		// The service is stopped after the view intent is sent; the logo activity itself is not
		// finished here.
		Intent stop = new Intent(activity, MainService.class);
		activity.stopService(stop);
	}

}
