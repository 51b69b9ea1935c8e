package com.synerel.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Any message triggers a footer update, but only while the list is scrolled to its end.
 */
class FavoritePageLoadHandler extends Handler {

	final FavoritePageFragment fragment;

	FavoritePageLoadHandler(FavoritePageFragment f) {
		this.fragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// only when the last item of the list is visible
		if (fragment.listView.getLastVisiblePosition() == fragment.listView.getCount() - 1) {
			// An empty list gives count - 1 of -1, which compares against the last visible
			// position.
			fragment.updateFooter(1);
		}
	}

}
