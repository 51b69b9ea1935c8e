/*
 * Opens MapActivity for one store when its map image is tapped, passing the same extras as the
 * address row: the merchant name, then district, address, map_lat and map_long from the storeRows
 * row at the index given at construction.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.view.View;

import com.synerel.activity.MapActivity;

import java.util.HashMap;

class StoreMapClickListener implements View.OnClickListener {
	
	final MerchantMessageFragment fragment;
	private final int position;
	
	StoreMapClickListener( MerchantMessageFragment fragment, int position ) {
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
