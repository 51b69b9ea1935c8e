package com.synerel.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts a map position into a search point. Both use the same coordinate system,
 * so only the type changes.
 */
public class LatLngConverter {

	public static LatLonPoint convert(LatLng latLng) {
		// Latitude goes first in both types. A null latLng throws NullPointerException.
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}

}
