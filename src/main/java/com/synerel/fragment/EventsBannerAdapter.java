/*
 * Feeds the events banner ViewPager from the fragment's slideViews and reports Integer.MAX_VALUE
 * pages whenever any view exists, so paging appears endless; a page position maps to a view by
 * position modulo the view count.
 */
package com.synerel.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 活动Banner的图片浏览辅助类
 */
class EventsBannerAdapter extends PagerAdapter {
	
	/** 活动页面 */
	final EventsPageFragment eventsPageFragment;
	
	/**
	 * 构造方法
	 * @param eventsPageFragment
	 */
	EventsBannerAdapter(EventsPageFragment eventsPageFragment) {
		
		this.eventsPageFragment = eventsPageFragment;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	}
	
	@Override
    public int getCount() {
		
		return eventsPageFragment.slideViews .size() == 0 ? 0 : Integer.MAX_VALUE;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { 
    	
    	// With three or fewer slide views nothing is detached, so the views stay attached and the
    	// re-add path in instantiateItem deals with them.
    	if (eventsPageFragment.slideViews .size() > 3)
    		container.removeView(eventsPageFragment.slideViews .get(position % eventsPageFragment.slideViews .size()));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        
    	View view = eventsPageFragment.slideViews .get(position % eventsPageFragment.slideViews .size());
    	
        // addView throws IllegalStateException when the view already has a parent; the catch
        // removes it from this container and adds it again.
        try {
        	
        	container.addView(view);
        } catch (Exception e) {
        	
        	container.removeView(view);
        	container.addView(view);
        }
        
        view.setOnClickListener(new EventsBannerClickListener(this, position));
        
        return view;
    }
}
