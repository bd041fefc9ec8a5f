/*
 * Lists the saved delivery addresses for the selected restaurant and either lets the user pick one
 * for an order or just manage them. onCreate reads the launch extras and login status, then
 * initLayout configures the list and showAddressList loads the local addresses, moves the
 * preselected one to the top and binds them through setAddressListAdapter. An empty first load
 * triggers a remote fetch (GetAllDeliveryAddressTask) for logged-in users or opens the add form in
 * the order flow. Edit and delete arrive through onItemSelected, and a delete runs only after
 * onDialogButtonClicked confirms it. Results from the add/edit screen come back in
 * onActivityResult, which reloads the list.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DeliveryAddressActivity extends CommonActionBarActivity implements RestoCustomListener{
	/**
	 * Request codes let onActivityResult tell a new-address result (154) from an edit result
	 * (155).
	 */
	private static final int ACTIVITY_RequestCode4AddAddress = 154;
	private static final int ACTIVITY_RequestCode4EditAddress = 155;
	private static final int DIALOG_ACTION_DeleteAddress = 1;
	/**
	 * Address the user has currently chosen; null means nothing is chosen, and
	 * onClickOfProceed2PaymentBtn refuses to continue in that case.
	 */
	DelAddressData selectedAddressData;
	/**
	 * Holds the address id between the delete tap and the confirmation dialog, because the dialog
	 * callback only reports yes or no.
	 */
	int currentDelId4Delete = 0;
	boolean isLoggedInUser = false;
	/**
	 * True when launched with the "isOrderProcessFlow" extra; switches the screen from address
	 * management to picking an address for the order.
	 */
	boolean isOrderProcessFlow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Intent intent = getIntent();
		isOrderProcessFlow = intent.getBooleanExtra("isOrderProcessFlow", false);
		DelAddressService addService = new DelAddressService(getApplicationContext());
		// The selection is loaded before initLayout because initLayout sets its delivery charges
		// and the adapter highlights its id; a missing extra passes -1 to the lookup.
		selectedAddressData = addService.getAddressData(intent.getIntExtra("deliveryAddressId", -1));
		// A login status of 1 means a logged-in user, which allows addresses to be fetched from
		// the remote side when none are stored locally.
		isLoggedInUser = 1 == AndroidAppUtil.getUserLogInStatus(getApplicationContext())? true : false;
		initLayout();
		// Must follow initLayout, since the buttons it colours only exist after setContentView.
		doCustomization();
	}

	private void doCustomization() {
		int themeColor  = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR");
		int headerTxtColor  = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");

		Button btnCreateAddress = (Button)findViewById(R.id.btnCreateAddress);
		btnCreateAddress.setBackgroundColor(themeColor);
		btnCreateAddress.setTextColor(headerTxtColor);

		Button btnProcessOrder4Payment = (Button)findViewById(R.id.btnProcessOrder4Payment);
		btnProcessOrder4Payment.setBackgroundColor(themeColor);
		btnProcessOrder4Payment.setTextColor(headerTxtColor);
		// The label depends on the cached delivery payment option: "COD" gives "Proceed Order",
		// any other value gives "Proceed to Payment".
		btnProcessOrder4Payment.setText("COD".equals(RestoAppCache.getAppState(getApplicationContext()).getPayOptForDelivery())?"Proceed Order":"Proceed to Payment");
	}

	private void initLayout() {
		setContentView(R.layout.activity_deliveryaddress);
		setUpToolbar();
		if(isOrderProcessFlow){
			setCustomTitle4ActionBar("Confirm Address");
			if(selectedAddressData != null){
				// The charges are taken from the "delCharges" extra (0 when absent) and later
				// returned as "deliveryCharges".
				selectedAddressData.setDelCharges(getIntent().getFloatExtra("delCharges", 0));
			}
			ListView listviewAddressList  = (ListView)findViewById(R.id.listviewAddressList);
	        listviewAddressList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        listviewAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DelAddressData addResult = null;
					// A negative position leaves the selection null, so a click there clears the
					// chosen address.
					if(position>=0){
						addResult = (DelAddressData)parent.getItemAtPosition(position);
					}
					selectedAddressData = addResult;
				}
	        });
		}else{
			setCustomTitle4ActionBar("My Addresses");
			// Outside the order flow there is nothing to return, so the proceed button is hidden.
			findViewById(R.id.btnProcessOrder4Payment).setVisibility(View.GONE);
		}
		showAddressList(false);
	}

	public void onClickOfAddNewAddressBtn(View v){
		navigate2AddAddressActivity(0, ACTIVITY_RequestCode4AddAddress);
	}

	public void onClickOfShowDelChrgesInfoBtn(View v){
		new DelAddressService(this).showDelChargesInfoDialogFragment(this);
	}

	public void onClickOfProceed2PaymentBtn(View v){
		if(selectedAddressData != null){
			// The launching intent is reused as the result, so the caller gets back its own extras
			// plus the chosen id and charges.
			Intent i = getIntent();
			i.putExtra("selectedAddressId", selectedAddressData.getDelAddressId());
			i.putExtra("deliveryCharges", selectedAddressData.getDelCharges());
			setResult(RESULT_OK,i);
			finish();
		}else{
			Toast.makeText(this, "Please select the address", Toast.LENGTH_LONG).show();
		}
	}

    private void showAddressList(boolean isUpdated){
		DelAddressService addService = new DelAddressService(getApplicationContext());
		ArrayList<DelAddressData> listAddress = addService.getDelAddressList_app(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
		if(selectedAddressData != null){
			// Moves the selected address to the front and swaps in the held instance, which
			// carries the charges. Example: ids [3, 7, 9] with 7 selected become [7, 3, 9]. The
			// loop must break right after add, because continuing the iterator after the list was
			// changed directly would throw ConcurrentModificationException.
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

		// isUpdated is false only on the first load, so a refresh after add, edit or delete never
		// re-fetches or reopens the add form. Logged-in users try the remote list first; guests in
		// the order flow go straight to the add form.
		if(!isUpdated && noaddresses && isLoggedInUser){
			// Get Addresses from remote
			new GetAllDeliveryAddressTask(this, true).execute();
		}else if(noaddresses && !isUpdated && isOrderProcessFlow){
			// New user or address not found
			navigate2AddAddressActivity(0, ACTIVITY_RequestCode4AddAddress);
		}
	}

	public boolean setAddressListAdapter(ArrayList<DelAddressData> listAddress){
		DelAddressListBaseAdapter adapter = new DelAddressListBaseAdapter(listAddress, this,
				this, isOrderProcessFlow, ((selectedAddressData!=null)?selectedAddressData.getDelAddressId():0));
		ListView listviewAddressList  = (ListView)findViewById(R.id.listviewAddressList);
	    listviewAddressList.setAdapter(adapter);
	    // True only when the list has no entries; the same flag then swaps the list for the
	    // empty-state layout and hides the add-new button.
	    boolean noaddresses = (listAddress.size() <= 0)? true: false;
	    findViewById(R.id.layoutDataNA).setVisibility(noaddresses?View.VISIBLE: View.GONE);
	    findViewById(R.id.btnAddNewAddress).setVisibility(noaddresses?View.GONE: View.VISIBLE);
	    listviewAddressList.setVisibility(noaddresses?View.GONE: View.VISIBLE);
	    return noaddresses;
	}

	private void navigate2AddAddressActivity(int deliveryAddressId, int reqCode){
		Intent intent = new Intent(this, AddDeliveryAddressActivity.class);
		// An id of 0 opens the form for a new address, and a real id opens it for editing.
		intent.putExtra("deliveryAddressId", deliveryAddressId);
		startActivityForResult(intent, reqCode);
	}


	@Override
	public void onItemSelected(int position, int action, int Id) {
		// Action 2 is an edit; every other action value is treated as a delete request and goes
		// through confirmation.
		if(action == 2){
			navigate2AddAddressActivity(Id, ACTIVITY_RequestCode4EditAddress);
		}else{
			currentDelId4Delete = Id;

			currentDialogAction = DIALOG_ACTION_DeleteAddress;
			CommonAlertDialog dialog = new CommonAlertDialog(this);
			dialog.showDialog(this, "Do you want to delete this address?", getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		if(isPositive && currentDialogAction == DIALOG_ACTION_DeleteAddress){
			new DeleteAddressTask(this, true).execute();
		}
		// Cleared after every answer so a later, unrelated dialog cannot trigger a delete.
		currentDialogAction = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a newly added address in the order flow becomes the selection, with its id and
		// charges read from the returned extras.
		if(resultCode == RESULT_OK && isOrderProcessFlow && requestCode==ACTIVITY_RequestCode4AddAddress){
			DelAddressService addService = new DelAddressService(getApplicationContext());
			selectedAddressData = addService.getAddressData(data.getIntExtra("deliveryAddressId", -1));
			selectedAddressData.setDelCharges(data.getFloatExtra("delCharges", 0));
		}
		// Reloads on every result, cancel included; isUpdated true keeps an empty list from
		// reopening the add form in a loop.
		showAddressList(true);
	}

	public class GetAllDeliveryAddressTask extends RestoCommonTask {
  		String errorMsg = null;
		boolean status;
		/**
		 * Starts as an empty list so that, if the fetch throws, onPostExecute binds an empty list
		 * and shows the empty state.
		 */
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
			// The list is bound even on error, so the empty-state layout still replaces the list.
			boolean noaddresses = setAddressListAdapter(listAddress);
			if(!AndroidAppUtil.isBlank(errorMsg)){
				Toast.makeText(DeliveryAddressActivity.this, errorMsg, Toast.LENGTH_LONG).show();
			}else if(isOrderProcessFlow && noaddresses){
				//Navigate to Add Address Form
				navigate2AddAddressActivity(0, ACTIVITY_RequestCode4AddAddress);
			}
		}
	}

	public class DeleteAddressTask extends RestoCommonTask {
  		String errorMsg = null;
		/**
		 * Stays false when the delete throws, so only a reported success refreshes the screen.
		 */
		boolean result;
		public DeleteAddressTask(Activity actContext, boolean showProgressBar){
			super(actContext, showProgressBar);
		}

		protected Void doInBackground(Void... dummy) {
			try{
				DelAddressService addService = new DelAddressService(actContext);
				result = addService.deleteDeliveryAddress_sync(currentDelId4Delete);
			}catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			String message;
			// Message priority: the exception text first, then success, then the generic failure
			// text.
			if(!AndroidAppUtil.isBlank(errorMsg)){
				message = errorMsg;
			}else if(this.result){
				message = "Delivery address deleted successfully";
			}else{
				message = "Delivery address could not be deleted!!";
			}
			Toast.makeText(DeliveryAddressActivity.this, message,Toast.LENGTH_LONG).show();
			if(this.result){
				// Drops the selection if the deleted address was the chosen one, so proceeding
				// cannot return a removed id.
				selectedAddressData = (selectedAddressData!= null && currentDelId4Delete== selectedAddressData.getDelAddressId())?null:selectedAddressData;
				showAddressList(true);
			}
		}
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressCharges) {
	}

	@Override
	public void onDateTimeSelected(long dateTimeInMillis) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Home and review-order items are hidden on this screen.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPaymentTokenCreated(String token, String error) {
	}

	@Override
	public void onPaymentCompleted(boolean status, String error) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultValue;
		// In the order flow, the toolbar home button ends the screen with RESULT_CANCELED, so the
		// caller receives no address.
		if (isOrderProcessFlow && item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			resultValue = true;
		} else {
			resultValue = super.onOptionsItemSelected(item);
		}
		return resultValue;
	}


}
