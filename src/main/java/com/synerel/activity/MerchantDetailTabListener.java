/*
 * Maps the merchant detail tabs to fragment indices: menu to 1, message to 0 and activity to 2.
 */
package com.synerel.activity;

import android.widget.RadioGroup;

class MerchantDetailTabListener implements RadioGroup.OnCheckedChangeListener {

	final MerchantDetailActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	MerchantDetailTabListener(MerchantDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, such as -1 when the group is cleared, changes nothing.
		switch (checkedId) {
	    case R.id.btn_menu:
	    	activity.showFragment(1);
	    	break;
	    case R.id.btn_message:
	    	activity.showFragment(0);
	    	break;
	    case R.id.btn_activity:
	    	activity.showFragment(2);
	    	break;
	    default:
	    	break;
		}
	}

}
