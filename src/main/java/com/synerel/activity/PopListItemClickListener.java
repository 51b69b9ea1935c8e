/*
 * List tap handler that opens the merchant detail screen for the tapped row, passing along its
 * merchant id and menu type.
 */
package com.synerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

//===============================
//=== CLASS POP-LIST ITEM CLICK LISTENER
//===============================

class PopListItemClickListener implements AdapterView.OnItemClickListener {

	final PopListPageActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	PopListItemClickListener(PopListPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The position is used directly as the dataList index, so rows must map one to one onto
		// dataList entries.
		HashMap<String, Object> map = activity.dataList.get(position);
		// A missing key yields null, which is then passed on as a null extra.
		String merchantId = (String) map.get("merchant_id");
		String menuType = (String) map.get("menu_type");

		//--- go to merchant page
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("merchantId", merchantId);
		bundle.putString("menu_type", menuType);
		intent.putExtras(bundle);
		intent.setClass(activity, MerchantDetailActivity.class);
		activity.startActivity(intent);
	}

}
