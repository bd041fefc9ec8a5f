/*
 * Shows a form to add a new delivery address or edit a stored one, then validates it and saves it
 * in the background. The fragment arguments decide the start state: a positive deliveryAddressId
 * loads that address into the fields, and pickFromMap fills them with address parts picked from a
 * map. saveAddress checks the required fields and the phone, copies them into addressData, and
 * runs DelAddrValidationTask. On a validation error, that task either offers to switch the order
 * to carry-out or shows the error and reports the invalid address. Otherwise it runs
 * DelAddressTask, which saves the address and hands the result to the host activity through
 * OnNewAddressCreated.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.app.tasks.SyncInvalidAddressTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.google.android.gms.maps.model.LatLng;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;

public class NewDeliveryAddressFragment extends Fragment implements RestoCustomListener {
	private static final int DIALOG_ACTION_DeleteAddress = 1;
	private static final int ACTIVITY_RequestCode4AddAddress = 154;//155 is for map browse
	/**
	 * Reset to 0 when a validation error is handled.
	 */
	protected int currentDialogAction = 0;
	boolean isLoggedInUser =  false, isCarryOut = false;
	/**
	 * Shared by the edit render, saveAddress and both tasks. It is null until an address is loaded
	 * or a save begins.
	 */
	DelAddressData addressData;
	LatLng latlng;
	View rootView;
	RestoCustomListener listener;
	/**
	 * Set in onAttach from the host activity. It receives the saved address id and charges, or -1
	 * and 0 when the user backs out.
	 */
	OnNewAddressCreated callback;

	@Override
	public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are required, because the reads below call methods on the bundle directly.
		Bundle bundle = getArguments();
		TextView textViewUpdateAddress = (TextView)rootView.findViewById(R.id.txtViewTiTle);
		// The value defaults to -1 when absent. Only a positive id enters edit mode, so 0 or -1
		// both give a new address.
		int deliveryAddressId = bundle.getInt("deliveryAddressId",-1);
		if(deliveryAddressId >0) {
			textViewUpdateAddress.setText(getResources().getText(R.string.lblUpdateDeliveryAddress));
			addressData = new DelAddressService(getActivity()).getAddressData(deliveryAddressId);
			this.renderDelAdress4Edit();
		}else
			textViewUpdateAddress.setText(getResources().getText(R.string.lblAddNewDeliveryAddress));

		// Only a status of 1 counts as logged in.
		isLoggedInUser = (1 == AndroidAppUtil.getUserLogInStatus(getActivity())) ? true: false;
		Button btnSaveAddress = (Button)rootView.findViewById(R.id.btnSaveAddress);
		btnSaveAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAddress();
			}
		});
		Button btnSaveAddressMap = (Button)rootView.findViewById(R.id.btnSaveAddressMap);
		btnSaveAddressMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PickAddressFrmMapActivity.class);
				intent.putExtra("latlng",latlng);
				// The map picker is started from the host activity with code 155. Its result
				// therefore goes to the activity's onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, 155);
			}
		});
		Button btnBack = (Button)rootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard();
				// If the current restaurant already has saved addresses, back returns to the host
				// with id -1 and charges 0. With none, it closes the activity.
				ArrayList<DelAddressData> listAddress = new DelAddressService(getActivity()).getDelAddressList_app(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
				if(listAddress!=null && listAddress.size()>0)
					callback.onNewAddressCreated(-1, 0);
				else
					getActivity().finish();
			}
		});

		// getBoolean defaults to false, so the map values are applied only when the flag was set.
		boolean pickFromMap = bundle.getBoolean("pickFromMap");
		if(pickFromMap)
			renderDataFromMap();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's layout params are not applied.
		rootView = inflater.inflate(R.layout.fragment_add_new_address, null);
		return rootView;
	}

	public void renderDataFromMap(){
		Bundle bundle = getArguments();
		String addressState = bundle.getString("addressState");
		String addressPin = bundle.getString("addressPin");
		String addressCity = bundle.getString("addressCity");
		String addressLine = bundle.getString("addressLine");
		EditText et = (EditText)rootView.findViewById(R.id.editTxtAddressLine1);
		// A blank or missing argument is written as empty text.
		addressLine = AndroidAppUtil.isBlank(addressLine) ? "": addressLine;
		et.setText(addressLine);
		et = (EditText)rootView.findViewById(R.id.editTxtAddressCity);
		addressCity = AndroidAppUtil.isBlank(addressCity) ? "": addressCity;
		et.setText(addressCity);
		et = (EditText)rootView.findViewById(R.id.editTxtAddressState);
		addressState = AndroidAppUtil.isBlank(addressState) ? "": addressState;
		et.setText(addressState);
		et = (EditText)rootView.findViewById(R.id.editTxtAddressPIN);
		addressPin = AndroidAppUtil.isBlank(addressPin) ? "": addressPin;
		et.setText(addressPin);
	}

	/**
	 * Validation runs off the main thread. The outcome decides between a carry-out offer, an error
	 * alert, or the save task.
	 */
	public class DelAddrValidationTask extends RestoCommonTask {

		String validationError = null;
		double oldDistance = 0.0;

		public DelAddrValidationTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
			// This reads addressData at construction time, so addressData must be set first;
			// saveAddress does this before creating the task.
			oldDistance = addressData.getDistanceToRestaurant();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// A blank return means the address passed.
			validationError = new DelAddressService(appContext).validateDelAddress(addressData, true);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (! AndroidAppUtil.isBlank(validationError)) {
				currentDialogAction = 0;
				// On an error, the current order and the selected restaurant are loaded to decide
				// whether carry-out can be offered instead.
				OrderData orderData = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
				RestaurantData restaurantData = new RestaurantService(getActivity()).getRestaurantData(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
				String calCatAssociation = new CalCatAssociationService(getActivity()).validateOrder4CalCatAssociation(new Date(orderData.getExpDelivery()), new OrderDetailService(getActivity()).getOrderDetailListMap(orderData.getAppOrderId()), orderData.getDeliveryType());
				// A message containing "Minimum" or "Maximum" rules out the carry-out offer.
				boolean containsMinOrderErr = (validationError.contains("Minimum") || validationError.contains("Maximum")) ? true: false ;
				// Carry-out is offered only when three things hold: there is no Minimum/Maximum
				// error, the restaurant's carry-out flag is "Y" (any case), and the category check
				// returns an empty string. Otherwise the error is shown and the invalid address is
				// synced.
				if(!containsMinOrderErr && "Y".equalsIgnoreCase(restaurantData.getDeliveryOptnCarryOut()) && calCatAssociation.equals(""))
					ChangeDeliveryAddress();
				else {
					new CommonAlertDialog(NewDeliveryAddressFragment.this).showDialog(getActivity(), validationError, "OK", null);
					new SyncInvalidAddressTask(actContext, addressData, validationError).execute();
				}
			} else {
				// An id of 0 or below marks a new address, so the save task reports "created"
				// instead of "updated".
				new DelAddressTask(getActivity(), true, addressData.getDelAddressId() <= 0).execute();
			}
		}
	}

	public void hideSoftKeyboard() {
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if(getActivity().getCurrentFocus()!=null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void saveAddress(){
		hideSoftKeyboard();
		EditText et = (EditText)rootView.findViewById(R.id.editTxtAddressTitle);
		String strTitle = et.getText().toString().trim();

		et = (EditText)rootView.findViewById(R.id.editTxtDelInstructions);
		String instructions = et.getText().toString().trim();
		et = (EditText)rootView.findViewById(R.id.editTxtAddressLine1);
		String addressLine1 = et.getText().toString().trim();

		et = (EditText)rootView.findViewById(R.id.editTxtAddressCity);
		String addressCity = et.getText().toString().trim();
		et = (EditText)rootView.findViewById(R.id.editTxtAddressState);
		String addressState = et.getText().toString().trim();
		et = (EditText)rootView.findViewById(R.id.editTxtAddressPIN);
		String addressPin = et.getText().toString().trim();

		et = (EditText)rootView.findViewById(R.id.editTxtPersonContactNo);
		String phone = et.getText().toString().trim();

		// Title and instructions are optional. Every other field must be non-blank after trimming,
		// or the save stops with a toast.
		if (AndroidAppUtil.isBlank(addressLine1) || AndroidAppUtil.isBlank(addressCity) || AndroidAppUtil.isBlank(addressState) || AndroidAppUtil.isBlank(addressPin) || AndroidAppUtil.isBlank(phone)) {
			Toast.makeText(getActivity(),getResources().getString(R.string.requiredFieldValidationString), Toast.LENGTH_LONG).show();
			return;
		}

		String mobvalMsg = AndroidAppUtil.validatePhoneNumber(phone);
		if(!AndroidAppUtil.isBlank(mobvalMsg)){
			Toast.makeText(getActivity(), mobvalMsg, Toast.LENGTH_LONG).show();
			return;
		}

		// In edit mode the loaded object is reused, so its id is kept and the save becomes an
		// update.
		if(addressData == null)
			addressData = new DelAddressData();

		addressData.setDistanceToRestaurant(0);
		addressData.setAddressLine1(addressLine1);
		addressData.setAddressCity(addressCity);
		addressData.setAddressState(addressState);
		addressData.setAddressPin(addressPin);
		addressData.setPersonId(RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId());
		addressData.setTitle(strTitle);
		addressData.setInstructions(instructions);
		addressData.setAddressLine2("");
		addressData.setAddressLine3("");
		addressData.setPhone1(AndroidAppUtil.normalizePhoneNumber(phone));
		addressData.setPhone2(AndroidAppUtil.normalizePhoneNumber(null));
		addressData.setOneTimeUse("N");
		// The address is tied to the restaurant currently selected in the app state.
		addressData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

		DelAddrValidationTask task = new DelAddrValidationTask(getActivity(), true);
		task.execute();
	}

	public void renderDelAdress4Edit(){
		EditText et = (EditText)rootView.findViewById(R.id.editTxtAddressTitle);
		et.setText(addressData.getTitle());
		et = (EditText)rootView.findViewById(R.id.editTxtDelInstructions);
		et.setText(addressData.getInstructions());
		et = (EditText)rootView.findViewById(R.id.editTxtAddressLine1);
		et.setText(addressData.getAddressLine1());
		et = (EditText)rootView.findViewById(R.id.editTxtAddressCity);
		et.setText(addressData.getAddressCity());
		et = (EditText)rootView.findViewById(R.id.editTxtAddressState);
		et.setText(addressData.getAddressState());
		et = (EditText)rootView.findViewById(R.id.editTxtAddressPIN);
		et.setText(addressData.getAddressPin());
		et = (EditText)rootView.findViewById(R.id.editTxtPersonContactNo);
		et.setText(addressData.getPhone1());
	}

	/**
	 * Saves addressData in the background. createAddress only chooses which messages are shown.
	 */
	public class DelAddressTask extends RestoCommonTask{
		/**
		 * result stays false when the service throws, which sends onPostExecute down the failure
		 * branch.
		 */
		boolean result, createAddress = false; String errorMsg = null;
		public DelAddressTask(Activity actContext, boolean showProgressBar, boolean createAddress) {
			super(actContext, showProgressBar);
			this.createAddress = createAddress;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The same service call is used for both create and update.
				result = new DelAddressService(actContext).createDelieryAddress_sync(addressData);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (this.result) {
				Toast.makeText(getActivity(), (createAddress)?"Delivery address created successfully":"Delivery address updated successfully", Toast.LENGTH_LONG).show();
				// The id and charges are read from addressData after the service call and passed
				// to the host.
				NewDeliveryAddressFragment.this.callback.onNewAddressCreated(addressData.getDelAddressId(), addressData.getDelCharges());
			} else{
				// A generic create or update message is used when no exception message was
				// captured.
				errorMsg = AndroidAppUtil.isBlank(errorMsg) ? ((createAddress)?"Delivery address could not be created.":"Delivery address could not be updated."): errorMsg;
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	public void ChangeDeliveryAddress(){
		// The user's choice comes back through onDialogButtonClicked.
		new CommonAlertDialogDeliveryType(NewDeliveryAddressFragment.this).showDialog(getActivity(), getResources().getString(R.string.lblDeliveryTypeChanges), getResources().getString(R.string.lblCorrectDelAddress), getResources().getString(R.string.lblPlaceOrderCarry));
	}

	public void onItemSelected(int position,int action,int Id) {

	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		// A negative answer sets the selected delivery option to "T" and closes the host. A
		// positive answer leaves the form open so the address can be corrected.
		if(!isOk) {
			new AppService(getContext()).changeSelectedDeliveryOption("T");
			getActivity().finish();
		}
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
	public void onPaymentCompleted(boolean success, String error) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		{
			try {
				// A host that does not implement OnNewAddressCreated fails here at attach time
				// with a ClassCastException naming the activity.
				callback = (OnNewAddressCreated) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement Listener");
			}
		}
	}

	/**
	 * The host is called with the saved id and delivery charges on success, and with -1 and 0 when
	 * the user backs out while saved addresses exist.
	 */
	public interface OnNewAddressCreated {
		public void onNewAddressCreated(int deliveryAddressId, float delCharges);
	}
}
