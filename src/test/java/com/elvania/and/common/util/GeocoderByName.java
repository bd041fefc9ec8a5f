package com.elvania.and.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.location.Address;
import android.location.Geocoder;

/**
 * Geocoding for tests (@Config(shadows = GeocoderByName.class)): Robolectric's ShadowGeocoder leaves
 * the blocking getFromLocationName that AndroidAppUtil calls to the framework, which waits for a
 * geocoding service that is not there. Here a name is found when it starts with a placed one.
 */
@Implements(Geocoder.class)
public class GeocoderByName {

	private static final Map<String, double[]> PLACES = new LinkedHashMap<>();

	/** Places the address (or the start of it) at a latitude and longitude. */
	public static void place(String address, double latitude, double longitude) {
		PLACES.put(address, new double[] { latitude, longitude });
	}

	@Resetter
	public static void reset() {
		PLACES.clear();
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> found = new ArrayList<>();
		for (Map.Entry<String, double[]> place : PLACES.entrySet()) {
			if (name.startsWith(place.getKey()) && found.size() < maxResults) {
				Address a = new Address(Locale.US);
				a.setAddressLine(0, name);
				a.setLatitude(place.getValue()[0]);
				a.setLongitude(place.getValue()[1]);
				found.add(a);
			}
		}
		return found;
	}
}
