// Stand-in for AMap's MarkerOptions: the settings a marker is added to the map stand-in with.
package com.amap.api.maps.model;

public class MarkerOptions {
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private boolean perspective;
	private boolean draggable;
	private int period = 20;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public boolean isPerspective() {
		return perspective;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public int getPeriod() {
		return period;
	}

}
