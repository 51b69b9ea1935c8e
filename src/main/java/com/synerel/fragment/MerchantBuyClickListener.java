/*
 * Opens WebViewActivity for a deal's buy link, passing a "come from" value of 6 with the title and
 * buy_url captured when the listener was built.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.view.View;

import com.synerel.activity.WebViewActivity;

class MerchantBuyClickListener implements View.OnClickListener {
	
	/** 商家信息页面 */
	final MerchantMessageFragment merchantMessageFragment;
	
	/** 团购标题 */
	private final String title;
	
	/** 跳转到的网址 */
	private final String buyUrl;
	
	/**
	 * 构造方法
	 * @param merchantMessageFragment
	 */
	MerchantBuyClickListener(MerchantMessageFragment merchantMessageFragment, String title, String buyUrl) {
		
		this.merchantMessageFragment = merchantMessageFragment;
		this.title = title;
		this.buyUrl = buyUrl;
	}

	/**
	 * title and buyUrl are fixed at construction, so each buy button needs its own listener
	 * instance.
	 */
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		intent.putExtra("come from", 6);
		intent.putExtra("title", title);
		intent.putExtra("buy_url", buyUrl);
		intent.setClass(merchantMessageFragment.hostActivity, WebViewActivity.class);
		merchantMessageFragment.startActivity(intent);
	}
}
