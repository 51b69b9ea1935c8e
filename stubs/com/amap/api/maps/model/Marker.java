// Stand-in for AMap's Marker: a marker on the map stand-in with its options and whether its
// info window is shown (at most one marker of a map shows it at a time).
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> mapMarkers;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, List<Marker> mapMarkers) {
		this.options = options;
		this.mapMarkers = mapMarkers;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void showInfoWindow() {
		for (Marker marker : mapMarkers) {
			marker.infoWindowShown = false;
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		mapMarkers.remove(this);
	}

}
