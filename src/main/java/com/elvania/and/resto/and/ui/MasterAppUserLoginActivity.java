/*
 * Login screen that sets up its layout, forgot-password link and social sign-in buttons, then
 * sends button clicks to the inherited login, registration and navigation logic.
 * onDialogButtonClicked reacts only when the inherited currentDialogAction is 1, then resets it to
 * 0. navigate picks restaurant selection or menu home from the cached order state and an intent
 * extra, then closes this screen.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

public class MasterAppUserLoginActivity extends CommonLoginActivity implements RestoCustomListener {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_masterapp_login);
       // Clicks on the forgot-password link go to this activity's onClick.
       findViewById(R.id.txtViewForgotPwd).setOnClickListener(this);
       setSocialAccountButtons();
	}
	
	public void onClickOfLoginButton(View v) {
		validateUser();
    }
	
	public void onClickOfHomeButton(View v) {
		navigate();
    }
	
	public void onClickOfRegButton(View v) {
		// The isFromRestaurantSelection extra that opened this screen is passed on to
		// registration, defaulting to false when absent.
		new PersonService(this).navigateToRegisterActivity(getIntent().getBooleanExtra("isFromRestaurantSelection", false));
    }
    
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.txtViewForgotPwd) {
			navigateToForgotPwd();
		}else if (view.getId() == R.id.sign_in_button && AndroidAppUtil.isInternetAvailableWithMsg(getApplicationContext())) {
    		proceedGoogleLogin();
    	}
	}
	
	@Override
	public void onItemSelected(int id, int flag, int id2) {
		
	}
	
	@Override
	public void onDialogButtonClicked(boolean isOK) {
		// dialog action 1: incorrect password
		if(isOK && currentDialogAction== 1){
			EditText editTxtPwd = (EditText)findViewById(R.id.editTxtPwd);
	    	editTxtPwd.setText("");
	    	editTxtPwd.requestFocus();
	    	InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	mgr.showSoftInput(editTxtPwd, InputMethodManager.SHOW_IMPLICIT);		
		}else if(!isOK && currentDialogAction== 1){
			ForgotPwdTask fgtPwd = new ForgotPwdTask(this, ((EditText)findViewById(R.id.editTxtLoginId)).getText().toString());
			fgtPwd.execute(new Void[0]);
		}
		// Resetting after every answer means a later dialog is not handled as action 1 unless that
		// value is set again.
		currentDialogAction = 0;
		
	}
	
	@Override
	public void onDateTimeSelected(long dateMilis) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMsg) {
		
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void navigate(){
		// Restaurant selection is chosen only when no order is in progress (id 0 or below) and the
		// extra is true. For example, an order id of 5 goes to menu home even when the extra is
		// true.
		if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() <= 0 && getIntent().getBooleanExtra("isFromRestaurantSelection", false)) {
			if(getIntent().getBooleanExtra("isFromRestaurantSelection", false))
				navigateToRestaurantSelectionActivity();
		}else
			new OrderService(this).navigate2MenuHomeActivity();
		// Called on both branches, so this activity is finished whichever screen opens next.
		finish();
	}

	@Override
	public void onPaymentCompleted(boolean paymentStatus, String orderId) {
		
	}

	
}
