/*
 * Pages the fragment's pictureViews without end: the count is Integer.MAX_VALUE once a picture
 * exists, and position % size picks the picture, so one ImageView serves many positions. Adding
 * and removing depend on the picture count, because a view can have only one parent.
 */
package com.synerel.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SlidePagerAdapter extends PagerAdapter {
	
	final MerchantMessageFragment fragment;
	SlidePagerAdapter( MerchantMessageFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		  return view == object;
	}
    
	@Override
    public int getCount() {
		return fragment.pictureViews.size()==0 ? 0 : Integer.MAX_VALUE;
	} 
		    
	@Override 
	public void destroyItem(ViewGroup parent, int position, Object object) {
		// With four or more pictures the three pages ViewPager keeps by default map to different
		// views, so removal is safe; with three or fewer a view may still be showing at another
		// position.
		if( fragment.pictureViews.size() > 3 )
			parent.removeView( fragment.pictureViews.get(position % fragment.pictureViews.size()) );
    }
		        
    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
    	View view = fragment.pictureViews.get(position % fragment.pictureViews.size());
        // With three or fewer pictures the view may still be attached for another position, so it
        // is detached before being added again; with 2 pictures, positions 4 and 6 both map to
        // picture 0.
        if( fragment.pictureViews.size() <= 3 )
    	    parent.removeView( view );	
        parent.addView( view );
        return view;
    }
};
