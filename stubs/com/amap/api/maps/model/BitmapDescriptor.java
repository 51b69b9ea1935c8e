// Stand-in for AMap's BitmapDescriptor: the image a marker or the my-location dot would be drawn with.
package com.amap.api.maps.model;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}

}
