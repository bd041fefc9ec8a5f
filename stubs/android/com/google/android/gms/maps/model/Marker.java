/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (not the real
 * library): a pin that a GoogleMap keeps and its MapView draws; a change redraws the view.
 */
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

	private final String id;
	private final View mapView;
	private final String snippet;
	private final BitmapDescriptor icon;
	private LatLng position;
	private String title;
	private boolean visible = true;
	private boolean draggable;
	private boolean infoWindowShown;

	public Marker(String id, MarkerOptions options, View mapView) {
		this.id = id;
		this.mapView = mapView;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		mapView.invalidate();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		mapView.invalidate();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setTitle(String title) {
		this.title = title;
		mapView.invalidate();
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** The title is drawn above the marker from now on. */
	public void showInfoWindow() {
		infoWindowShown = true;
		mapView.invalidate();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
