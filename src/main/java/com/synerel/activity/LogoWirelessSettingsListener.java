/*
 * Dialog button that opens the system wireless settings screen and leaves the logo activity open
 * beneath it.
 */
package com.synerel.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LogoWirelessSettingsListener implements DialogInterface.OnClickListener {

	final LogoActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	LogoWirelessSettingsListener(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//--- open wireless settings
		Intent intent = new Intent();
		// The action alone is enough for the system to resolve it to its settings screen.
		intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		activity.startActivity(intent);
	}

}
