/*
 * Drives the guide pager's visuals: while a swipe is in progress it shifts the current page's
 * foreground layer, and when a page is selected it lights the matching indicator dot.
 */
package com.synerel.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

//===============================
//=== CLASS GUIDE PAGE CHANGE LISTENER
//===============================

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final GuideActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,	int positionOffsetPixels) {
		//--- scroll the foreground by a quarter of the page offset
		LinearLayout foreground =
			(LinearLayout) activity.pages.get(position).findViewById(R.id.layout_forepager);
		// Shifting by a quarter of the offset makes the foreground lag the page, which gives a
		// parallax effect; for example, a 400 px offset moves it 100 px.
		foreground.scrollTo(positionOffsetPixels >> 2, 0);
	}

	@Override
	public void onPageSelected(int position) {
		//--- change spot bitmap
		for (int i = 0; i < activity.spotLayout.getChildCount(); i++) {
			ImageView spot = (ImageView) activity.spotLayout.getChildAt(i);
			if (i == position) {
				spot.setImageResource(R.drawable.guide_spot_yellow);
			} else {
				spot.setImageResource(R.drawable.guide_spot_white);
			}
		}
	}

}
