/*
 * Serves the pre-built views in fragment.pageViews to the merchant menu ViewPager, one view per
 * page. Each view is also its page's key, which isViewFromObject checks by identity.
 */
package com.synerel.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class MerchantMenuPagerAdapter extends PagerAdapter {

	final MerchantMenuFragment fragment;

	MerchantMenuPagerAdapter(MerchantMenuFragment f) {
		fragment = f;
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return (v == o);
	}

	@Override
	public int getCount() {
		return fragment.pageViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object o) {
		// With three pages or fewer, views are never removed from the container, so they stay
		// attached while off screen.
		if (fragment.pageViews.size() > 3)
			container.removeView(fragment.pageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = fragment.pageViews.get(position);

		// If adding fails, for instance because the view is still attached from an earlier call,
		// it is removed from this container and added again.
		try {
			container.addView(v);
		} catch (Exception e) {
			container.removeView(v);
			container.addView(v);
		}

		// A fresh click listener bound to this position replaces the old one each time the page is
		// instantiated.
		v.setOnClickListener(new MerchantMenuImageClickListener(this, position));

		return v;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

}
