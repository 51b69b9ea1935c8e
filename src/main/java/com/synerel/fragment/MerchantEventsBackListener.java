/*
 * Closes the merchant events screen from the back button. The activity is unregistered from
 * MainService first, then finished. Clicks from any other view id are ignored.
 */
package com.synerel.fragment;

import android.view.View;

import com.synerel.activity.R;
import com.synerel.logic.MainService;

class MerchantEventsBackListener implements View.OnClickListener {

	final MerchantEventsFragment fragment;

	MerchantEventsBackListener(MerchantEventsFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			MainService.unregisterActivity(fragment.activity);
			fragment.activity.finish();
			break;
		default:
			break;
		}
	}
}
