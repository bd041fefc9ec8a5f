/*
 * Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (not the real library):
 * the map of one MapView. It keeps the markers and the camera it is given, and calls its
 * listeners: camera changes and "map loaded" on the main thread just after, clicks and marker
 * drags when the MapView is touched.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	static final float MAX_ZOOM = 21;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<>();
	private int nextMarkerId;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private boolean myLocationEnabled;

	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	OnMarkerDragListener markerDragListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedCallback mapLoadedCallback;

	GoogleMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		mapView.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextMarkerId++, options, mapView);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
		mapView.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			camera = fit(update.bounds, update.padding);
		} else {
			camera = new CameraPosition(update.target, Math.min(update.zoom, MAX_ZOOM));
		}
		mapView.invalidate();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(camera);
				}
			}
		});
	}

	/** The stand-in does not animate: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * The camera that shows the bounds in the map's padded area less padding on every side: the
	 * centre of the bounds at the largest zoom that holds them. A map not laid out yet keeps its
	 * zoom.
	 */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		double west = Projection.worldX(bounds.southwest.longitude);
		double east = Projection.worldX(bounds.northeast.longitude);
		double north = Projection.worldY(bounds.northeast.latitude);
		double south = Projection.worldY(bounds.southwest.latitude);
		LatLng center = Projection.fromWorld((west + east) / 2, (north + south) / 2);
		int width = mapView.getWidth() - paddingLeft - paddingRight - 2 * padding;
		int height = mapView.getHeight() - paddingTop - paddingBottom - 2 * padding;
		if (width <= 0 || height <= 0) {
			return new CameraPosition(center, camera.zoom);
		}
		double scale = Math.min(width / (256 * Math.max(east - west, 1e-9)), height / (256 * Math.max(south - north, 1e-9)));
		float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
		return new CameraPosition(center, zoom);
	}

	public Projection getProjection() {
		return new Projection(camera, paddingLeft + (mapView.getWidth() - paddingLeft - paddingRight) / 2,
				paddingTop + (mapView.getHeight() - paddingTop - paddingBottom) / 2);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/**
	 * The map is drawn as soon as it is shown, so the callback is called just after; a callback set
	 * before that replaces the one still waiting.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapLoadedCallback waiting = mapLoadedCallback;
				mapLoadedCallback = null;
				if (waiting != null) {
					waiting.onMapLoaded();
				}
			}
		});
	}
}
