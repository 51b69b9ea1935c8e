// Stand-in for AMap's MyLocationStyle: how the my-location dot is drawn (icon, accuracy circle colours, stroke).
package com.amap.api.maps.model;

public class MyLocationStyle {
	private BitmapDescriptor myLocationIcon;
	private int strokeColor;
	private int radiusFillColor;
	private float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
		this.myLocationIcon = myLocationIcon;
		return this;
	}

	public MyLocationStyle strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public MyLocationStyle radiusFillColor(int radiusFillColor) {
		this.radiusFillColor = radiusFillColor;
		return this;
	}

	public MyLocationStyle strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return myLocationIcon;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

}
