/*
 * Shows a coupon popup in one of two modes chosen by isEnabled. Apply mode offers a code field and
 * a selectable list. Browse mode lets a picked coupon be carried into ordering. showDialog wires
 * every button to onClick. The chosen coupon lives in selectedCouponData: a list tap or the
 * background code lookup sets it, and the text watcher clears it on any edit. Confirmation alerts
 * call back onDialogButtonClicked, which acts on the currentDialogAction recorded just before the
 * alert was shown.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class CouponDialog implements OnClickListener, RestoCustomListener{
	
	public static final int DIALOG_ACTION_login= 1;
	public static final int DIALOG_ACTION_ConfirmClearOrder = 2;
	AlertDialog dialog;
	Activity activity;
	RestoCustomListener listener;
	EditText editTxtCouponCode;
	ArrayList<CouponData> couponList;
	/**
	 * Null means nothing is chosen, which makes Apply fall back to the typed code.
	 */
	CouponData selectedCouponData = null;
	/**
	 * isShown makes the place-order button get styled and wired only once, on the first list tap
	 * in browse mode.
	 */
	boolean isShown = false, isEnabled = false;
	int noOfCoupons = 0, currentDialogAction=0, headerTxtColor, themeColor;
	ListView listViewCoupons;

	public CouponDialog(Activity act, RestoCustomListener listener, ArrayList<CouponData> couponList, boolean isEnabled){
		activity = act;
		this.listener = listener;
		this.couponList = couponList;
		this.isEnabled = isEnabled;
		// A null list counts as zero coupons, so the list gets no item listener and the
		// empty-state views and messages are used.
		noOfCoupons = couponList != null ? this.couponList.size() : 0;
	}
	
	/**
	 * Must run before any click arrives, since it creates dialog and, in apply mode,
	 * editTxtCouponCode, which onClick and the watcher use.
	 */
	public void showDialog() {
		
		View view = activity.getLayoutInflater().inflate(R.layout.popup_coupon_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    dialog = builder.create();
	    dialog.setView(view, 0, 0, 0, 0);
	    
	    headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
	    themeColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");
	    
	    view.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
		TextView txtViewHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		
		txtViewHeaderTitle.setTextColor(AndroidAppUtil.isMasterApp() ? Color.WHITE : headerTxtColor);
		txtViewHeaderTitle.setText( isEnabled ? activity.getResources().getString(R.string.lblApplyCoupon)
				 : activity.getResources().getString(R.string.lblCoupons));
	     
	    listViewCoupons = (ListView)view.findViewById(R.id.listViewCoupons);
	    CouponListBaseAdapter adapter = new CouponListBaseAdapter(couponList, activity, false, null);
	    listViewCoupons.setAdapter(adapter);
	    // Single choice keeps a tapped row checked until the watcher's clearChoices unchecks it.
	    listViewCoupons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    Button btnApplyCoupon = (Button)view.findViewById(R.id.btnApplyCoupon);
	    btnApplyCoupon.setBackgroundColor(themeColor);
	    btnApplyCoupon.setTextColor(headerTxtColor);
	    Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
		btnCancel.setBackgroundColor(themeColor);
		btnCancel.setTextColor(headerTxtColor);
	    // Read once to pick the browse-mode views; btnAddCoupon checks login status again at click
	    // time.
	    boolean isLoggedInUser = AndroidAppUtil.getUserLogInStatus(activity) == 1;
	    listViewCoupons.setOnItemClickListener(noOfCoupons > 0 ? new OnItemClickListener() {
	      
	      @Override
	      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	         selectedCouponData  = (CouponData) parent.getItemAtPosition(position);
	         if(isEnabled){
	        	 // The watcher is removed before clearing the field, because setText would
	        	 // otherwise fire onTextChanged and null the coupon that was just selected.
	        	 // Tapping the field adds the watcher back.
	        	 editTxtCouponCode.removeTextChangedListener(textWatcher);
	        	 editTxtCouponCode.setText("");
	        	 view.findViewById(R.id.btnApplyCoupon).setVisibility(View.VISIBLE);
	         }else{
		         if(!isShown){
		        	 isShown = true;
		        	 Button btnPlaceOrderWithCoupon = (Button)view.findViewById(R.id.btnPlaceOrderWithCoupon);
		        	 btnPlaceOrderWithCoupon.setVisibility(View.VISIBLE);
		        	 btnPlaceOrderWithCoupon.setBackgroundColor(themeColor);
		        	 btnPlaceOrderWithCoupon.setTextColor(headerTxtColor);
		        	 btnPlaceOrderWithCoupon.setOnClickListener(CouponDialog.this);
		         }
	         }
	      }
	    } : null);
	    
	    if(isEnabled){
	    	editTxtCouponCode = (EditText)view.findViewById(R.id.editTxtCouponCode);
		    editTxtCouponCode.addTextChangedListener(textWatcher);
	    	editTxtCouponCode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removing first keeps the watcher registered only once, since the field may
					// be tapped while it is already attached.
					editTxtCouponCode.removeTextChangedListener(textWatcher);
					editTxtCouponCode.addTextChangedListener(textWatcher);
				}
			});
	    	view.findViewById(R.id.txtViewLblSelectCoupon).setVisibility(noOfCoupons > 0 ? View.VISIBLE : View.GONE);
	    	btnApplyCoupon.setOnClickListener(this);
	    	btnCancel.setOnClickListener(this);
	    	view.findViewById(R.id.btnQuitPopup).setVisibility(View.GONE);
	    }else{
	    	btnApplyCoupon.setVisibility(View.GONE);
	    	view.findViewById(R.id.cardViewCouponCode).setVisibility(View.GONE);
	    	view.findViewById(R.id.txtViewLblSelectCoupon).setVisibility(View.GONE);
	    	btnCancel.setVisibility(View.GONE);
	    	
	    	ImageButton btnQuitPopup = (ImageButton) view.findViewById(R.id.btnQuitPopup);
	    	btnQuitPopup.setVisibility(View.VISIBLE);
	    	btnQuitPopup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	    	
	    	// Logged-in users get an add-coupon button, plus a no-coupons notice when the list is
	    	// empty. Guests with an empty list get a register button instead.
	    	if(isLoggedInUser){
	    		view.findViewById(R.id.txtCouponNotAvailable).setVisibility(noOfCoupons > 0 ? View.GONE : View.VISIBLE);
	    		Button btnAddCoupon = (Button)view.findViewById(R.id.btnAddCoupon);
	    		btnAddCoupon.setVisibility(View.VISIBLE);
	    		btnAddCoupon.setBackgroundColor(themeColor);
	    		btnAddCoupon.setTextColor(headerTxtColor);
	    		btnAddCoupon.setOnClickListener(CouponDialog.this);
	    	}else{
	    		if(noOfCoupons <= 0){
		    		Button btnRegnSeeCoupon = (Button)view.findViewById(R.id.btnRegnSeeCoupon);
		        	btnRegnSeeCoupon.setVisibility(View.VISIBLE);
		        	btnRegnSeeCoupon.setBackgroundColor(themeColor);
		        	btnRegnSeeCoupon.setTextColor(headerTxtColor);
		        	btnRegnSeeCoupon.setOnClickListener(this);
	    		}
	    	}

	    	if(AndroidAppUtil.isMasterApp()){
	    		Button btnCoupon4AllRest = (Button)view.findViewById(R.id.btnCoupon4AllRest);
	    		btnCoupon4AllRest.setVisibility(View.VISIBLE);
	    		btnCoupon4AllRest.setBackgroundColor(themeColor);
	    		btnCoupon4AllRest.setTextColor(headerTxtColor);
	    		btnCoupon4AllRest.setOnClickListener(this);
	    	}
	    }
	    
	    // A finishing activity's window may be gone, so the dialog is not shown then.
	    if(!activity.isFinishing())
	    	dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.btnCancel:
			dialog.dismiss();
			break;
		
		case R.id.btnPlaceOrderWithCoupon:
			// An id of zero or less means no order is in progress. The coupon is stored and the
			// user goes to the menu to start an order. Otherwise the review screen for that order
			// opens with CLEAR_TOP, so an existing instance is brought forward and the activities
			// above it are removed.
			if (RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess() <= 0) {
				new CouponService(activity).setInProgressCoupon(selectedCouponData, false);
				new OrderService(activity).navigate2MenuHomeActivity();
			}else{
				new CouponService(activity).setInProgressCoupon(selectedCouponData, false);
				Intent intent = new Intent(activity, ReviewOrderActivity.class);
				intent.putExtra("appOrderId", RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
			dialog.dismiss();
			break;
			
		case R.id.btnAddCoupon:
			// A guest gets an alert whose positive answer, through DIALOG_ACTION_login, opens the
			// login screen.
			if (AndroidAppUtil.getUserLogInStatus(activity) == 1) {
				new AddCouponDialog(activity, listener, dialog).showDialog();
			}else{
				currentDialogAction = DIALOG_ACTION_login;
				new CommonAlertDialog(this).showDialog(activity, activity.getResources().getString(R.string.msgLoginUser), "Login", "OK");
			}
			break;
			
		case R.id.btnRegnSeeCoupon:
			new PersonService(activity).navigateToRegisterActivity(false);
			break;
			
		case R.id.btnCoupon4AllRest:
			// With an order in progress the user must confirm first, because the confirmed path
			// deletes that order before navigating.
			if (RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess() > 0) {
				currentDialogAction = DIALOG_ACTION_ConfirmClearOrder;
				new CommonAlertDialog(this).showDialog(activity, 
						"There is currently active order.This will clear current order.Do you want to continue?", 
						activity.getResources().getString(R.string.lblYesNo_Yes), 
						activity.getResources().getString(R.string.lblYesNo_NO));
			}else{
				dialog.dismiss();
				new CouponService(activity).navigate2Coupons4MasterApp(true);
			}
			break;
		
		case R.id.btnApplyCoupon:
			// A list selection wins over the typed code. With no selection and a non-blank code,
			// the code is looked up in the background and the switch exits. With a blank code,
			// control falls through to applyCoupon, which shows the enter-a-valid-code alert.
			if (selectedCouponData == null) {
				String couponCode = editTxtCouponCode.getText().toString();
				if(!AndroidAppUtil.isBlank(couponCode)){
					new ApplyCouponByCodeTask(activity, true, couponCode).execute();
					break;
				}
			} 
			applyCoupon();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Checks run in order. A missing coupon or order gives a prompt whose wording depends on
	 * whether any coupons were listed. An id equal to the order's applied coupon id is reported as
	 * already applied. A non-null validateCoupon message is shown as is. Only when all checks pass
	 * is the coupon applied, a success alert shown, the listener told with action 3 and the popup
	 * closed.
	 */
	private void applyCoupon() {
		OrderData orderData = new OrderService(activity).getOrderData(RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess(), null, -1, false, RestoAppCache.getAppState(activity).getSelectedRestoId());
		if(selectedCouponData == null || orderData == null){
			new CommonAlertDialog(this).showDialog(activity, noOfCoupons <= 0 ? "Please enter the valid coupon code." : "Please enter the valid coupon code or select the coupon.", "OK", null);
		}else if(orderData.getAppliedCouponId() == selectedCouponData.getCouponId()){
			new CommonAlertDialog(this).showDialog(activity, activity.getResources().getString(R.string.msgCouponAlreadyApplied), "OK", null);
		} else{
			String validationMsg =  new CouponService(activity).validateCoupon(selectedCouponData, orderData);
			if(validationMsg != null){
				new CommonAlertDialog(this).showDialog(activity, validationMsg, "Ok", null);
			}else{
				new CouponService(activity).applyCoupon(selectedCouponData, orderData);
				new CommonAlertDialog(this).showDialog(activity, activity.getResources().getString(R.string.msgCouponApplySuccess), "OK", null);
				listener.onItemSelected(0, 3, 0);
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		// Only a positive answer acts, on the action that was recorded before the alert.
		if(isOk){
			switch (currentDialogAction) {
			case DIALOG_ACTION_login:
				new PersonService(activity).navigateToUserLoginActivity(false);
				break;

			case DIALOG_ACTION_ConfirmClearOrder:
				dialog.dismiss();
				new OrderService(activity).deleteOrderData(0, RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess());	
				new CouponService(activity).navigate2Coupons4MasterApp(true);
				break;
				
			default:
				break;
			}
		}
		// Reset after every answer, so OK on a later alert that sets no action, such as those from
		// applyCoupon, reaches the default branch.
		currentDialogAction = 0;
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onPaymentTokenCreated(String tokenId, String error) {
	}

	@Override
	public void onPaymentCompleted(boolean isSuccess, String error) {	
	}
	
	/**
	 * Looks up a typed code in doInBackground and then sends the result through the same
	 * applyCoupon checks as a list selection.
	 */
	public class ApplyCouponByCodeTask extends RestoCommonTask{
		String couponCode, errorMsg=null;
		public ApplyCouponByCodeTask(Activity actContext, boolean showProgressBar, String couponCode) {
			super(actContext, showProgressBar);
			this.couponCode = couponCode;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The result is written straight into the dialog's selectedCouponData. An
				// ApplicationException leaves it unchanged and keeps the message for the alert.
				selectedCouponData = new CouponService(appContext).getCoupon4Apply(couponCode);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(selectedCouponData != null){
				applyCoupon();
			}else{
				// Shows the exception message, or "Invalid Coupon Code" when that message is null
				// or blank.
				new CommonAlertDialog(CouponDialog.this).showDialog(activity, 
						!AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Invalid Coupon Code" , 
						activity.getResources().getString(R.string.lblOk), null);
			}
		}
	}
	
	
	/**
	 * Any edit of the code field unchecks the list row and drops selectedCouponData, so Apply then
	 * uses the typed code.
	 */
	TextWatcher textWatcher = new TextWatcher() {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
    	  listViewCoupons.clearChoices();
    	  listViewCoupons.requestLayout();
    	  selectedCouponData = null;
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      @Override
      public void afterTextChanged(Editable s) {}
	};
}
