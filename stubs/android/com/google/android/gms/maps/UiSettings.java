/*
 * Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (not the real library).
 * The stand-in map draws no controls, so the settings are only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled;
	private boolean myLocationButtonEnabled;
	private boolean mapToolbarEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
