/*
 * Updates the merchant picture banner's dots and stores the selected position in slideIndex
 * whenever the ViewPager selects a page.
 */
package com.synerel.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.synerel.activity.R;

class MerchantBannerPageListener implements ViewPager.OnPageChangeListener {
	
	/** 商户信息页面 */
	final MerchantMessageFragment merchantMessageFragment;
	
	/**
	 * 构造方法
	 * @param merchantMessageFragment
	 */
	MerchantBannerPageListener(MerchantMessageFragment merchantMessageFragment) {
		
		this.merchantMessageFragment = merchantMessageFragment;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		//设置图片滚动指示记录
		for (int i = 0; i < merchantMessageFragment.pictureViews.size(); i++) {
			
			ImageView mImageView = (ImageView) merchantMessageFragment.slideSpotLayout.getChildAt(i);
			
			if (i == position % merchantMessageFragment.pictureViews.size()) {
				
			    mImageView.setImageResource(R.drawable.slide_spot_bright);
			} else {
				
			    mImageView.setImageResource(R.drawable.slide_spot_dark);
			}
		}
		
		merchantMessageFragment.slideIndex = position;
	}
}
