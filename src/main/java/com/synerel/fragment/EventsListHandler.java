package com.synerel.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 用于读取下一页的活动列表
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
		
		// The next page is only loaded once the last row is visible, so the list grows only at the
		// bottom.
		if (eventsPageFragment.listView.getLastVisiblePosition() == eventsPageFragment.listView.getCount() - 1) {
			
			eventsPageFragment.setFooterState(1);
		}
	}
}
