/*
 * Opens MerchantDetailActivity for a tapped events list row with fragment_index 2 plus the row's
 * merchant_id, menu_type and event_id, each cast to String from the row's HashMap.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.synerel.activity.MerchantDetailActivity;

import java.util.HashMap;

/**
 * 活动列表项点击事件侦听集
 */
class EventsListItemClickListener implements AdapterView.OnItemClickListener {
	
	/** 活动页面 */
	final EventsPageFragment eventsPageFragment;
	
	/**
	 * 构造方法
	 * @param eventsPageFragment
	 */
	EventsListItemClickListener(EventsPageFragment eventsPageFragment) {
		
		this.eventsPageFragment = eventsPageFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Position 0 is the banner header, which is not selectable, so item n maps to events[n-1].
		HashMap<String, Object> eventDetail = eventsPageFragment.events.get(position - 1);
		
		// The extras match those sent by EventsBannerClickListener, so the detail screen is
		// entered the same way from the banner and from the list.
		Intent intent = new Intent();
		intent.putExtra("fragment_index", 2);
		intent.putExtra("merchantId", (String) eventDetail.get("merchant_id"));
		intent.putExtra("menu_type", (String) eventDetail.get("menu_type"));
		intent.putExtra("event_id", (String) eventDetail.get("event_id"));
		intent.setClass(eventsPageFragment.getActivity(), MerchantDetailActivity.class);
		eventsPageFragment.startActivity(intent);
	}
}
