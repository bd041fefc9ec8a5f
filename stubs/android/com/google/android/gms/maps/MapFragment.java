/*
 * Stand-in for Google Play services' com.google.android.gms.maps.MapFragment (not the real
 * library): a framework fragment whose view is a stand-in MapView.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private MapView mapView;

	private MapView getMapView() {
		if (mapView == null) {
			mapView = new MapView(getActivity());
		}
		return mapView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getMapView();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		getMapView().getMapAsync(callback);
	}
}
