/*
 * On any touch, asks the banner ViewPager's grandparent to stop intercepting touch events so
 * swipes reach the pager; returning false leaves the event to normal handling.
 */
package com.synerel.fragment;

import android.view.MotionEvent;
import android.view.View;

class EventsTouchListener implements View.OnTouchListener {
	
	/** 活动页面 */
	final EventsPageFragment eventsPageFragment;
	
	/**
	 * 构造方法
	 * @param eventsPageFragment
	 */
	EventsTouchListener(EventsPageFragment eventsPageFragment) {
		
		this.eventsPageFragment = eventsPageFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		eventsPageFragment.viewPager.getParent().getParent().requestDisallowInterceptTouchEvent(true); 
		return false;
	}
}
