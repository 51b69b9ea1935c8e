package com.synerel.activity;

import android.widget.RadioGroup;

import com.synerel.logic.MainService;
import com.synerel.model.AppUtils;

//===============================
//=== CLASS SETTING UNIT CHANGE LISTENER
//===============================

class SettingUnitChangeListener implements RadioGroup.OnCheckedChangeListener {

	final SettingPageActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	SettingUnitChangeListener(SettingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Kilometre selection sets the kilometre flag true and mile sets it false; the unit choice
		// is also saved via AppUtils.
		switch (checkedId) {
		case R.id.radiobtn_kilometre:
			MainService.kilometreUnit = true;
			AppUtils.setKilometreUnit(activity, true);
			break;
		case R.id.radiobtn_mile:
			MainService.kilometreUnit = false;
			AppUtils.setKilometreUnit(activity, false);
			break;
		default:
			break;
		}
	}

}
