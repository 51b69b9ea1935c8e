/*
 * Handles a tap on one banner page by opening MerchantDetailActivity with fragment_index 2 and the
 * merchant_id, menu_type and event_id of the matching slide item.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.view.View;

import com.synerel.activity.MerchantDetailActivity;

import java.util.HashMap;

/**
 * 活动Banner项点击事件侦听集
 */
class EventsBannerClickListener implements View.OnClickListener {
	
	/** 图片浏览辅助类 */
	final EventsBannerAdapter adapter;
	
	/** 当前位置 */
	private final int position;
	
	/**
	 * 构造方法
	 * @param position
	 */
	EventsBannerClickListener(EventsBannerAdapter adapter, int position) {
		
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		
		// The page position can be far beyond the list size, so it is reduced modulo the
		// slideViews count; e.g. position 7 with 3 views picks slideItems[1], which relies on
		// slideItems staying in step with slideViews.
		HashMap<String, String> eventDetail = adapter.eventsPageFragment.slideItems .get(position % adapter.eventsPageFragment.slideViews .size());
		
		Intent intent = new Intent();
		intent.putExtra("fragment_index", 2);
		intent.putExtra("merchantId", eventDetail.get("merchant_id"));
		intent.putExtra("menu_type", eventDetail.get("menu_type"));
		intent.putExtra("event_id", eventDetail.get("event_id"));
		intent.setClass(adapter.eventsPageFragment.getActivity(), MerchantDetailActivity.class);
		adapter.eventsPageFragment.startActivity(intent);
	}
}
