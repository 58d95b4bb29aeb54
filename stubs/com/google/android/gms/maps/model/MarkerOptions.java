/*
 * Stand-in for Google Maps for Android (a map renderer no registry serves here): just the members
 * the app calls. It draws nothing; it keeps the markers and the camera target it is given.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
