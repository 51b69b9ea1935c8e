/*
 * Opens the phone dialer for one store of a MerchantMessageFragment: the index fixed at
 * construction picks a row of the fragment's storeRows, and that row's telephone value becomes a
 * tel: URI for an ACTION_DIAL intent.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;

class DialPhoneClickListener implements View.OnClickListener {
	
	final MerchantMessageFragment fragment;
	private final int position;
	
	DialPhoneClickListener( MerchantMessageFragment fragment, int position ) {
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		HashMap<String,String> itemMap = fragment.storeRows.get(position);
        String phoneString = itemMap.get("telephone");  
        // ACTION_DIAL only pre-fills the number in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneString)); 
        fragment.startActivity(intent);
	}
};
