/*
 * Stand-in for Google Maps for Android (a map renderer no registry serves here): just the members
 * the app calls. It draws nothing; it keeps the markers and the camera target it is given.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
