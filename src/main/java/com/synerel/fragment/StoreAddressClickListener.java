/*
 * Opens MapActivity for one store when its address row is tapped. The index given at construction
 * selects a row of the fragment's storeRows, and the merchant name plus that row's district,
 * address, map_lat and map_long strings go along as intent extras. The index must still be valid
 * in storeRows when the click arrives.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.view.View;

import com.synerel.activity.MapActivity;

import java.util.HashMap;

class StoreAddressClickListener implements View.OnClickListener {
	
	final MerchantMessageFragment fragment;
	private final int position;
	
	StoreAddressClickListener( MerchantMessageFragment fragment, int position ) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
       	intent.putExtra("merchant_name", fragment.merchantName);
		HashMap<String,String> storeItemMap = fragment.storeRows.get(position);
        intent.putExtra("district", storeItemMap.get("district"));
	    intent.putExtra("address", storeItemMap.get("address"));
	    intent.putExtra("map_lat", storeItemMap.get("map_lat"));
	    intent.putExtra("map_long", storeItemMap.get("map_long"));
        intent.setClass(fragment.hostActivity, MapActivity.class);
        fragment.startActivity( intent );
	}
};
