// Part of the AMap map stand-in: the listener the map hands its LocationSource; each position
// it gets becomes the map's my-location.
package com.amap.api.maps;

import android.location.Location;

class MyLocationRecorder implements LocationSource.OnLocationChangedListener {
	private final AMap map;

	MyLocationRecorder(AMap map) {
		this.map = map;
	}

	@Override
	public void onLocationChanged(Location location) {
		map.myLocation = location;
	}

}
