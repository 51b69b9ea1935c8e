// Stand-in for AMap's MyLocationStyle: how the my-location dot would be drawn; nothing is drawn,
// so the settings are accepted and not kept.
package com.amap.api.maps.model;

public class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
		return this;
	}

	public MyLocationStyle strokeColor(int strokeColor) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int radiusFillColor) {
		return this;
	}

	public MyLocationStyle strokeWidth(float strokeWidth) {
		return this;
	}

}
