/*
 * Home list tap handler: for entries that carry a title, it opens the list page with that entry's
 * title, type and marketing value.
 */
package com.synerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

//===============================
//=== CLASS HOME ITEM CLICK LISTENER
//===============================

class HomeItemClickListener implements AdapterView.OnItemClickListener {

	final HomePageActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	HomeItemClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items are indexed one below the clicked position; for example, position 1 reads
		// items.get(0).
		HashMap<String, String> map = activity.items.get(position - 1);
		// Entries with no title key are skipped, so tapping them does nothing.
		if(map.containsKey("title")) {
			// --- navigate to list page
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", map.get("title"));
			bundle.putString("type", map.get("type"));
			bundle.putString("marketing_value", map.get("marketing_value"));
			intent.putExtras(bundle);
			intent.setClass(activity, PopListPageActivity.class);
			activity.startActivity(intent);
		}
	}

}
