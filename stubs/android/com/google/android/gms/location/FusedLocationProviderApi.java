/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi (not
 * the real library). It hands on to android.location.LocationManager of the client's Context: the
 * last location is the newer of the GPS and network providers' last known locations, and updates
 * come from whichever of those two providers are enabled, on the main thread. The caller holds
 * the location permission, as with the real API.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	/** The platform listener that forwards to each app listener, so that it can be removed again. */
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

	private static LocationManager getLocationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager locationManager = getLocationManager(client);
		Location last = null;
		for (String provider : PROVIDERS) {
			if (locationManager.getAllProviders().contains(provider)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
		}
		return last;
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(client, listener);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		listeners.put(listener, forwarder);
		LocationManager locationManager = getLocationManager(client);
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
			}
		}
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder = listeners.remove(listener);
		if (forwarder != null) {
			getLocationManager(client).removeUpdates(forwarder);
		}
	}
}
