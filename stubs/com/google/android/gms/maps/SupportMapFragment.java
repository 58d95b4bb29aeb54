/*
 * Stand-in for Google Maps for Android (a map renderer no registry serves here): just the members
 * the app calls. It draws nothing; it keeps the markers and the camera target it is given.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(200, 220, 200));
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
