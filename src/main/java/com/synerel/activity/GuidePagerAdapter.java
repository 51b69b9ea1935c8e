/*
 * Pager adapter that serves the guide's prebuilt page views from the activity's list, adding each
 * page to the container when it is instantiated and removing it when it is destroyed.
 */
package com.synerel.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class GuidePagerAdapter extends PagerAdapter {
	
	final GuideActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	GuidePagerAdapter(GuideActivity activity) {
		this.activity = activity; 
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are removed by position, so the list must not be reordered while the pager shows
		// them.
		container.removeView(activity.pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(activity.pages.get(position));
		return activity.pages.get(position);
	}

}
