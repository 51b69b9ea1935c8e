/*
 * Opens MerchantDetailActivity for the tapped merchant row when the fragment's pageIndex is 1 or
 * 2, passing merchant_id and menu_type read from the fragment's merchants list; for any other
 * pageIndex a tap does nothing.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synerel.activity.MerchantDetailActivity;

import java.util.HashMap;

 /**
  * 商家列表项被点击的集中处理类 
  */
class DealsMerchantItemClickListener implements AdapterView.OnItemClickListener {
	
	/** 商家页面 */
	final DealsMerchantPageFragment dealsMerchantPageFragment;
	
	/**
	 * 构造函数
	 * @param dealsMerchantPageFragment
	 */
	DealsMerchantItemClickListener(DealsMerchantPageFragment dealsMerchantPageFragment) {
		
		this.dealsMerchantPageFragment = dealsMerchantPageFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Cases 1 and 2 fall through to one branch, and position is used directly as the index
		// into merchants, so the list rows must line up one-to-one with that list.
		switch (dealsMerchantPageFragment.pageIndex) {
		
		case 1: // 跳转到商家详情
		case 2:
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			// TODO 此处的逻辑没有处理position >= merchants.size()的情况
			HashMap<String, Object> merchant = dealsMerchantPageFragment.merchants.get(position);
			bundle.putString("merchantId", (String) merchant.get("merchant_id"));
			bundle.putString("menu_type", (String) merchant.get("menu_type"));
			intent.putExtras(bundle);
			
			intent.setClass(dealsMerchantPageFragment.activity, MerchantDetailActivity.class);
			dealsMerchantPageFragment.startActivity(intent);
			break;
			
		default:
			break;
		}
	}
}
