/*
 * Stand-in for Google Maps for Android (a map renderer no registry serves here): just the members
 * the app calls. It draws nothing; it keeps the markers and the camera target it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition cameraPosition;

	CameraUpdate(CameraPosition cameraPosition) {
		this.cameraPosition = cameraPosition;
	}
}
