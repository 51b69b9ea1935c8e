/*
 * Close button handler for the zoomable image screen: it deregisters the activity from MainService
 * and then finishes it.
 */
package com.synerel.activity;

import android.view.View;

import com.synerel.logic.MainService;

//===============================
//=== CLASS TOUCH IMAGE CLOSE LISTENER
//===============================

class TouchImageCloseListener implements View.OnClickListener {

	final TouchImageViewActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	TouchImageCloseListener(TouchImageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same order as the card close handler: deregister first, then finish.
		MainService.unregisterActivity(activity);
		activity.finish();
	}

}
