/*
 * Posted task that scrolls the category strip to columnWidth times (position minus one); for
 * example, width 100 and page 2 give x = 100, which leaves column 1 at the left edge.
 */
package com.synerel.activity;

class DealsMerchantPageScroller implements Runnable {
	final DealsMerchantPageChangeListener listener;
	private final int position;
	
	//=============================
	//=== CONSTRUCTOR
	//=============================

	DealsMerchantPageScroller(DealsMerchantPageChangeListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run() {
		listener.activity.scrollContainer.scrollTo(listener.activity.columnWidth * (position - 1), 0);
	}
}
