/*
 * Tap handler for the category strip: it records the tapped index as selected, repaints the strip,
 * moves the pager to the same page, then queues a scroll of the strip.
 */
package com.synerel.activity;

import android.view.View;
import android.widget.AdapterView;

class DealsMerchantItemClickListener implements AdapterView.OnItemClickListener {

	final DealsMerchantPageActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	DealsMerchantItemClickListener(DealsMerchantPageActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedIndex = position;
		activity.gridAdapter.notifyDataSetChanged();
		activity.viewPager.setCurrentItem(position);
		// Posting defers the scroll until the container works through its message queue, after
		// this click handler has returned.
		activity.scrollContainer.post(new DealsMerchantItemScroller(this, position));
	}

}
