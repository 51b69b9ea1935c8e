/*
 * Dialog button handler that closes the comment screen: it deregisters the activity from
 * MainService and then finishes it.
 */
package com.synerel.activity;

import android.content.DialogInterface;

import com.synerel.logic.MainService;

//===============================
//=== CLASS COMMENT OK LISTENER
//===============================

class CommentOkListener implements DialogInterface.OnClickListener {

	final CommentActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	CommentOkListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so every button this listener is attached to closes the
		// screen the same way.
		MainService.unregisterActivity(activity);
		activity.finish();
	}

}
