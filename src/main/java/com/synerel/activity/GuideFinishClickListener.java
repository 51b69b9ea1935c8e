/*
 * Finish button of the guide: it stores a flag saying the guide was seen, opens the logo screen,
 * then deregisters and closes the guide.
 */
package com.synerel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.synerel.logic.MainService;

//===============================
//=== CLASS GUIDE FINISH BUTTON CLICK LISTENER
//===============================

class GuideFinishClickListener implements View.OnClickListener {

	final GuideActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	GuideFinishClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//--- mark the guide as shown
		SharedPreferences share = activity.getSharedPreferences("SHANGHAIWOW-VIP_GUIDE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("guide", true);
		// commit() writes synchronously, so the flag is saved before the next screen starts.
		editor.commit();

		//--- navigate to logo page
		Intent intent = new Intent();
		intent.setClass(activity, LogoActivity.class);
		// The logo screen is started before the guide deregisters and finishes.
		activity.startActivity(intent);
		MainService.unregisterActivity(activity);
		activity.finish();
	}

}
