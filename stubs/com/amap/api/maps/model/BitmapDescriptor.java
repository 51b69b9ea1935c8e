// Stand-in for AMap's BitmapDescriptor: names the drawable resource a marker or the
// my-location dot is drawn with.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

}
