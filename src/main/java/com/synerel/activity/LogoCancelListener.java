/*
 * Dialog button handler for the logo screen whose onClick does nothing, so this button leaves the
 * logo activity as it is.
 */
package com.synerel.activity;

import android.content.DialogInterface;

class LogoCancelListener implements DialogInterface.OnClickListener {

	final LogoActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	LogoCancelListener(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
