/*
 * Keeps the category strip in step with the pager: when a page is selected it marks that index,
 * repaints the strip, has that page's fragment load its data and queues a scroll of the strip.
 */
package com.synerel.activity;

import android.support.v4.view.ViewPager;

import com.synerel.fragment.DealsMerchantPageFragment;

//===============================
//=== CLASS DEALS MERCHANT PAGE CHANGE LISTENER
//===============================

class DealsMerchantPageChangeListener implements ViewPager.OnPageChangeListener {

	final DealsMerchantPageActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	DealsMerchantPageChangeListener(DealsMerchantPageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scroll state and drag progress are ignored; only the selected page matters here.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// change top grid and load new data
		activity.selectedIndex = position;
		// The fragments list is indexed by pager position, so it must hold one fragment per page,
		// in page order.
		activity.gridAdapter.notifyDataSetChanged();
		DealsMerchantPageFragment fragment = activity.fragments.get(position);
		fragment.loadData();

		//--- move to the center
		activity.scrollContainer.post(new DealsMerchantPageScroller(this, position));

	}

}
