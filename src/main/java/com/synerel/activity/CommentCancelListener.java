/*
 * Dialog button handler for the comment screen whose onClick does nothing, so this button leaves
 * the comment activity running and its state unchanged.
 */
package com.synerel.activity;

import android.content.DialogInterface;

//===============================
//=== CLASS COMMENT CANCEL LISTENER
//===============================

class CommentCancelListener implements DialogInterface.OnClickListener {

	final CommentActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	CommentCancelListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
