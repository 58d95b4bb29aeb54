package br.com.rennovel.aplicativo.camara;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Answers every Geocoder the app makes with the addresses a test set. */
@Implements(Geocoder.class)
public class ShadowGeocoderFixo {
	public static final List<Address> enderecos = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<Address>(enderecos);
	}
}
