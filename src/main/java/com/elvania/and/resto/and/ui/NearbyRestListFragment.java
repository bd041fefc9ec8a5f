/*
 * Lists nearby restaurants for the master app's selection screen, loading them in a background
 * task once the host activity exists. Rows without a distance get one computed from the cached
 * filter location, saved back through the deployment service, and the list is then re-sorted
 * nearest first. The host activity is expected to implement MasterRestSelectionListener, stored by
 * onAttach as callback, which receives row taps, map and calendar requests and reload requests.
 * While resumed, an "OnMarkFavRest" local broadcast either reloads the whole list or only
 * refreshes favourites, depending on which fragment sent it.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NearbyRestListFragment extends Fragment implements RestoCustomListener, LocateRestListener {

	ListView listViewRestoList;
	View rootView;
	/**
	 * Written by the background task and read in onPostExecute on the main thread.
	 */
	ArrayList<RestaurantDeploymentData> restList;
    /**
     * Stays null when the host activity does not implement the interface, because onAttach
     * swallows the failed cast.
     */
    MasterRestSelectionListener callback;
	
    /**
     * The position goes into the arguments bundle, so it survives fragment recreation.
     */
    public static NearbyRestListFragment getInstance (int position) {
    	NearbyRestListFragment pageFragment = new NearbyRestListFragment();
    	Bundle args = new Bundle();
        args.putInt("position", position);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so listViewRestoList already exists when onPostExecute sets the
        // adapter.
        new RestaurantDeploymentListTask(getActivity(), true).execute();
	}

    @Override
    public void onResume() {
        super.onResume();
		new OrderService(getActivity()).saveOrderInfo(0, 0, "N", true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OnMarkFavRest");
        // Paired with the unregister in onPause, so favourite changes are handled only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A favourite changed by another fragment reloads the whole list without a progress
			// bar. A change whose callerFragmentName is this class only refreshes the favourite
			// set in the existing adapter.
			if (!NearbyRestListFragment.class.getName().equals(intent.getStringExtra("callerFragmentName"))) {
				new RestaurantDeploymentListTask(getActivity(), false).execute();
			} else {
				//Change came from this fragment: only reload the favourite set
				MasterAppRestListAdapter adapter = (MasterAppRestListAdapter)listViewRestoList.getAdapter();
				adapter.loadFavRestSet();
			}
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_rest_list, container, false);
		listViewRestoList = (ListView)rootView.findViewById(R.id.listViewRestoList);
		listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callback != null) {
                	callback.onRestaurantSelected((RestaurantDeploymentData)parent.getItemAtPosition(position));
                }
			}
		});
		
		// Must run after rootView is inflated, because it looks views up in it.
		removeRestoInstruction();

		return rootView;
	}
	
	public class RestaurantDeploymentListTask extends RestoCommonTask {

        String errorMsg = null;

        public RestaurantDeploymentListTask(Activity actContext, boolean showProgressBar) {
            super(actContext, showProgressBar);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
            	AppService appService = new AppService(appContext);
            	
            	RestaurantDeploymentService deploymentService =  new RestaurantDeploymentService(appContext);
                // The cuisine and order-type filters come from AppService, and "SD" is passed
                // through unchanged.
                restList = deploymentService.getRestaurantDeploymentList_app(0,null, appService.getCuisionFilter()
                		, appService.getOrderTypeFilter(), "SD");
                
                //Update distance if missing
                if (restList != null) {
                	boolean sortList = false;
                	double sourceLat = RestoAppCache.getAppState(appContext).getFilterLat();
                	double sourceLng = RestoAppCache.getAppState(appContext).getFilterLng();
                	RestaurantDeploymentService deploymentService1 = new RestaurantDeploymentService(appContext);
                	float calcDist = 0;
                	for (RestaurantDeploymentData d : restList) {
                		// A distance of zero or less counts as missing. For example, with
                		// distances 2.0, 0 and 5.0, the zero row gets a computed value such as 1.2
                		// and is saved, and the later sort gives 1.2, 2.0, 5.0.
                		if (d.getDistance2Restaurant() <= 0) {
                			calcDist = AndroidAppUtil.getDistance(sourceLat, sourceLng, d.getLat(), d.getLng());
                			d.setDistance2Restaurant(calcDist);
                			deploymentService1.updateDistance2Rest(d.getDeploymentId(), calcDist);
                			sortList = true;
                		}
                	}
                	// The list is re-sorted only when a distance was filled in; otherwise the
                	// order from the service is kept.
                	if (sortList) {
                		//Sort on distance again
                		Collections.sort(restList, new Comparator<RestaurantDeploymentData>() {
                		    // Ascending by distance; Collections.sort is stable, so rows with
                		    // equal distances keep their order from the service.
                		    public int compare(RestaurantDeploymentData rd1, RestaurantDeploymentData rd2) {
                		    	float sd = rd1.getDistance2Restaurant();
                		    	float ed = rd2.getDistance2Restaurant();
                		    	if (sd < ed) {
                		    		return -1;
                		    	} else if (sd > ed) {
                		    		return 1;
                		    	} else {
                		    		return 0;
                		    	}
                		    }
                		});
                	}
                }
            } catch (Exception e) {
                // Any failure is only logged, so restList may stay null, which leads to the empty
                // view in onPostExecute.
                AppLoggingUtility.logError(appContext, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
			if(restList!=null && restList.size() > 0) {
				// The class name passed here is the same string the receiver compares with
				// callerFragmentName.
				MasterAppRestListAdapter adapter = new MasterAppRestListAdapter(appContext, restList, NearbyRestListFragment.this, false, NearbyRestListFragment.class.getName(), NearbyRestListFragment.this);
				listViewRestoList.setAdapter(adapter);
				listViewRestoList.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
            } else {
				((Button) rootView.findViewById(R.id.btnNALogo)).setText("No restaurant data.Please check your internet connection");
				rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);

				View noDataReferesh = rootView.findViewById(R.id.imgViewReferesh);
				noDataReferesh.setVisibility(View.VISIBLE);
				noDataReferesh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callback.onReloadAllRestaurant();
					}
				});

				listViewRestoList.setVisibility(View.GONE);
            }
        }
    }


	/**
	 * This listener callback and the ones below it have no use in this fragment and are left
	 * empty.
	 */
	@Override
	public void onItemSelected(int intListViewId, int action, int pageNo) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean doAction) {
		
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {
		
	}

	@Override
	public void onPaymentCompleted(boolean success, String paymentError) {
		
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// A host that does not implement MasterRestSelectionListener throws
        	// ClassCastException, which is caught, so callback stays null.
        	callback = (MasterRestSelectionListener) activity;
        } catch (Exception e) {
        	
        }
        
    }

	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData data) {
		callback.onShowMap(data);
	}

	@Override
	public void showRestaurantCalender(RestaurantDeploymentData rdData) {
		callback.showRestaurantCalender(rdData);
	}

	/**
	 * Hides the register prompt, the instruction text and the logo button in the freshly inflated
	 * view.
	 */
	public void removeRestoInstruction() {
		LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.linearLayoutShowRegisterUser);

		View txtViewRestoInstruction = rootView.findViewById(R.id.txtViewRestoInstruction);
		txtViewRestoInstruction.setVisibility(View.GONE);
		Button noAppLogoBtn = (Button)rootView.findViewById(R.id.btnNALogo);
		noAppLogoBtn.setVisibility(View.GONE);

		layout.setVisibility(View.GONE);
	}

}
