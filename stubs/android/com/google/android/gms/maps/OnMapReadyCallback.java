/*
 * Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback (not the real
 * library): receives the GoogleMap of a MapView or MapFragment.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
