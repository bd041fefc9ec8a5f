/*
 * Lets a user create a new delivery address or edit a saved one, then returns the saved address id
 * and delivery charges to the calling screen. When an id above zero arrives in the intent, the
 * address is loaded and its fields are filled in for editing. A map picker can fill the street,
 * city, state and PIN fields. Saving checks the fields locally, then runs two background tasks in
 * a chain: one validates the address through the service, and only if that passes does the second
 * save it. All of these steps read and write the shared addressData field. Leaving by back or the
 * up arrow asks for confirmation first.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.app.tasks.SyncInvalidAddressTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;
import com.google.android.gms.maps.model.LatLng;
import com.imenu4u.us.sd.spiceclub.R;

public class AddDeliveryAddressActivity extends CommonActionBarActivity implements RestoCustomListener
{
	/**
	 * Value stored in the inherited currentDialogAction so that onDialogButtonClicked knows the
	 * open Yes/No dialog is the leave-screen warning.
	 */
	private static final int DIALOG_HandleBackPress   		  = 1;

	/**
	 * Null for a new address until save builds one; in edit mode it holds the loaded record, so
	 * saving overwrites that same object.
	 */
	DelAddressData addressData;

	/**
	 * Last location picked on the map; null until the first pick.
	 */
	LatLng latlng;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addaddress);

		setUpToolbar();

		Button btnSaveAddress = (Button)findViewById(R.id.btnSaveAddress);
		// Button colours come from the app's runtime customization config, not from the layout.
		btnSaveAddress.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));
		btnSaveAddress.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));

		int deliveryAddressId = getIntent().getIntExtra("deliveryAddressId", -1);
		
		// The default of -1, and any id of zero, opens a blank form titled New Address. Only ids
		// above zero load an existing record.
		if(deliveryAddressId > 0)
		{
			setCustomTitle4ActionBar("Update Address");
			DelAddressService service = new DelAddressService(AddDeliveryAddressActivity.this);
			addressData = service.getAddressData(deliveryAddressId);
			renderDelAdress4Edit();
		}
		else
		{
			setCustomTitle4ActionBar("New Address");
		}
	}

	public void onClickOfPickAddressfromMap(View view)
	{
		Intent intent = new Intent(AddDeliveryAddressActivity.this,PickAddressFrmMapActivity.class);
		// On the first pick this sends null; after that it sends the last picked point, so the map
		// can reopen there.
		intent.putExtra("latlng", latlng);
		startActivityForResult(intent,155);
	}
	
	public void onClickOfSaveAddressBtn(View view)
	{
		String strTitle = ((EditText)findViewById(R.id.editTxtAddressTitle)).getText().toString().trim();
		String instructions = ((EditText)findViewById(R.id.editTxtDelInstructions)).getText().toString().trim();
		String addressLine1 = ((EditText)findViewById(R.id.editTxtAddressLine1)).getText().toString().trim();
		String addressCity = ((EditText)findViewById(R.id.editTxtAddressCity)).getText().toString().trim();
		String addressState = ((EditText)findViewById(R.id.editTxtAddressState)).getText().toString().trim();
		String addressPin = ((EditText)findViewById(R.id.editTxtAddressPIN)).getText().toString().trim();
		String phone = ((EditText)findViewById(R.id.editTxtPersonContactNo)).getText().toString().trim();
		String alternatePhone = ((EditText)findViewById(R.id.editTxtAlternateMobNo)).getText().toString().trim();

		// Title, instructions and alternate phone are optional; every other field must be
		// non-blank after trimming.
		if(AndroidAppUtil.isBlank(addressLine1) || AndroidAppUtil.isBlank(addressCity)
				|| AndroidAppUtil.isBlank(addressState) || AndroidAppUtil.isBlank(addressPin) || AndroidAppUtil.isBlank(phone))
		{
			Toast.makeText(this, getResources().getString(R.string.requiredFieldValidationString), Toast.LENGTH_LONG).show();
			return;
		}
		else
		{
			// validatePhoneNumber returns a blank string for a valid number, or otherwise the
			// message to show.
			String mobvalMsg = AndroidAppUtil.validatePhoneNumber(phone);
			if(AndroidAppUtil.isBlank(mobvalMsg) == false)
			{
				Toast.makeText(this, mobvalMsg, Toast.LENGTH_LONG).show();
				return;
			}
			else
			{
				// mobvalMsg is blank at this point. It is re-checked only when an alternate number
				// was typed, so an empty alternate field passes.
				if(AndroidAppUtil.isBlank(alternatePhone) == false)
				{
					mobvalMsg = AndroidAppUtil.validatePhoneNumber(alternatePhone);
				}
				if(AndroidAppUtil.isBlank(mobvalMsg) == false)
				{
					Toast.makeText(this, "Please enter correct alternate phone number", Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		
		if(addressData == null)
		{
			addressData = new DelAddressData();
		}
		// Every save resets the distance to 0 before validation.
		addressData.setDistanceToRestaurant(0);
		addressData.setAddressLine1(addressLine1);
		addressData.setAddressCity(addressCity);
		addressData.setAddressState(addressState);
		addressData.setAddressPin(addressPin);
		addressData.setPersonId(RestoAppCache.getAppConfig(AddDeliveryAddressActivity.this).getCurrentLoginPersonId());
		addressData.setTitle(strTitle);
		addressData.setInstructions(instructions);
		addressData.setAddressLine2("");
		addressData.setAddressLine3("");
		addressData.setPhone1(AndroidAppUtil.normalizePhoneNumber(phone));
		addressData.setPhone2(AndroidAppUtil.normalizePhoneNumber(alternatePhone));
		addressData.setOneTimeUse("N");
		// The address is tied to the logged-in person from cached config and to the restaurant
		// currently selected in app state.
		addressData.setRestaurantId(RestoAppCache.getAppState(AddDeliveryAddressActivity.this).getSelectedRestoId());

		DelAddrValidationTask task = new DelAddrValidationTask(AddDeliveryAddressActivity.this,true);
		task.execute();

	}

	/**
	 * Runs the service validation off the UI thread. A non-blank result is an error message; a
	 * blank result starts the save task.
	 */
	public class DelAddrValidationTask extends RestoCommonTask
	{
		String validationError = null;

		double oldDistance = 0;

		public DelAddrValidationTask(android.app.Activity actContext, boolean showProgressBar)
		{
			super(actContext, showProgressBar);
			oldDistance = addressData.getDistanceToRestaurant();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			DelAddressService service = new DelAddressService(appContext);
			validationError = service.validateDelAddress(addressData,false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(AndroidAppUtil.isBlank(validationError) == false)
			{
				// Resets the dialog action to 0. If this alert reports OK back through
				// onDialogButtonClicked, no case matches and the activity stays open for
				// corrections.
				currentDialogAction = 0;
				new CommonAlertDialog(AddDeliveryAddressActivity.this).showDialog(
						AddDeliveryAddressActivity.this, validationError,
						"OK", null);
				// The rejected address and the reason are passed to SyncInvalidAddressTask.
				SyncInvalidAddressTask syncTask = new SyncInvalidAddressTask(actContext,addressData,validationError);
				syncTask.execute();
			}
			else
			{
				// An id of zero or below counts as a create, matching onCreate, where only ids
				// above zero load a record. The flag only chooses the wording of the messages.
				new DelAddressTask(AddDeliveryAddressActivity.this,true, (addressData.getDelAddressId() <= 0)).execute();
			}
		}
	}

	/**
	 * Saves addressData through the service. On success it returns RESULT_OK with the address id
	 * and delivery charges and closes the screen; on failure the user stays on the form.
	 */
	public class DelAddressTask extends RestoCommonTask
	{
		boolean result;
		String errorMsg = null;
		boolean createAddress = false;

		public DelAddressTask(android.app.Activity actContext, boolean showProgressBar, boolean createAddress)
		{
			super(actContext, showProgressBar);
			this.createAddress = createAddress;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				DelAddressService service = new DelAddressService(actContext);
				// If the service throws, result keeps its default of false and the exception
				// message is kept for display.
				result = service.createDelieryAddress_sync(addressData);
			}
			catch (ApplicationException ex)
			{
				errorMsg = ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(this.result)
			{
				Toast.makeText(AddDeliveryAddressActivity.this, createAddress? "Delivery address created successfully":"Delivery address updated successfully", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				// The id is read after the save, so for a new address this is whatever id the
				// service has set on addressData.
				intent.putExtra("deliveryAddressId", addressData.getDelAddressId());
				intent.putExtra("delCharges", addressData.getDelCharges());
				setResult(RESULT_OK,intent);
				finish();
			}
			else
			{
				String message;
				
				// With no exception message, a generic create or update failure text is shown.
				if(AndroidAppUtil.isBlank(errorMsg))
				{
					message = createAddress?"Delivery address could not be created.":"Delivery address could not be updated.";
				}
				else
				{
					message = errorMsg;
				}
				Toast.makeText(AddDeliveryAddressActivity.this, message, Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Copies the loaded record into the form, including both phone numbers and the title and
	 * instructions.
	 */
	public void renderDelAdress4Edit()
	{

		((EditText)findViewById(R.id.editTxtAddressTitle)).setText(addressData.getTitle());
		((EditText)findViewById(R.id.editTxtDelInstructions)).setText(addressData.getInstructions());
		((EditText)findViewById(R.id.editTxtAddressLine1)).setText(addressData.getAddressLine1());
		((EditText)findViewById(R.id.editTxtAddressCity)).setText(addressData.getAddressCity());
		((EditText)findViewById(R.id.editTxtAddressState)).setText(addressData.getAddressState());
		((EditText)findViewById(R.id.editTxtAddressPIN)).setText(addressData.getAddressPin());
		((EditText)findViewById(R.id.editTxtPersonContactNo)).setText(addressData.getPhone1());
		((EditText)findViewById(R.id.editTxtAlternateMobNo)).setText(addressData.getPhone2());
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// This screen hides the home and review-order actions.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The only activity started for a result here is the map picker, so any OK result is
		// treated as a picked address.
		if(resultCode == Activity.RESULT_OK)
		{
			String addressState = data.getStringExtra("addressState");
			String addressPin = data.getStringExtra("addressPin");
			String addressCity = data.getStringExtra("addressCity");
			String addressLine = data.getStringExtra("addressLine");
			
			latlng = data.getParcelableExtra("latlng");
			
			EditText editAddLine1 = (EditText)findViewById(R.id.editTxtAddressLine1);
			// Blank or missing values become empty strings, so each pick replaces all four fields
			// and clears any that the map did not supply.
			if(AndroidAppUtil.isBlank(addressLine)) addressLine = "";
			editAddLine1.setText(addressLine);
					
			EditText editAddCity = (EditText)findViewById(R.id.editTxtAddressCity);
			if(AndroidAppUtil.isBlank(addressCity)) addressCity = "";
			editAddCity.setText(addressCity);
			
			EditText editAddState = (EditText)findViewById(R.id.editTxtAddressState);
			if(AndroidAppUtil.isBlank(addressState)) addressState = "";
			editAddState.setText(addressState);
			
			EditText editAddPin = (EditText)findViewById(R.id.editTxtAddressPIN);
			if(AndroidAppUtil.isBlank(addressPin)) addressPin = "";
			editAddPin.setText(addressPin);
		}
	}
	
	@Override
	public void onItemSelected(int selectedId, int optionSelected,	int evenType)
	{

	}

	@Override
	public void onDialogButtonClicked(boolean isOKClicked)
	{
		if(isOKClicked)
		{
			// Only the leave-screen action is handled; on Yes the screen closes with
			// RESULT_CANCELED.
			switch (currentDialogAction)
			{

				case DIALOG_HandleBackPress:
				{
					setResult(RESULT_CANCELED);
					finish();
					break;
				}
			}
		}
		// Reset after every answer, so a stale action cannot fire on a later dialog.
		currentDialogAction = 0;

	}

	@Override
	public void onDateTimeSelected(long dateInMillis)
	{

	}

	@Override
	public void onPaymentTokenCreated(String payTokenId, String cardType)
	{
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue = true;
		// The toolbar up arrow gets the same confirmation as the back key and returns true, which
		// consumes the event.
		if (android.R.id.home == item.getItemId())
		{
			currentDialogAction=DIALOG_HandleBackPress;
			new CommonAlertDialog(this).showDialog(this,
					getResources().getString(R.string.msgBackPressWarn4NewAddress), "Yes", "No");
		}
		else
		{
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	@Override
	public void onPaymentCompleted(boolean success, String message)
	{

	}

	/**
	 * super is not called, so the screen closes only through Yes in the confirmation dialog.
	 */
	@Override
	public void onBackPressed()
	{
		currentDialogAction = DIALOG_HandleBackPress;
		new CommonAlertDialog(this).showDialog(AddDeliveryAddressActivity.this,
				getResources().getString(R.string.msgBackPressWarn4NewAddress), "Yes", "No");

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {

	}
}
