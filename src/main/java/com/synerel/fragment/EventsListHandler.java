package com.synerel.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the events list footer as "all shown" once the last row is visible
 */
class EventsListHandler extends Handler {
	
	/** 活动页面 */
	final EventsPageFragment eventsPageFragment;
	
	/**
	 * 构造方法
	 * @param eventsPageFragment
	 */
	EventsListHandler(EventsPageFragment eventsPageFragment) {
		
		this.eventsPageFragment = eventsPageFragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		// The footer only shows "all shown" once the last row is visible, that is when the whole list
		// fits on the screen.
		if (eventsPageFragment.listView.getLastVisiblePosition() == eventsPageFragment.listView.getCount() - 1) {
			
			eventsPageFragment.setFooterState(1);
		}
	}
}
