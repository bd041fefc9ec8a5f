/*
 * Lets a user ask for a password reset by email address or phone number, pre-filling the field
 * with a cached email. On submit the input is checked and ForgotPwdTask sends the request through
 * PersonService in the background. The outcome is shown inline through showMsg, and a successful
 * request clears the cached email. onDialogButtonClicked closes the screen on OK unless
 * isValidationMsg is set, and it clears the flag after every answer.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.regex.Pattern;

/**
 * This activity is used for showing look up password
 */
public class ForgotPasswordActivity extends CommonActionBarActivity implements AndroidAppConstants, RestoCustomListener{
	/**
	 * Set when a validation error is shown, so the next dialog answer does not finish the
	 * activity.
	 */
	boolean isValidationMsg = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd_layout);
		
		setUpToolbar();
		setCustomTitleWithoutRestName(getResources().getString(R.string.lblForgotPwd));

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR");
		int themeColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
        btnSubmit.setTextColor(headerTxtColor);
        btnSubmit.setBackgroundColor(themeColor);
		
        PersonService ordService = new PersonService(this);
        // Email cached for this screen; blank leaves the field empty.
        String cachedEmail = ordService.getCachedEmail4ForgotPwd();
        
		EditText editText = (EditText)findViewById(R.id.editTextEmailId);
		editText.setText(AndroidAppUtil.isBlank(cachedEmail) ? "" : cachedEmail);
	}
	
	/**
	 * Makes the message area visible and colours the text red for errors and blue for information.
	 */
	private void showMsg(String msg, boolean isError) {
		View parentLayout = findViewById(R.id.layoutShowMsg);
		parentLayout.setVisibility(View.VISIBLE);
		
		TextView txtViewLine2 = (TextView) findViewById(R.id.txtViewLine2);
		txtViewLine2.setTextColor( ( isError ? 0xFFFF0000 : 0xFF0000FF) );
		txtViewLine2.setText(msg);
	}
	
	public void onClickOfSubmitButton(View view) {
		EditText editText = (EditText)findViewById(R.id.editTextEmailId);
		
		String emailIdOrMob = editText.getEditableText().toString();
		// Blank input is rejected before any request is sent.
		if (AndroidAppUtil.isBlank(emailIdOrMob)) {
			isValidationMsg = true;
			showMsg(getResources().getString(R.string.msgEnterValidPhoneOrEmail), true);
			return;
		} else if (Pattern.matches(".*[a-zA-Z].*+", emailIdOrMob)) {
            if (!AndroidAppUtil.isvalidEmailAddress(emailIdOrMob)) {
                isValidationMsg = true;
                showMsg(getResources().getString(R.string.validEmailAddress), true);
                return;
            }
        }
        new ForgotPwdTask(this, emailIdOrMob).execute();
	}
	
    //-------------------------------------------------------------------------------------------------------------
    // ASYNC MSG TASK 
    //-------------------------------------------------------------------------------------------------------------
    public class ForgotPwdTask  extends RestoCommonTask {
    	/**
    	 * errorMsg holds an ApplicationException message, result is set by a status of "Y", and
    	 * msg is the server text; they are written in doInBackground and read in onPostExecute.
    	 */
    	String errorMsg = null; 
    	boolean result = false;
    	String msg = "";
        String emailId;
    	
        public ForgotPwdTask(Activity actContext, String emailId) {
            super(actContext, true);
            this.emailId = emailId;
        }
        
        @Override
        protected Void doInBackground( Void... params ) {
            try {
				PersonService personService = new PersonService(appContext);
				ResponseVO responseVO = personService.forgotUserPassword_sync(emailId);
				
				// Only the first row is read; a null or empty table leaves result false and msg
				// empty.
				if (responseVO.getTable()!=null && responseVO.getTable().size()>0) {
					RowVO rowVO = responseVO.getTable().get(0);
					result = "Y".equals(rowVO.get("status")); 
					msg = rowVO.get("msg");
				}
            } catch(ApplicationException ae) {
                // Keeps the exception text for onPostExecute to show.
                errorMsg = ae.getMessage(); 
            	status = 2;
            }
            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {
            super.onPostExecute(result);
            // this.result is needed because the Void parameter shadows the boolean field.
            if (this.result) {
                PersonService ordService = new PersonService(appContext);
                ordService.setCachedEmail4ForgotPwd(null);
				// Shows the server message if present, otherwise the default "sent" text.
				showMsg((! AppUtil.isBlank(msg) ? msg : getResources().getString(R.string.msgPwdSendToEmail)), false);
            } else {
	    		// Without an exception message, for example when the status is not "Y", the
	    		// invalid-user text is shown.
	    		showMsg((AppUtil.isBlank(errorMsg) ? AndroidAppUtil.getString(this.actContext, R.string.invalidUser) : errorMsg), true);
            }
        }
    }

	@Override
	public void onItemSelected(int position, int action, int Id) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		if (isOk && !isValidationMsg) {
			finish();
		}
        isValidationMsg = false;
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
	public void onPaymentCompleted(boolean paymentCompleted, String paymentInfo) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Hides the review-order and home actions on this screen.
	    MenuItem action_review_order = menu.findItem(R.id.action_review_order);
	    action_review_order.setVisible(false);

        MenuItem action_home = menu.findItem(R.id.action_home);
        action_home.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up acts as a plain back press.
            super.onBackPressed();
            result = true;
            break;
        default:
        	result = super.onOptionsItemSelected(item); 
        }
		return result;
	}
}
