// Stand-in for AMap's CameraUpdateFactory: makes CameraUpdates for the map stand-in.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

}
