/*
 * When run, scrolls contentScrollView back to the origin (0, 0); as a Runnable it can be posted to
 * run after pending layout work.
 */
package com.synerel.fragment;

class MerchantScrollTopRunnable implements Runnable {
	
	/** 商家页面 */
	final MerchantMessageFragment merchantMessageFragment;
	
	/**
	 * 构造方法
	 * @param merchantMessageFragment
	 */
	MerchantScrollTopRunnable(MerchantMessageFragment merchantMessageFragment) {
		
		this.merchantMessageFragment = merchantMessageFragment;
	}

	@Override
	public void run() {
		
		merchantMessageFragment.contentScrollView.scrollTo(0, 0);
	}
}
