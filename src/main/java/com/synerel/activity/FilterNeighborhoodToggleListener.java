/*
 * Click handler for one neighborhood row that gives a single choice the user can clear. It clears
 * the check flag of every other row in the static cached neighborhood list, toggles the clicked
 * row and updates each row's check icon.
 */
package com.synerel.activity;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

class FilterNeighborhoodToggleListener implements View.OnClickListener {

	final FilterPagerActivity activity;
	
	private final int position;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	FilterNeighborhoodToggleListener(FilterPagerActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		//--- iterate all ImageView
		for(int j = 0; j < activity.businessLayout.getChildCount(); j++) {
			if(j == position)
				continue;
			HashMap<String, Object> map = FilterPagerActivity.cachedNeighborhoods.get(j);
			map.put("check", false);

			//--- refresh UI
			ImageView imageCheck = (ImageView) activity.businessLayout.findViewWithTag(j);
			imageCheck.setVisibility(ImageView.INVISIBLE);
		}

		//--- check the current item
		boolean check = ((Boolean) FilterPagerActivity.cachedNeighborhoods.get(position).get("check"))? false : true;
		FilterPagerActivity.cachedNeighborhoods.get(position).put("check", check);
		//--- refresh UI
		ImageView imageCheck = (ImageView) activity.businessLayout.findViewWithTag(position);
		if(check) {
			imageCheck.setVisibility(ImageView.VISIBLE);
		} else {
			imageCheck.setVisibility(ImageView.INVISIBLE);
		}
	}
}
