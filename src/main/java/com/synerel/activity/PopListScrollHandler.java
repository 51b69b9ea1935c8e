/*
 * Handler that, on each message, checks whether the list is scrolled to its last row and, if so,
 * switches the footer to state 1.
 */
package com.synerel.activity;

import android.os.Handler;
import android.os.Message;

//===============================
//=== CLASS POP-LIST SCROLL HANDLER
//===============================

class PopListScrollHandler extends Handler {

	final PopListPageActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	PopListScrollHandler(PopListPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// For a ListView, getCount includes header and footer views, so the last row counted here
		// can be the footer itself.
		if (activity.listView.getLastVisiblePosition() == activity.listView.getCount() - 1) {
			activity.updateFooterState(1);
		}
	}

}
