/*
 * Drives the banner auto-scroll: each message moves the ViewPager to currentSpot, advances
 * currentSpot, then posts a new message to slideHandler three seconds later, so the loop keeps
 * running once started.
 */
package com.synerel.fragment;

import android.os.Handler;
import android.os.Message;

class EventsBannerHandler extends Handler {
	
	/** 活动页面 */
	final EventsPageFragment eventsPageFragment;
	
	/**
	 * 构造方法
	 * @param eventsPageFragment
	 */
	EventsBannerHandler(EventsPageFragment eventsPageFragment) {
		
		this.eventsPageFragment = eventsPageFragment;
	}
	
	@Override  
	public void handleMessage(Message msg) {  
		
		super.handleMessage(msg);  
		eventsPageFragment.viewPager.setCurrentItem(eventsPageFragment.currentSpot);
		eventsPageFragment.currentSpot++;
		Message message = eventsPageFragment.slideHandler.obtainMessage();
		eventsPageFragment.slideHandler.sendMessageDelayed(message, 3000);
	} 
}
