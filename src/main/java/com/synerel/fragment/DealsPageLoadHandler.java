package com.synerel.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the footer as "all shown" when the last list item is visible when the message arrives.
 */
class DealsPageLoadHandler extends Handler {
		
	final DealsMerchantPageFragment fragment;
	
	DealsPageLoadHandler( DealsMerchantPageFragment fragment ) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// With an empty list both sides are -1, so the footer shows "all shown".
		if( fragment.listView.getLastVisiblePosition()==fragment.listView.getCount()-1 ) { 
			fragment.setFooterState( 1 );
		}
	}
};
