/*
 * Lets the user create a login password when none is stored, or change the existing one. onCreate
 * picks the title from whether the cached config holds a password. onClickOfSubmitButton checks
 * the two fields and starts ChangePwdTask, which makes the same create-or-change choice in the
 * background. On success the task shows a toast and closes the activity. Both validation errors
 * and task failures appear through showMsg in the message area of the layout.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends CommonActionBarActivity implements AndroidAppConstants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_layout);
		setUpToolbar();
		// A blank stored password means the user has none yet, so the title reads create rather
		// than change.
		setCustomTitleWithoutRestName(AppUtil.isBlank(RestoAppCache.getAppConfig(
				getApplicationContext()).getUserLoginPassword()) ? getResources().getString(R.string.lblCreatePwd) : getResources().getString(R.string.lblChangePwd));
		Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setTextColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_HEADER_TEXT_COLOR"));
		btnSubmit.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_THEME_COLOR"));


	}

	/**
	 * Checks run in order: a blank field, characters that are not letters or digits, then a
	 * mismatch. Only the first failing rule is shown, and the task starts only when all of them
	 * pass.
	 */
	public void onClickOfSubmitButton(View v)
	{
		String newPwd = ((EditText)findViewById(R.id.editTxtNewPwd)).getEditableText().toString();
		String reenteredNewPwd = ((EditText)findViewById(R.id.editTxtReenterNewPwd)).getEditableText().toString();
		// Matches any character outside A-Z, a-z and 0-9, so "abc!1" is rejected. The pattern runs
		// on the re-entered value, and the equality check that follows ensures the new value is
		// identical.
		Pattern p = Pattern.compile("[^A-Za-z0-9]");
		Matcher m = p.matcher(reenteredNewPwd);

		if(AppUtil.isBlank(newPwd.trim()) || AppUtil.isBlank(reenteredNewPwd.trim()))
		{
			showMsg(getResources().getString(R.string.requiredFieldValidationString));
		}
		else if(m.find())
		{
			showMsg(getResources().getString(R.string.lblPasswordOnlyAlphaNumeric));
		}
		else if(!newPwd.equals(reenteredNewPwd))
		{
			showMsg(getResources().getString(R.string.msgEnterCorrectNewPwd));
		}
		else
		{
			new ChangePwdTask(this, newPwd).execute();
		}
	}


	/**
	 * Reveals the message layout and shows msg in red; validation errors and task errors both use
	 * it.
	 */
	private void showMsg(String msg)
	{
		findViewById(R.id.layoutShowMsg).setVisibility(View.VISIBLE);
		TextView txtViewLine2 = (TextView)findViewById(R.id.txtViewMsg);
		txtViewLine2.setTextColor(Color.RED);
		txtViewLine2.setText(msg);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the home action on this screen.
		menu.findItem(R.id.action_home).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}



	/*
	 * Creates or changes the login password in the background
	 */
	public class ChangePwdTask extends RestoCommonTask {

		/**
		 * result stays false unless the service call returns true; errorMsg is set only when an
		 * ApplicationException is caught.
		 */
		String emailId, errorMsg = null, newPwd;
		boolean result = false;

		public ChangePwdTask(Activity actContext, String newPwd) {
			super(actContext, true);
			this.newPwd = newPwd;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Reads the cached config again when the task runs. It calls createPassword for a
				// first password and changePassword_sync otherwise.
				if(AppUtil.isBlank(RestoAppCache.getAppConfig(getApplicationContext()).
						getUserLoginPassword())){
					result = new PersonService(appContext).createPassword(newPwd);
				} else {
					result = new PersonService(appContext).changePassword_sync(newPwd);
				}

			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
				// error status
				status = 2;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
			super.onPostExecute(data);
			if(result) {
				Toast.makeText(actContext, AndroidAppUtil.getString(actContext,
						R.string.msgPwdChange),Toast.LENGTH_LONG).show();
				ChangePasswordActivity.this.finish();
			} else {
				// Shows the exception message if there is one. It falls back to the generic
				// not-changed text when the service simply returned false.
				ChangePasswordActivity.this.showMsg((errorMsg != null ? errorMsg :
						AndroidAppUtil.getString(actContext,R.string.msgPwdNotChnage)));
			}
		}
	}
}
