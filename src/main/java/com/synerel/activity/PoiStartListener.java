/*
 * On a start pick, stores its coordinates and title on the MapActivity, shows the title in the
 * start field, then calls the activity's searchGoalPoi.
 */
package com.synerel.activity;

import com.amap.api.services.core.PoiItem;
import com.synerel.model.PoiPickerDialog;

class PoiStartListener implements PoiPickerDialog.OnPoiSelectedListener {
	final MapActivity activity;
	
	PoiStartListener(MapActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onPoiSelected(PoiPickerDialog dialog, PoiItem poiItem) {
		activity.startPoint = poiItem.getLatLonPoint();
		activity.startText = poiItem.getTitle();
		activity.startEdit.setText(activity.startText);
		activity.searchGoalPoi();
	}
}
