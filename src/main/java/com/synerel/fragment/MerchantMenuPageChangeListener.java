/*
 * Keeps the merchant menu page hint in step with the pager, and resets the scroll offset whenever
 * the pager comes to rest on page 0.
 */
package com.synerel.fragment;

import android.support.v4.view.ViewPager;

class MerchantMenuPageChangeListener implements ViewPager.OnPageChangeListener {

	final MerchantMenuFragment fragment;

	MerchantMenuPageChangeListener(MerchantMenuFragment f) {
		fragment = f;
	}

	@Override
	public void onPageSelected(int p) {
		// Page 0 shows no hint and is left out of the count. With 5 page views, page 2 shows 2/4.
		if (p == 0) {
			fragment.menuHint.setText("");
		} else if (p >= 1) {
			fragment.menuHint.setText(p + "/" + (fragment.pageViews.size() - 1));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// nothing to do
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// once the pager settles on the first page, shift it by 100 pixels
		if (state == ViewPager.SCROLL_STATE_IDLE && fragment.menuPager.getCurrentItem() == 0)
			fragment.menuPager.scrollTo(100, 0);
	}

}
