/*
 * Fragment version of the delivery address picker, always in selection mode, that passes add and
 * edit requests to its host activity. onAttach requires the host to implement
 * DeliveryAddressActionListener and keeps it as callback. onCreateView inflates rootView, and
 * onActivityCreated then reads the "deliveryAddressId" argument and runs init, which depends on
 * both. showAddressList binds the local list, and an empty first load either fetches remotely for
 * logged-in users or asks the host to add an address. The done button's setResult finishes the
 * host activity with the chosen id and charges.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DeliveryAddressListFragment extends Fragment implements RestoCustomListener{
	private static final int DIALOG_ACTION_DeleteAddress = 1;
	/**
	 * Host activity set in onAttach; every add or edit request, including the automatic one for an
	 * empty list, goes through it.
	 */
	DeliveryAddressActionListener callback;
	int currentDelId4Delete = 0;
	boolean isLoggedInUser = false;
	View rootView;
	/**
	 * Chosen address; setResult accepts it only when non-null with an id of 0 or more.
	 */
	DelAddressData selectedAddressData;
	ArrayList<DelAddressData> listAddress;
	ListView listviewAddressList;
	/**
	 * Remembers which action opened the confirmation dialog, so that a positive answer deletes
	 * only when this is 1.
	 */
	protected int currentDialogAction = 0;

	public interface DeliveryAddressActionListener{
		void addNewAddress(int deliveryAddressId);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		DelAddressService serialObj = new DelAddressService(getActivity());
		// getArguments must be present here; a missing id argument passes -1 to the lookup.
		selectedAddressData = serialObj.getAddressData(bundle.getInt("deliveryAddressId", -1));
		isLoggedInUser = 1 == AndroidAppUtil.getUserLogInStatus(getActivity())? true : false;
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_delivery_address_list, null);
		return rootView;
	}

	/**
	 * Init method to initialize the layout
	 */
	private void init() {
		LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listviewAddressList = (ListView)rootView.findViewById(R.id.listviewAddressList);
        listviewAddressList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        View footerView =vi.inflate(R.layout.listview_address_footer, null);
        // The footer is added with no data item, so a tap on it yields null from getItemAtPosition
        // and clears the selection.
        listviewAddressList.addFooterView(footerView);
        listviewAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int posn, long id) {
				DelAddressData addResult = null;
				if(posn>=0){
					addResult = (DelAddressData)parent.getItemAtPosition(posn);
				}
				selectedAddressData = addResult;
			}
        });

		TextView txtViewAddNewAddress = (TextView) rootView.findViewById(R.id.txtViewAddNewAddress);
		txtViewAddNewAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of 0 asks the host for a new-address form.
				callback.addNewAddress(0);
			}
		});

		Button btnDoneAddress = (Button)rootView.findViewById(R.id.btnDoneAddress);
		btnDoneAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult();
			}
		});

        showAddressList(false);
	}

    private void showAddressList(boolean isUpdated){
		listAddress = new DelAddressService(getActivity()).getDelAddressList_app(RestoAppCache.getAppState(getContext()).getSelectedRestoId());
		if(selectedAddressData != null){
			// Charges from the "delCharges" argument are applied only when positive, so a 0 or
			// missing value keeps what the address already holds.
			float deliveryCharges = getArguments().getFloat("delCharges", 0);
			if(deliveryCharges>0){
				selectedAddressData.setDelCharges(deliveryCharges);
			}
			// Moves the selected address to the top and swaps in the held instance, e.g. ids [3,
			// 7, 9] with 7 selected become [7, 3, 9]. The break is required because the list is
			// changed directly inside the iteration.
			for(Iterator<DelAddressData> itr=listAddress.iterator();itr.hasNext();){
				DelAddressData addItem =  itr.next();
				if(addItem.getDelAddressId()==selectedAddressData.getDelAddressId()){
					itr.remove();
					listAddress.add(0, selectedAddressData);
					break;
				}
			}
		}
		boolean noaddresses = setAddressListAdapter(listAddress);
		// On the first load only, an empty list is fetched remotely for logged-in users; otherwise
		// the host is asked to add one, unlike the activity, which does this only in the order
		// flow.
		if(!isUpdated && noaddresses && isLoggedInUser){
			// Get Addresses from remote
			new GetAllDeliveryAddressTask(getActivity(), true).execute();
		} else if(noaddresses && !isUpdated){
			callback.addNewAddress(0);
		}
	}

	public boolean setAddressListAdapter(ArrayList<DelAddressData> listAddress){
		DelAddressListBaseAdapter adapter = new DelAddressListBaseAdapter(listAddress, getActivity(),
				this, true, ((selectedAddressData!=null)?selectedAddressData.getDelAddressId():0));
		listviewAddressList = (ListView)rootView.findViewById(R.id.listviewAddressList);
	    listviewAddressList.setAdapter(adapter);
	    // Empty means size 0; only the list visibility changes here, and there is no separate
	    // empty-state view.
	    boolean noaddresses = (listAddress.size() <= 0)? true: false;
	    listviewAddressList.setVisibility(noaddresses?View.GONE: View.VISIBLE);
	    return noaddresses;
	}


	@Override
	public void onItemSelected(int position, int action, int Id) {
		// Action 2 hands the id to the host for editing; any other action is a delete that needs
		// confirmation.
		if(action == 2){
			callback.addNewAddress(Id);
		}else{
			currentDelId4Delete = Id;

			currentDialogAction = DIALOG_ACTION_DeleteAddress;
			CommonAlertDialog dialog = new CommonAlertDialog(this);
			// The dialog reports back to onDialogButtonClicked on this fragment, which was passed
			// as its listener.
			dialog.showDialog(getActivity(), "Do you want to delete this address?", getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		if(isPositive && currentDialogAction == DIALOG_ACTION_DeleteAddress){
			new DeleteAddressTask(getActivity(), true).execute();
		}
		// Reset after any answer so a stale delete action cannot fire later.
		currentDialogAction = 0;
	}


	public void setResult(){
		// The result is set on the host activity, which then finishes; the extras match the
		// activity version: "selectedAddressId" and "deliveryCharges".
		if(selectedAddressData != null && selectedAddressData.getDelAddressId() >= 0){
			Intent i = new Intent();
			i.putExtra("selectedAddressId", selectedAddressData.getDelAddressId());
			i.putExtra("deliveryCharges", selectedAddressData.getDelCharges());
			getActivity().setResult(Activity.RESULT_OK,i);
			getActivity().finish();
		}else{
			Toast.makeText(getActivity(), "Please Select Delivery Address", Toast.LENGTH_LONG).show();
		}
	}

	public class DeleteAddressTask extends RestoCommonTask {
  		String errorMsg = null;
		boolean result;
		public DeleteAddressTask(Activity actContext, boolean showProgressBar){
			super(actContext, showProgressBar);
		}

		protected Void doInBackground(Void... dummy) {
			try{
				DelAddressService deladdressService = new DelAddressService(actContext);
				result = deladdressService.deleteDeliveryAddress_sync(currentDelId4Delete);
			}catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			String message;
			if(!AndroidAppUtil.isBlank(errorMsg)){
				message = errorMsg;
			}else if(this.result){
				message = "Delivery address deleted successfully";
			}else{
				message = "Delivery address could not be deleted!!";
			}
			Toast.makeText(getActivity(), message,Toast.LENGTH_LONG).show();
			if(this.result){
				// A deleted selection is cleared before the local list is read again to decide the
				// next step.
				selectedAddressData = (selectedAddressData!= null && currentDelId4Delete== selectedAddressData.getDelAddressId())?null:selectedAddressData;
		    	listAddress = new DelAddressService(getActivity()).getDelAddressList_app(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
				// An empty or null list after the delete sends the user straight to the add form
				// instead of showing an empty list.
				if(listAddress == null || listAddress.size() <= 0 ){
					callback.addNewAddress(0);
				}else{
					showAddressList(true);
				}
			}
		}
	}

	public class GetAllDeliveryAddressTask extends RestoCommonTask {
  		String errorMsg = null;
		boolean status;
		ArrayList<DelAddressData> listAddress = new ArrayList<DelAddressData>();
		public GetAllDeliveryAddressTask(Activity actContext, boolean showProgressBar){
			super(actContext, showProgressBar);
		}

		protected Void doInBackground(Void... dummy) {
			try{
				DelAddressService addService = new DelAddressService(appContext);
				listAddress = addService.getDelAddressList_Sync();
			}catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(final Void dummy) {
			super.onPostExecute(dummy);
			// On error the method returns before binding, so the list keeps what it showed before
			// the fetch.
			if(!AndroidAppUtil.isBlank(errorMsg)){
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
				return;
			}
			boolean noaddresses = setAddressListAdapter(listAddress);
			// No addresses on the remote side either, so the host is asked to add one.
			if(noaddresses){
				callback.addNewAddress(0);
			}
		}
	}

	@Override public void onDeliveryOptionSelected(DelAddressData addressData) { }
	@Override public void onDateTimeSelected(long dateTime){}
	@Override public void onPaymentTokenCreated(String token, String paymentError) { }
	@Override public void onPaymentCompleted(boolean status, String error) { }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here with a ClassCastException
			// naming the activity.
			callback = (DeliveryAddressActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement Listener");
		}
	}
}
