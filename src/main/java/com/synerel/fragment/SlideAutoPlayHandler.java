/*
 * Auto-advances the merchant fragment's picture slider: each message shows page slideIndex,
 * increments it and reposts itself 3000 ms later, so one message starts a three-second loop.
 */
package com.synerel.fragment;

import android.os.Handler;
import android.os.Message;

class SlideAutoPlayHandler extends Handler {
	
	final MerchantMessageFragment fragment;	
		
	SlideAutoPlayHandler( MerchantMessageFragment fragment ) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		fragment.slideViewPager.setCurrentItem( fragment.slideIndex );
		fragment.slideIndex++;
		
		Message newMsg = fragment.slideHandler.obtainMessage();
		fragment.slideHandler.sendMessageDelayed( newMsg, 3000 );
	}
};
