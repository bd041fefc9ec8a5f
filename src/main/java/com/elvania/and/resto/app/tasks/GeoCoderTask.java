/*
 * Resolves a location in one of two directions and, on success, saves it as the app's filter
 * location. With reverseGeoCode set, the background step turns the device Location into an
 * address. Otherwise it turns the typed address and zipcode into an address plus latitude and
 * longitude strings. onPostExecute then either shows a failure toast, or resets restaurant
 * distances, saves the location through AppService, notifies the callback and closes the dialog
 * fragment. In the reverse case with isFirstLaunchGPSOn, the address is only handed to the
 * fragment and nothing is saved. The passed progress dialog is dismissed on every outcome.
 */
package com.elvania.and.resto.app.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.LocationDialogFragment;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.common.util.AppUtil;

public class GeoCoderTask extends RestoCommonTask {

	String address = "";
	String zipcode = "";
	boolean reverseGeoCode = false;
	String geocodedAddress = "";
	ProgressDialog progressDialog;
	String lat;
	String lng;
	LocationDialogFragment dialogFragment;
	Location location;
	LocationDialogFragment.OnLocationSet callback;
	/**
	 * In forward mode this becomes the saved GPS flag; in reverse mode it chooses between showing
	 * the address and saving it.
	 */
	boolean isFirstLaunchGPSOn = false;
	
	public GeoCoderTask(Activity actContext, String address
			, String zipcode, boolean reverseGeoCode, Location location
			, LocationDialogFragment.OnLocationSet callback, LocationDialogFragment dialogFragment
			, ProgressDialog pDialog, boolean isFirstLaunchGPSOn) {
		super(actContext, false);
		this.address = address;
		this.reverseGeoCode = reverseGeoCode;
		this.location  = location;
		this.zipcode = zipcode;
		this.callback = callback;
		this.dialogFragment = dialogFragment;
		this.progressDialog = pDialog;
		this.isFirstLaunchGPSOn = isFirstLaunchGPSOn;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(reverseGeoCode) {
			try {
				// Any exception, including one from a null location, is only printed;
				// geocodedAddress then stays empty and onPostExecute reports failure.
				geocodedAddress = AndroidAppUtil.getAddressByReverseGeocoding(appContext, location.getLatitude(), location.getLongitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Results are read by position: index 0 is an address, 1 the latitude, 2 the
			// longitude, all as strings.
			String[] results = AndroidAppUtil.convertToLatLong(appContext, address, zipcode);
			this.geocodedAddress = results[0];
			this.lat = results[1];
			this.lng = results[2];
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(!reverseGeoCode) {
			// Failure is declared only when both coordinates are blank; if just one is blank, the
			// success path runs and AppUtil.parseDouble gets the blank value.
			if(AndroidAppUtil.isBlank(lat) && AndroidAppUtil.isBlank(lng)){
				Toast.makeText(actContext, "Location couldn't locate.Please try again.", Toast.LENGTH_LONG).show();
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
			}else{
				// Restaurant distances are reset before the new location is stored.
				RestaurantDeploymentService svc = new RestaurantDeploymentService(appContext);
				svc.resetDistance2Rest();
				AppService appSvc = new AppService(appContext);
				// Saves the address the user typed, not the geocoded one, together with the parsed
				// coordinates and the zipcode.
				appSvc.changeFilterLocationInfo(address
						, AppUtil.parseDouble(lat), AppUtil.parseDouble(lng), zipcode);
				appSvc.setGpsLocationSet(isFirstLaunchGPSOn);
				Toast.makeText(actContext, "Location set successfully.", Toast.LENGTH_LONG).show();

				// callback is used without a null check here and in the reverse branch, so it must
				// be non-null whenever a location is saved.
				callback.onLocationSet();
				
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
				
				if(dialogFragment!=null){
					dialogFragment.dismiss();
				}
			}
		}else {
			if(AndroidAppUtil.isBlank(geocodedAddress)){
				Toast.makeText(actContext, "Location couldn't locate.Please try again.", Toast.LENGTH_LONG).show();
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
			}else {

				// dialogFragment is dereferenced without a check on this path; no location is
				// saved and the callback is not called.
				if(isFirstLaunchGPSOn){
					dialogFragment.showAddress4GPS(geocodedAddress);
				}else {
					RestaurantDeploymentService svc = new RestaurantDeploymentService(appContext);
					svc.resetDistance2Rest();

					AppService appSvc = new AppService(appContext);
					// Stores the reverse-geocoded address with the device's own coordinates, and
					// sets the GPS flag to true whatever the constructor argument was.
					appSvc.changeFilterLocationInfo(geocodedAddress
							, location.getLatitude(), location.getLongitude()
							, zipcode);
					appSvc.setGpsLocationSet(true);

					callback.onLocationSet();
					if(dialogFragment!=null){
						dialogFragment.dismiss();
					}
					Toast.makeText(actContext, "Location set successfully "+geocodedAddress, Toast.LENGTH_LONG).show();
				}

				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
			}
		}
	}
}
