// Stand-in for AMap's BitmapDescriptorFactory: makes a BitmapDescriptor for a drawable resource.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	/**
	 * The resource id is ignored, unlike AMap, which loads that image.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

}
