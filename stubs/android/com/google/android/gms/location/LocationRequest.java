/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (not the real
 * library): how often location updates are wanted, in milliseconds. The interval is the one
 * passed on to android.location.LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {

	long interval;
	long fastestInterval;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}
}
