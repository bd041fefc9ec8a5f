/*
 * A login screen built on CommonLoginActivity that adds register, forgot-password and Google
 * sign-in handling, plus navigation to menu home. onCreate sets the layout, registers this
 * activity as click listener for the register and forgot-password texts, then sets up the social
 * account buttons; onClick dispatches by view id. onDialogButtonClicked acts only while
 * currentDialogAction, a member not declared in this class, equals 1, and it resets that value to
 * 0 afterwards. Most RestoCustomListener callbacks are left empty here.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.spiceclub.R;

public class UserLoginActivity extends CommonLoginActivity implements RestoCustomListener {	

  /** Called when the activity is first created. */
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);		
		findViewById(R.id.txtViewRegNewUser).setOnClickListener(this);
		findViewById(R.id.txtViewForgotPwd).setOnClickListener(this);		
		
		setSocialAccountButtons();
	}

	//***********ON CLICK METHODS START**********
	public void onClickOfLoginButton(View view) { 
		validateUser();
	}
	
	public void onClickOfHomeButton(View view) {
		 // The current login person id is changed before menu home opens. finish() then removes
		 // the login screen from the back stack.
		 new AppService(UserLoginActivity.this).changeCurrentLoginPersonId(-11); 
		 new OrderService(UserLoginActivity.this).navigate2MenuHomeActivity(); 
		 finish();
	}
	
	public void onClickOfRegButton(View view) {
	  new PersonService(this).navigateToRegisterActivity(false);
	}
	
	@Override
	public void onClick(View v) {
		// The sign-in button is not registered in onCreate, yet its clicks still arrive through
		// this same method.
		if(v.getId() == R.id.txtViewRegNewUser) {
			new PersonService(this).navigateToRegisterActivity(false);
		} else if(v.getId() == R.id.txtViewForgotPwd) {                         
			navigateToForgotPwd();
		} else if(v.getId() == R.id.sign_in_button) {
		  // Google login starts only when the connectivity check returns true.
		  if(AndroidAppUtil.isInternetAvailableWithMsg(getApplicationContext())) {
		    proceedGoogleLogin();
		  }
		}
	}
	//***********ON CLICK METHODS END************

	@Override
	public void onItemSelected(int position, int action, int Id) {
		
	}
	
	@Override
	public void onDialogButtonClicked(boolean isOk) {
		// For dialog action 1, OK moves focus to the password field and shows the keyboard. The
		// other button starts a ForgotPwdTask for the login id currently typed.
		if(isOk && currentDialogAction == 1) {
		  EditText editTxtPwd = (EditText)findViewById(R.id.editTxtPwd);		
		  editTxtPwd.requestFocus();
		  InputMethodManager imm = (InputMethodManager) getSystemService(
          Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(editTxtPwd, InputMethodManager.SHOW_IMPLICIT);
		} else if(!isOk && currentDialogAction == 1) {
		  ForgotPwdTask task = new ForgotPwdTask(this, ((EditText)findViewById(R.id.editTxtLoginId)).getText().toString());
		  task.execute();
		}
		// Reset on every answer, so a later dialog with no action set does nothing here.
		currentDialogAction = 0;
	}
	
	@Override
	public void onDateTimeSelected(long dateTime) {
	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}
	
  @Override
  public void onPaymentTokenCreated(String payToken, String errorMessage) { 	  
	}

  @Override
  public void onPaymentCompleted(boolean isSuccess, String errorMessage) {
    
  }
  
  @Override
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    return super.onCreateView(parent, name, context, attrs);
  }
  
  @Override
  protected void navigate() {
    // Closes the login screen after opening menu home, so going back does not return to it.
    new OrderService(this).navigate2MenuHomeActivity(); 
    finish();
  }
}
