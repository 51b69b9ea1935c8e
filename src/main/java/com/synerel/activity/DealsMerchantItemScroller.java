/*
 * Deferred task that scrolls the category strip so the column just before the chosen one sits at
 * the left edge.
 */
package com.synerel.activity;

class DealsMerchantItemScroller implements Runnable {
	final DealsMerchantItemClickListener listener;
	private final int position;
	

	//=============================
	//=== CONSTRUCTOR
	//=============================

	DealsMerchantItemScroller(DealsMerchantItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run() {
		// Example: columnWidth 120 and position 3 give x = 240.
		listener.activity.scrollContainer.scrollTo(listener.activity.columnWidth * (position - 1), 0);
	}
}
