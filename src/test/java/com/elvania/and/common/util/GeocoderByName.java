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
 * geocoding service that is not there (so does the framework's getFromLocation here). Here a name is
 * found when it starts with a placed one, and a position near a placed one gives it.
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
				found.add(address(name, place.getValue()));
			}
		}
		return found;
	}

	/** The placed addresses within about 100 m. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<>();
		for (Map.Entry<String, double[]> place : PLACES.entrySet()) {
			double[] at = place.getValue();
			if (Math.abs(at[0] - latitude) < 0.001 && Math.abs(at[1] - longitude) < 0.001 && found.size() < maxResults) {
				found.add(address(place.getKey(), at));
			}
		}
		return found;
	}

	private static Address address(String line, double[] at) {
		Address a = new Address(Locale.US);
		a.setAddressLine(0, line);
		a.setLatitude(at[0]);
		a.setLongitude(at[1]);
		return a;
	}
}
