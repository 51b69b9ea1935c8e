/*
 * Keeps the banner's dot indicators and the fragment's currentSpot in step with the page the
 * ViewPager selects.
 */
package com.synerel.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.synerel.activity.R;

/**
 * 活动页面的Banner项更新辅助类
 */
class EventsBannerPageListener implements ViewPager.OnPageChangeListener {
	
	final EventsPageFragment eventsPageFragment;
	
	/**
	 * 构造方法
	 * @param eventsPageFragment
	 */
	EventsBannerPageListener(EventsPageFragment eventsPageFragment) {
		
		this.eventsPageFragment = eventsPageFragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		//设置图片滚动指示记录
        for (int i = 0; i < eventsPageFragment.slideViews.size(); i++) {
        	
			ImageView mImageView = (ImageView) eventsPageFragment.spotLayout.getChildAt(i);
			
			if (i == position % eventsPageFragment.slideViews.size()) {
				
			    mImageView.setImageResource(R.drawable.event_slide_spot_dark);
			} else {
				
			    mImageView.setImageResource(R.drawable.event_slide_spot_gray);
			}
		}
        
        // Storing the raw position lets the auto-scroll handler continue from the page the user
        // swiped to.
        eventsPageFragment.currentSpot = position;
	}
}
