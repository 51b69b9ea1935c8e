// Stand-in for AMap's MarkerOptions: the position and title a marker is added to the map stand-in
// with; icon, anchor and the other drawing settings are accepted and not kept.
package com.amap.api.maps.model;

public class MarkerOptions {
	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

}
