/*
 * Lists the restaurants the logged-in user last visited and forwards a chosen restaurant, map
 * requests and calendar requests to the host activity. onCreateView inflates the layout and hides
 * the instruction views. onActivityCreated reads the login status and either fills the list or
 * shows a login prompt. A user who logs in later is picked up in onResume. While logged in, the
 * fragment listens for the local "OnMarkFavRest" broadcast between onResume and onPause, and
 * either reloads the list or refreshes favourites.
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
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class LastVisitedRestListFragment extends Fragment implements RestoCustomListener,LocateRestListener{

	View rootView;
	ListView listViewRestoList;
	MasterRestSelectionListener callback;
	ArrayList<RestaurantDeploymentData> restList;
	boolean isUserLoggedIn = false;

	/**
	 * The index is stored under the "position" argument key.
	 */
	public static LastVisitedRestListFragment getInstance(int position) {
		LastVisitedRestListFragment f = new LastVisitedRestListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A login status of 1 means logged in, and any other value is treated as logged out.
		isUserLoggedIn = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
		renderUI();
	}

	/**
	 * Must run after onCreateView, because both branches use rootView and listViewRestoList.
	 */
	private void renderUI(){
		if(isUserLoggedIn){
			setAdapter();
			listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if(callback != null){
						// callback is null when the host activity doesn't implement
						// MasterRestSelectionListener, and clicks are then ignored.
						callback.onRestaurantSelected((RestaurantDeploymentData)arg0.getItemAtPosition(position));
					}
				}
			});
		}else {
			rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
			Button btnNALogo = (Button) rootView.findViewById(R.id.btnNALogo);
			btnNALogo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_warning, 0, 0);
			// Shows a warning icon above the text in the empty view.
			btnNALogo.setText("Login to see your last visited restaurant.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_rest_list, container, false);
		listViewRestoList = (ListView)rootView.findViewById(R.id.listViewRestoList);
		// This tab never uses the instruction text or the register-user layout, so both are
		// hidden.
		removeRestoInstruction();
		return rootView;
	}

	public void removeRestoInstruction(){
		LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutShowRegisterUser);
		rootView.findViewById(R.id.txtViewRestoInstruction).setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemSelected(int fromMasterId, int fromChildId, int seqNo) {
	}

	private void setAdapter(){
		AppService appService = new AppService (getActivity());
		RestaurantDeploymentService service = new RestaurantDeploymentService (getActivity());
		// "LV" selects the last-visited list, filtered by the cuisine and order type filters
		// currently saved in AppService.
		this.restList = service.getRestaurantDeploymentList_app(0,null,
				appService.getCuisionFilter(), appService.getOrderTypeFilter(),
				"LV");
		// The fragment is passed both as the custom listener and as the locate listener. The
		// receiver below checks callerFragmentName against this same class name.
		MasterAppRestListAdapter adapter = new MasterAppRestListAdapter (getActivity(), restList,
				this, false, LastVisitedRestListFragment.class.getName(), this);

		listViewRestoList.setAdapter(adapter);
		// A null or empty list leaves the empty view showing with its own message.
		if (restList != null  && restList.size() > 0) {
			rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
		} else {
			Button btnNALogo = (Button) rootView.findViewById(R.id.btnNALogo);
			btnNALogo.setText("No Visited Restaurant");
			rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A broadcast from another fragment rebuilds the list from the service. One naming this
	 * fragment only reloads the favourite set on the current adapter, which already exists because
	 * the receiver is registered only after renderUI has run.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strCallerFragment = intent.getStringExtra("callerFragmentName");
			if(!LastVisitedRestListFragment.class.getName().equals(strCallerFragment)){
				setAdapter();
			}else{
				MasterAppRestListAdapter adapter = (MasterAppRestListAdapter) listViewRestoList.getAdapter();
				adapter.loadFavRestSet();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// isUserLoggedIn is only ever set to true, and onPause tests the same flag, so each
		// registration here is matched by an unregister.
		if (isUserLoggedIn){
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("OnMarkFavRest"));
		}else{
			isUserLoggedIn = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1 ? true : false;
			if(isUserLoggedIn){
				// The user logged in after this fragment was created, so the list is built before
				// listening starts.
				renderUI();
				LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("OnMarkFavRest"));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isUserLoggedIn){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onDateTimeSelected(long daysFromToday) {
	}

	@Override
	public void onDialogButtonClicked(boolean okButtonClicked) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host doesn't implement the interface, the cast throws, the exception is ignored
		// and callback stays null.
		try{
			this.callback = (MasterRestSelectionListener)activity;
		}catch(Exception e){}
	}

	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData restData) {
		this.callback.onShowMap(restData);	
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData dAddress) {
	}

	@Override
	public void onPaymentTokenCreated(String arg0, String arg1) {
	}

	@Override
	public void onPaymentCompleted(boolean arg0, String arg1) {
	}

	@Override
	public void showRestaurantCalender(RestaurantDeploymentData data) {
		callback.showRestaurantCalender(data);
	}
}
