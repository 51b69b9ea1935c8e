/*
 * Click handler that closes a card screen: it removes the activity from MainService's registry and
 * then finishes it.
 */
package com.synerel.activity;

import android.view.View;

import com.synerel.logic.MainService;

//===============================
//=== CLASS CARD CLOSE LISTENER
//===============================

class CardCloseListener implements View.OnClickListener {

	final CardActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	CardCloseListener(CardActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		// Deregistration comes first, while the activity is still alive; finish() then ends the
		// screen.
		MainService.unregisterActivity(activity);
		activity.finish();
	}


}
