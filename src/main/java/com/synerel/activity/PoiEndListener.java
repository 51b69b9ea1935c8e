/*
 * On a destination pick, stores its coordinates and title on the MapActivity, shows the title in
 * the goal field, then searches a route from the current startPoint.
 */
package com.synerel.activity;

import com.amap.api.services.core.PoiItem;
import com.synerel.model.PoiPickerDialog;

class PoiEndListener implements PoiPickerDialog.OnPoiSelectedListener {
	final MapActivity activity;
	
	PoiEndListener(MapActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onPoiSelected(PoiPickerDialog dialog, PoiItem poiItem) {
		activity.goalPoint = poiItem.getLatLonPoint();
		activity.goalText = poiItem.getTitle();
		activity.goalEdit.setText(activity.goalText);
		activity.searchRoute(activity.startPoint, activity.goalPoint);
	}
}
