/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition (not the real
 * library): where the map looks, a centre point and a zoom level.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
