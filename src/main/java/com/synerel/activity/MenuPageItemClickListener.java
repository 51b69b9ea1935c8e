/*
 * Menu tap handler that returns the chosen index to the caller as page_index and closes the menu
 * with a fade and slide-down animation. Entry 5 requires a login and sends a logged-out user to
 * the login screen instead.
 */
package com.synerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synerel.logic.AppSettings;
import com.synerel.logic.MainService;

class MenuPageItemClickListener implements AdapterView.OnItemClickListener {

	final MenuPageActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	MenuPageItemClickListener(MenuPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

		// Only position 5 is gated; a logged-out user goes to the login screen and the menu stays
		// open.
		if (position == 5) {
			boolean isLoggedIn = AppSettings.getInstance().getLoggedIn();
			if (!isLoggedIn) {
				//--- to login page
				Intent intent = new Intent();
				intent.putExtra("come from", 1);
				intent.setClass(activity, LoginActivity.class);
				activity.startActivity(intent);
				return;
			}

		}

		//--- change page
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("page_index", position);
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);

		MainService.unregisterActivity(activity);
		activity.finish();
		// Called right after finish() so that the exit uses these animations.
		activity.overridePendingTransition(android.R.anim.fade_in, R.anim.out_to_down);
	}

}
