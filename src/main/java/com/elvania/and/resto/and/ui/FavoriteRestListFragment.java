/*
 * Shows the logged-in user's favorite restaurants in a list and hands row clicks, map requests and
 * calendar requests to the host activity. onCreateView keeps the root view and list, and
 * onActivityCreated reads the login status (1 means logged in) and then fills the list through
 * setAdapter. While the user is logged in, onResume registers a local receiver for
 * "OnMarkFavRest", which reloads the list; onPause unregisters it. For a logged-out user, each
 * refresh deletes every stored favorite and shows a login prompt instead of the list.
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
import com.elvania.and.resto.service.RestaurentFavouriteService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class FavoriteRestListFragment extends Fragment implements RestoCustomListener, LocateRestListener{
	/**
	 * Set in onAttach only when the host activity implements MasterRestSelectionListener;
	 * otherwise it stays null and row clicks are ignored.
	 */
	MasterRestSelectionListener callback;
	ListView listViewRestoList;
	View rootView;
	/**
	 * Filled only by setAdapter while logged in, so it stays null for a user who was never logged
	 * in.
	 */
	ArrayList<RestaurantDeploymentData> restList;
	/**
	 * Once true, onResume no longer re-reads the status.
	 */
	boolean isLoggedInUser = false;
	
	public static FavoriteRestListFragment getInstance(int position) {
		FavoriteRestListFragment f = new FavoriteRestListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		// Runs after onCreateView, so rootView and listViewRestoList already exist when setAdapter
		// uses them.
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
		setAdapter();
		listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View rowItem, int i, long id) {
				if(callback != null) {
					RestaurantDeploymentData record = (RestaurantDeploymentData)parent.getItemAtPosition(i);
					callback.onRestaurantSelected(record);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A user who was logged out when the fragment started gets the list and the receiver as
		// soon as a later resume finds them logged in.
		if(isLoggedInUser == false) {
			isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
			if(isLoggedInUser == true) {
				setAdapter();
				LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("OnMarkFavRest"));
			}
		} else {
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("OnMarkFavRest"));
		}
	}

	/**
	 * This fragment is passed as both listeners, and its class name is the value the receiver
	 * later compares against callerFragmentName.
	 */
	private void setAdapter() {
		if(isLoggedInUser) {
			restList = new RestaurentFavouriteService(getActivity()).getFavoriteRestList();
			MasterAppRestListAdapter adapter = new MasterAppRestListAdapter(getActivity(), restList, this, true, FavoriteRestListFragment.class.getName(), this);
			this.listViewRestoList.setAdapter(adapter);
		}
		// A logged-in user with zero favorites also gets the login text here, but
		// instructAddToFavoriteResto then clears it, so that call must stay last.
		if(restList != null && restList.size() > 0) {
			rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
		} else {
			Button btnNALogo = (Button)rootView.findViewById(R.id.btnNALogo);
			btnNALogo.setText("Login to see your Favorite Restaurant");
			rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
		}
		
		this.instructAddToFavoriteResto();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so broadcasts are not delivered while the
		// fragment is paused.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String fragmentName = intent.getStringExtra("callerFragmentName");
        	// When this fragment sent the change, drop the unmarked row before refreshing
        	if (FavoriteRestListFragment.class.getName().equals(fragmentName)) {
        		// A missing position gives -1, and then no row is removed before the reload.
        		int index = intent.getIntExtra("position", -1);
        		if(index >= 0) {
        			restList.remove(index);
        		}
        		setAdapter();
        	} else {
        		setAdapter();
        	}
        	
        }
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // attachToRoot is false because the fragment manager adds the returned view to the
		 // container.
		 rootView = inflater.inflate(R.layout.fragment_rest_list, container,false);
		 listViewRestoList = (ListView)rootView.findViewById(R.id.listViewRestoList);
		 return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener throws ClassCastException, which is
			// swallowed and leaves callback null.
			callback = (MasterRestSelectionListener)activity;
		} catch (Exception e) {}
		
	}
	@Override
	public void onItemSelected(int position, int action, int Id) {}
	@Override
	public void onDialogButtonClicked(boolean ok) {}
	@Override
	public void onDateTimeSelected(long dateTime) {}
	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {}
	
	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData rest) {
		callback.onShowMap(rest);
	}
	
	@Override
	public void showRestaurantCalender(RestaurantDeploymentData rest) {
		callback.showRestaurantCalender(rest);
	}
	
	/**
	 * The logged-in branch shows the instruction views and blanks the empty-view button text. The
	 * logged-out branch hides them.
	 */
	public void instructAddToFavoriteResto() {
		LinearLayout layoutRegisterInstruction = (LinearLayout) rootView.findViewById(R.id.linearLayoutShowRegisterUser);
		if(isLoggedInUser) {
			layoutRegisterInstruction.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.txtViewRestoInstruction).setVisibility(View.VISIBLE);
			Button btnNALogo = (Button)rootView.findViewById(R.id.btnNALogo);
			btnNALogo.setText("");
		} else {
			RestaurentFavouriteService favouriteService = new RestaurentFavouriteService(getActivity());
			// Runs on every refresh while logged out, so any favorites left on the device are
			// cleared until the user logs in.
			favouriteService.deleteAllFavRestaurant();
			layoutRegisterInstruction.setVisibility(View.GONE);
			rootView.findViewById(R.id.txtViewRestoInstruction).setVisibility(View.GONE);
		}
	}
	@Override
	public void onPaymentTokenCreated(String token, String error) {}
	@Override
	public void onPaymentCompleted(boolean isSuccess, String transNum) {}
}
