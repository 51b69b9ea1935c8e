/*
 * Handles both buttons of the filter screen. Close finishes the screen; OK collects the chosen
 * subcategory and neighborhood and opens the list page with them.
 */
package com.synerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

//===============================
//=== CLASS FILTER PAGER CLICK LISTENER
//===============================

class FilterConfirmClickListener implements View.OnClickListener {

	final FilterPagerActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	FilterConfirmClickListener(FilterPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Switching on the view id lets one listener serve both the close and the OK buttons.
		switch (v.getId()) {
		//--- close button
		case R.id.tv_close:
			activity.finish();
			break;

		case R.id.tv_ok:
			//--- get the selected data
			String subCategoryId = "";
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> list =
				(ArrayList<HashMap<String, Object>>) activity.selectedCategory.get("sub_rows");
			for(HashMap<String, Object> map : list) {
				boolean check = (Boolean) map.get("check");
				if(check) {
					subCategoryId = (String) map.get("merchant_subcategory_id");
					break;
				}
			}
			//--- check neighborhood
			String neighborhoodId = "";
			for(HashMap<String, Object> map : FilterPagerActivity.cachedNeighborhoods) {
				boolean check = (Boolean) map.get("check");
				if(check) {
					neighborhoodId = (String) map.get("neighborhoodId");
					break;
				}
			}

			//--- navigate to list page
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// pageIndex 1 labels the list as deals and 2 as merchants; any other value leaves
			// title and type unset.
			switch(activity.pageIndex) {
			case 1:
				bundle.putString("title", activity.getResources().getString(R.string.deals));
				bundle.putString("type", "deal_filter");
				break;
			case 2:
				bundle.putString("title", activity.getResources().getString(R.string.merchant));
				bundle.putString("type", "merchant_filter");
				break;
			}
			bundle.putString("merchant_category_id", activity.merchantCategoryId);
			bundle.putString("subCategoryId", subCategoryId);
			bundle.putString("neighborhoodId", neighborhoodId);
			intent.putExtras(bundle);
			// The filter screen is not finished here, so it stays open beneath the list page.
			intent.setClass(activity, PopListPageActivity.class);
			activity.startActivity(intent);
			break;
		}
	}

}
