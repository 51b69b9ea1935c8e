/*
 * On any touch, tells the picture ViewPager's direct parent not to intercept touch events so the
 * enclosing container does not take the swipe; returning false lets normal touch handling
 * continue.
 */
package com.synerel.fragment;

import android.view.MotionEvent;
import android.view.View;

class MerchantMessageTouchListener implements View.OnTouchListener {
	
	/** 商家信息页面 */
	final MerchantMessageFragment merchantMessageFragment;
	
	/**
	 * 构造方法
	 * @param merchantMessageFragment
	 */
	MerchantMessageTouchListener(MerchantMessageFragment merchantMessageFragment) {
		
		this.merchantMessageFragment = merchantMessageFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		merchantMessageFragment.slideViewPager.getParent().requestDisallowInterceptTouchEvent(true); 
		return false;
	}
}
