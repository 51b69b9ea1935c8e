/*
 * Sets the merchant menu pager's horizontal scroll to 100 pixels, the same offset the page change
 * listener applies when the pager rests on page 0.
 */
package com.synerel.fragment;

class MerchantMenuScrollRunnable implements Runnable {

	final MerchantMenuFragment fragment;

	MerchantMenuScrollRunnable(MerchantMenuFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		fragment.menuPager.scrollTo(100, 0);
	}

}
