/*
 * Shows a non-cancelable dialog where the user either types an address or zip code or asks for the
 * device location, and hands the result to GeoCoderTask for lookup. The view is built in
 * onCreateView, and onActivityCreated then builds the location client and wires the GPS button.
 * The connect, permission and location callbacks run in that order and end with one GeoCoderTask
 * run. The host activity's OnLocationSet, the shared progress dialog and the first-launch flag all
 * go to every GeoCoderTask.
 */
package com.elvania.and.resto.and.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.GeoCoderTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.DelAddressData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.imenu4u.us.sd.spiceclub.R;

public class LocationDialogFragment extends DialogFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RestoCustomListener {

	/**
	 * Inflated in onCreateView, which runs before onActivityCreated, so the GPS button lookup
	 * there finds a view.
	 */
	View parentView;
    /**
     * One progress dialog shared by the typed-address and device-location paths. It is created
     * lazily and handed to GeoCoderTask.
     */
    ProgressDialog pDialog = null;
    /**
     * Set only when the dialog opens with no saved address and GPS on, so GeoCoderTask can tell an
     * automatic lookup from one the user started.
     */
    boolean isFirstLaunchGPSOn = false;
    GoogleApiClient apiClient;
    EditText editTxtLocation;
    /**
     * Stays null if the host activity does not implement OnLocationSet, and is passed on to
     * GeoCoderTask as is.
     */
    private OnLocationSet callback;

    public interface OnLocationSet {
        public void onLocationSet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locListener);
            }
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // This client is connected only on demand: by the GPS button, or automatically below. Its
        // callbacks are this fragment.
        apiClient = new GoogleApiClient.Builder(getActivity(), this, this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        parentView.findViewById(R.id.btnSetGPSLoc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both the GPS and network providers are off, a connection could not produce
                // a fix. The user is offered the settings screen instead, through
                // onDialogButtonClicked.
                if (!AndroidAppUtil.isGpsProviderEnabled(getActivity()) && !AndroidAppUtil.isNetworkProviderEnabled(getActivity())) {
                    CommonAlertDialog cd = new CommonAlertDialog(LocationDialogFragment.this);
                    cd.showDialog(getActivity(), "Location services are not enabled.Do you want to enable location services?", "Yes", "No");
                } else {
                    isFirstLaunchGPSOn = false;
                    apiClient.connect();
                }
            }
        });
        String address = RestoAppCache.getAppState(getActivity()).getFilterAddress();
        // Without a saved address, try to locate the user right away when GPS is on
        if (AndroidAppUtil.isBlank(address) && AndroidAppUtil.isGpsProviderEnabled(getActivity())) {
            isFirstLaunchGPSOn = true;
            apiClient.connect();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.popup_setlocation, null);
        String address = RestoAppCache.getAppState(getActivity()).getFilterAddress();
        editTxtLocation = (EditText) parentView.findViewById(R.id.editTxtLocation);
        editTxtLocation.setText(AndroidAppUtil.isBlank(address) ? "" : address);
        editTxtLocation.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        parentView.findViewById(R.id.btnSetLocation).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocation();
            }
        });
        // Clears the field on any touch event. It returns false, so the touch is not consumed.
        parentView.findViewById(R.id.imgClearText).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editTxtLocation.setText("");
                return false;
            }
        });
        parentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard when the background is touched. When nothing has focus,
                // getCurrentFocus returns null, and the resulting exception is swallowed.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {
                }
                return false;
            }
        });
        return parentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setWindowAnimations(R.style.Animation);
        // Neither a back press nor an outside touch closes the dialog. It must be closed by the
        // code that handles the location result.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Title removal must be requested before the dialog's content is set. That happens after
        // onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);        
        return dialog;
    }

    private void setLocation() {
        String address = ((EditText) parentView.findViewById(R.id.editTxtLocation)).getText().toString();
        if (AndroidAppUtil.isBlank(address)) {
            Toast.makeText(getActivity(), "Please enter the address or Zipcode", Toast.LENGTH_LONG).show();
        } else {
            // The progress dialog is created only on first use. Later calls reuse the existing
            // instance, and it is shown for every lookup.
            if (pDialog == null) {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait.Getting nearby location.");
            }
            pDialog.show();
            // Address-based lookup: the typed text goes in with the use-location flag false and no
            // Location.
            new GeoCoderTask(getActivity(), address, null, false, null, callback, this, pDialog, isFirstLaunchGPSOn).execute();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Uses the Play Services resolution dialog for the error code when one exists. 101 is the
        // request code it reports back with.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), getActivity(), 101);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1010 matches the request made in onConnected. On a grant, the location read continues.
        if (requestCode == 1010) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                Toast.makeText(getActivity(), "Grant location permisssion to see nearby restaurant", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Permissions are requested only when neither fine nor coarse location is held. Either one
        // lets the location read proceed.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            requestPermissions(permissions, 1010);
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Reads the last known fix from the connected client; despite its name, it requests no
     * permission. A cached fix is geocoded at once, otherwise it waits for one live update.
     */
    private void requestLocationPermission() {
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (mLastLocation != null) {
            if (pDialog == null) {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait.Getting nearby location.");
            }
            pDialog.show();
            // Coordinate-based lookup with the use-location flag true. The client is disconnected
            // right after, since no updates were registered on this path.
            new GeoCoderTask(getActivity(), null, null, true, mLastLocation, callback, this, pDialog, isFirstLaunchGPSOn).execute();
            apiClient.disconnect();
        } else {
            if (pDialog == null) {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait.Getting nearby location.");
            }
            // No last known location, so wait for a fresh update
            LocationRequest locationRequest = new LocationRequest();
            // Asks for updates every second. The listener stops them after the first fix.
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest , locListener);
            pDialog.show();
        }
    }
    
    /**
     * Handles only the first fix it receives. It removes itself and disconnects, so each connect
     * yields at most one GeoCoderTask.
     */
    LocationListener locListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {
            new GeoCoderTask(getActivity(), null, null, true, loc, callback, LocationDialogFragment.this, pDialog, isFirstLaunchGPSOn).execute();
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,this);
            apiClient.disconnect();
        }
    };
    
    @Override
    public void onConnectionSuspended(int cause) {
	}

    @Override
    public void onItemSelected(int position, int action, int Id) {

    }

    @Override
    public void onDialogButtonClicked(boolean isOk) {
        // Only the "Yes" answer to the disabled-location prompt reaches here as true. It opens the
        // system location settings, and the user must tap the GPS button again afterwards.
        if (isOk) {
            Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(viewIntent);
        }
    }

    @Override
    public void onDateTimeSelected(long dateTime) {
        //Current Implementation not to do anything
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {
        //Current Implementation not to do anything
    }

    @Override
    public void onPaymentTokenCreated(String token,String paymentError) {
        //Current Implementation not to do anything
    }

    @Override
    public void onPaymentCompleted(boolean success, String error) {
        //Current Implementation not to do anything
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement OnLocationSet raises ClassCastException. That is
        // ignored, leaving callback null.
        try {
            callback = (OnLocationSet) activity;
        } catch (Exception ex) {
            //Ignore
        }
    }

    /**
     * Fills the address field. It goes through parentView, so it works only after onCreateView has
     * run.
     */
    public void showAddress4GPS(String addr) {
        ((EditText) parentView.findViewById(R.id.editTxtLocation)).setText(addr);
    }
}
