/*
 * Click handler for one subcategory row that makes the rows a single choice the user can clear. It
 * unchecks every other row, flips the clicked row's check flag and shows or hides each row's check
 * icon to match.
 */
package com.synerel.activity;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

class FilterCategoryToggleListener implements View.OnClickListener {

	final FilterPagerActivity activity;
	private final int position;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	FilterCategoryToggleListener(FilterPagerActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		//--- iterate all ImageView
		for(int j = 0; j < activity.typeLayout.getChildCount(); j++) {
			if(j == position)
				continue;
			HashMap<String, Object> map = activity.subRows.get(j);
			map.put("check", false);

			//--- refresh UI
			ImageView imageCheck =
				(ImageView) activity.typeLayout.findViewWithTag(j);
			imageCheck.setVisibility(ImageView.INVISIBLE);
		}

		//--- check the current item
		boolean check = ((Boolean)activity.subRows.get(position).get("check"))? false : true;
		activity.subRows.get(position).put("check", check);
		//--- refresh UI
		ImageView imageCheck =
				(ImageView) activity.typeLayout.findViewWithTag(position);
		if(check) {
			imageCheck.setVisibility(ImageView.VISIBLE);
		} else {
			imageCheck.setVisibility(ImageView.INVISIBLE);
		}
	}

}
