/*
 * Lets the user pick a delivery point on a map and returns the reverse-geocoded address of that
 * point to the activity that launched this screen. When the map is ready, it either centres on a
 * "latlng" extra passed in or connects a location client so it can centre on the device's last
 * known location. Tapping the map places or moves a single draggable marker. Each tap or drag end
 * starts a background task that reverse-geocodes the marker's position into the shared address
 * field, and that field is what the pick button returns. Location permission is requested from two
 * places, map setup and client connection, under two request codes, and one result handler tells
 * them apart by code.
 */
package com.elvania.and.resto.and.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.vo.DelAddressData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.imenu4u.us.sd.spiceclub.R;

import java.io.IOException;

public class PickAddressFrmMapActivity extends CommonActionBarActivity implements OnMapReadyCallback, RestoCustomListener, 
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Set only in onMapReady; every map action in this class runs from that callback or later.
	 */
	GoogleMap map;
	/**
	 * The one marker reused for every tap; it stays null until the first tap creates it.
	 */
	Marker locMarker;
	/**
	 * Built only when no starting position was passed in, so it may stay null; onDestroy checks
	 * for that.
	 */
	GoogleApiClient apiClient;
	/**
	 * Address of the marker's last geocoded position. Each lookup clears it first, so the pick
	 * button refuses while a lookup is running or after one has failed.
	 */
	String address = null;
	/**
	 * Request code for the permission prompt raised from onConnected; the prompt raised from
	 * onMapReady uses 1010.
	 */
	public final int REQUESTCODE_LocationPermission4LastLoc = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickaddressonmap);
		setUpToolbar();
		setCustomTitleWithoutRestName("Pick Address");

		Button btn = (Button) findViewById(R.id.btnPickLocation);
		btn.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));
		btn.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));

		// getMapAsync calls onMapReady once the map exists, so all map setup is deferred to that
		// callback.
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	/**
	 * Returns a result only after a lookup has produced an address; otherwise it asks the user to
	 * tap the map.
	 */
	public void onClickOfPickLocBtn(View view) {
		if (address != null) {
			setResults(address);
		} else {
			Toast.makeText(this, "Please select location first.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// The prompt appears only when both fine and coarse location are denied; holding either
		// one is enough to turn on the my-location layer.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
			int requestCode = 1010;
			String[] permissions = new String[2];
			permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
			permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
			ActivityCompat.requestPermissions(this, permissions, requestCode);
		} else {
			map.setMyLocationEnabled(true);
		}

		UiSettings uiSettings = map.getUiSettings();
		uiSettings.setZoomControlsEnabled(true);

		Toast.makeText(this, getResources().getString(R.string.msgPickAddressAlert), Toast.LENGTH_LONG).show();

		// A position supplied by the caller only moves the camera; no marker is placed until the
		// user taps.
		LatLng selLoc = this.getIntent().getParcelableExtra("latlng");
		if (selLoc != null) {
			setFocusOnMarker(selLoc);
		} else {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// This only warns the user; the client below still connects, and with both providers
			// off it may find no last location.
			if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Toast.makeText(this, getResources().getString(R.string.msgLocServiceWarning), Toast.LENGTH_LONG).show();
			}
			// Connecting is asynchronous; centring on the last known location happens in
			// onConnected.
			apiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
			apiClient.connect();
		}
		
		map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			
			@Override
			public void onMarkerDragStart(Marker marker) {
				
			}
			
			@Override
			public void onMarkerDragEnd(Marker marker) {
				// Stores the dragged marker, so the task's onPostExecute labels the marker that
				// actually moved.
				locMarker = marker;
				GeoCodeAddressTask gcTask = new GeoCodeAddressTask(PickAddressFrmMapActivity.this, true
						, marker.getPosition());
				gcTask.execute();
			}
			
			@Override
			public void onMarkerDrag(Marker marker) {
				
			}
		});
		
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng clickedLoc) {
				// The first tap creates the marker and later taps move it, so at most one marker
				// exists.
				if(locMarker==null){
					locMarker = map.addMarker(new MarkerOptions().position(clickedLoc));
					locMarker.setDraggable(true);
				}else{
					locMarker.setPosition(clickedLoc);
				}
				GeoCodeAddressTask gcTask = new GeoCodeAddressTask(PickAddressFrmMapActivity.this
						, true, clickedLoc);
				gcTask.execute();
			}
		});
	}
	
	private void setFocusOnMarker(LatLng selLoc){
		// Zoom level 15 is used for every recentring, including after each successful lookup.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(selLoc, 15));
	}
	
	/**
	 * Writes the address and the marker position into the launching intent and returns RESULT_OK.
	 * locMarker is set here because the address is only ever filled by a task started after the
	 * marker exists.
	 */
	private void setResults(String address){
		Intent intent = getIntent();
		intent.putExtra("addressLine", address);
		intent.putExtra("latlng", locMarker.getPosition());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Home and review-order actions are hidden so the user leaves this screen only through a
		// pick or the back button.
		menu.findItem(R.id.action_home).setVisible(false);
	    menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * doInBackground writes the outer activity's address field off the UI thread, and
	 * onPostExecute reads that field back on the UI thread to label and centre the marker. The
	 * constructor's true flag asks the base task to show a progress bar.
	 */
	public class GeoCodeAddressTask extends RestoCommonTask {
		LatLng latLng = null;
		public GeoCodeAddressTask(Activity actContext, boolean showProgressBar, LatLng latLng) {
			super(actContext, showProgressBar);
			this.latLng = latLng;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared before the lookup so that a failure leaves null instead of the previous
			// point's address.
			address = null;
			try {
				// Any exception is printed and swallowed; address then stays null, which leads to
				// the toast in onPostExecute.
				address = AndroidAppUtil.getAddressByReverseGeocoding(getApplicationContext(), latLng.latitude, latLng.longitude);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			// A null or blank result shows the retry toast and leaves the marker where it is,
			// without a title.
			if(!AndroidAppUtil.isBlank(address)){
				locMarker.setTitle(address);
				locMarker.showInfoWindow();
				setFocusOnMarker(locMarker.getPosition());
			}else{
				Toast.makeText(PickAddressFrmMapActivity.this, 
						"Could not locate address.try again",Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onItemSelected(int selectedPosition, int envokingAction, int additionalFlag) {

	}

	@Override
	public void onDialogButtonClicked(boolean isOkButton) {

	}

	@Override
	public void onDateTimeSelected(long pickedTime) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delOption) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String payeezyInvalidFieldsError) {

	}

	@Override
	public void onPaymentCompleted(boolean ePaymentSuccess, String payeezyFailureMsg) {

	}

	@Override
	public void onConnected(Bundle bundle) {
		// This mirrors the check in onMapReady; if permission is missing here, the last location
		// is fetched later in onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			String[] permissions = new String[2];
			permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
			permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
			ActivityCompat.requestPermissions(this, permissions, REQUESTCODE_LocationPermission4LastLoc);
		} else{
			Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
			// getLastLocation can return null when no fix is known, and the camera then stays at
			// its default.
			if (mLastLocation != null) {
				LatLng selLoc = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
				setFocusOnMarker(selLoc);
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	protected void onDestroy() {
		// The client is null when the activity started with a "latlng" extra.
		if (apiClient != null) {
			apiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both prompts ask for the same two permissions; only the first result, fine location,
		// decides whether access was granted.
		if (requestCode == 1010 || requestCode == REQUESTCODE_LocationPermission4LastLoc) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Code 1010 came from onMapReady and turns on the my-location layer; the other
				// code came from onConnected and recentres on the last location.
				if(requestCode == 1010) {
					map.setMyLocationEnabled(true);
				}else{
					Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
					if (mLastLocation != null) {
						LatLng selLoc = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
						setFocusOnMarker(selLoc);
					}
				}
			} else {
				Toast.makeText(this, "Grant location permisssion to select your delivery address.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
