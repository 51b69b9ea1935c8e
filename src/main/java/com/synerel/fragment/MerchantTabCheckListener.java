/*
 * Switches the merchant page between the summary WebView and the store list as the radio tab
 * changes, showing one and hiding the other.
 */
package com.synerel.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.synerel.activity.R;

class MerchantTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	
	/** 商家信息页面 */
	final MerchantMessageFragment merchantMessageFragment;
	
	/**
	 * 构造方法
	 * @param merchantMessageFragment
	 */
	MerchantTabCheckListener(MerchantMessageFragment merchantMessageFragment) {
		
		this.merchantMessageFragment = merchantMessageFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// The vertical scroll offset is read before the visibility swap and reapplied after it, so
		// the ScrollView is put back at the same offset once the content changes; x is always 0.
		int x = 0, y = merchantMessageFragment.contentScrollView.getScrollY();
		
		switch (checkedId) {
		
		case R.id.radio_summary:
			
			merchantMessageFragment.summaryWebView.setVisibility(View.VISIBLE);
			merchantMessageFragment.storeListLayout.setVisibility(View.GONE);
			break;
			
		case R.id.radio_address:
			
			merchantMessageFragment.summaryWebView.setVisibility(View.GONE);
			merchantMessageFragment.storeListLayout.setVisibility(View.VISIBLE);
			break;
		}
		
		merchantMessageFragment.contentScrollView.scrollTo(x, y);
	}
}
