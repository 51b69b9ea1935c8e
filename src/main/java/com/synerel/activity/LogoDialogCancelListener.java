package com.synerel.activity;

import android.content.DialogInterface;

class LogoDialogCancelListener implements DialogInterface.OnClickListener {

	final LogoActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	LogoDialogCancelListener(LogoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dismisses only; no further action.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
