/*
 * Runs a multi-step sign-up flow inside one activity by swapping layouts with setContentView. Step
 * 1 checks the phone number and password, then SyncPersonDataToServerAsynkTask creates the person
 * in the background. On success, a confirmation layout is shown, followed by an optional
 * name/email step and an optional referral-code/birth-date step; each step posts through
 * PersonService in a RestoCommonTask only when something was entered. personData, registrationDone
 * and the theme colors are shared across the steps. Back and Up both raise a confirm dialog, and
 * onDialogButtonClicked either moves on through navigate() or leaves the screen.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterUserActivity extends CommonActionBarActivity implements RestoCustomListener {
	/**
	 * Stored in currentDialogAction just before the exit prompt is shown, so onDialogButtonClicked
	 * knows which question a Yes answers.
	 */
	public static final int DIALOG_ACTION_BackKeyPress = 101;

	/**
	 * Assigned only when the step-4 layout is built; InputValidator writes its formatted MM/DD
	 * text back through this field.
	 */
	EditText editTxtDOB;
	/**
	 * Built when Register is clicked and kept so the step-2 message can show the stored phone
	 * number.
	 */
	PersonData personData;

	/**
	 * Read once in onCreate and reapplied to the buttons of every later layout, because each
	 * setContentView creates fresh views.
	 */
	int themeColor, headerTxtColor;

	/**
	 * False means the password field is masked; flipped by the Show/Hide label.
	 */
	boolean isShowingPwd = false;

	/**
	 * Set once the person is created, so a confirmed back press moves on through navigate()
	 * instead of leaving the activity.
	 */
	boolean registrationDone = false;

	/**
	 * Attached to the phone and password fields: any touch clears the last error panel and hides
	 * the Forgot Password button revealed after a failed registration.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			findViewById(R.id.layoutShowMsg).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnForgotPassword).setVisibility(View.GONE);

			return false; // means we are not consuming the touch event
		}
	};

	/**
	 * Attached to the root layout, so tapping outside the inputs closes the soft keyboard.
	 */
	private View.OnTouchListener hideKeypadTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			AndroidAppUtil.hideKeyboard(RegisterUserActivity.this);

			return false;// means we are not consuming the touch event
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is the step-1 layout. Later steps replace it, so every findViewById call returns
		// views of whichever layout is current.
		setContentView(R.layout.activity_registeruser);

		setUpToolbar();

		setCustomTitleWithoutRestName(getResources().getString(R.string.lblRegNewUser));

		themeColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR");
		headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");

		Button btnRegister = (Button) this.findViewById(R.id.btnRegister);
		btnRegister.setTextColor(headerTxtColor);
		btnRegister.setBackgroundColor(themeColor);

		Button btnForgotPassword = (Button) this.findViewById(R.id.btnForgotPassword);
		btnForgotPassword.setTextColor(headerTxtColor);
		btnForgotPassword.setBackgroundColor(themeColor);

		findViewById(R.id.txtViewShowPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editTxtPassword = (EditText) findViewById(R.id.editTxPassword);
				// A null transformation method shows plain text, and a new
				// PasswordTransformationMethod masks it again; the flag is flipped afterwards, so
				// this test reads the old state.
				editTxtPassword.setTransformationMethod(!isShowingPwd ? null : new PasswordTransformationMethod());
				isShowingPwd = !isShowingPwd;
				((TextView) v).setText(isShowingPwd ? "Hide" : "Show");
			}
		});

		findViewById(R.id.editTxtPhoneNo).setOnTouchListener(onTouchListener);
		findViewById(R.id.editTxPassword).setOnTouchListener(onTouchListener);
		findViewById(R.id.root).setOnTouchListener(hideKeypadTouchListener);
	}

	/**
	 * Opens the forgot-password screen; the button becomes visible only after a failed
	 * registration.
	 */
	public void onClickOfForgotPwdButton(View view) {
		navigateToForgotPwd();
	}

	/**
	 * The checks run in order: blank phone, blank password, phone format, then password
	 * characters. Only the first failure is shown. Both values are trimmed, so surrounding spaces
	 * never count.
	 */
	public void onClickOfRegisterButton(View view) {
		String phoneNo = ((EditText) this.findViewById(R.id.editTxtPhoneNo)).getText().toString().trim();
		String password = ((EditText) this.findViewById(R.id.editTxPassword)).getText().toString().trim();

		// find() succeeds on any character outside letters and digits. For example, "abc-12" fails
		// at '-' and shows the alphanumeric-only message.
		Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
		Matcher matcher = pattern.matcher(password);

		if (AndroidAppUtil.isBlank(phoneNo)) {
			showError("Please enter phone number");
		} else if (AndroidAppUtil.isBlank(password)) {
			showError("Please enter Password");
		} else {
			// validatePhoneNumber reports a problem by returning a non-blank message; a blank
			// result means the number passed.
			String mobvalMsg = AndroidAppUtil.validatePhoneNumber(phoneNo);
			if (!AndroidAppUtil.isBlank(mobvalMsg)) {
				showError(mobvalMsg);
			} else if (matcher.find()) {
				showError(getResources().getString(R.string.lblPasswordOnlyAlphaNumeric));
			} else  {
				personData = new PersonData();
				// The normalized form of the number is stored and is also what later steps display
				// and cache.
				personData.setPhoneNumber(AndroidAppUtil.normalizePhoneNumber(phoneNo));
				personData.setPassword(password);
				personData.setPersonType("SUB");

				// The true argument asks RestoCommonTask to show a progress bar while the task
				// runs.
				new SyncPersonDataToServerAsynkTask(this, true, personData).execute();
			}
		}
	}

	/**
	 * Creates the person off the UI thread and passes the outcome to onPostExecute through
	 * isSuccess and errorMsg.
	 */
	public class SyncPersonDataToServerAsynkTask extends RestoCommonTask {

		boolean isSuccess = false;
		String errorMsg = null;
		PersonData personData;

		public SyncPersonDataToServerAsynkTask(Activity actContext, boolean showProgressBar, PersonData personData) {
			super(actContext, showProgressBar);
			this.personData = personData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// On ApplicationException, the locally stored person record is deleted and the
			// exception's message is kept. Any other exception is only printed, which leaves
			// errorMsg null so the generic message is shown.
			try {

				// Named flags passed to createNewPerson: the record is not written only to the
				// server, and an already-registered phone number is checked.
				boolean insertIntoServerOnly = false, checkPhnNoRegistered = true;

				isSuccess = new PersonService(actContext).createNewPerson(personData, insertIntoServerOnly, checkPhnNoRegistered);

				// In the master app, a successful creation also sets the last sync time to -1.
				if (AndroidAppUtil.isMasterApp() && isSuccess) {
					(new RestaurantDeploymentService(appContext)).updatelastSyncTime(-1);
				}

			} catch (ApplicationException e) {
				(new PersonService(appContext)).deletePersonRecord();
				errorMsg = e.getMessage();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);

			// On success, the Up arrow is removed, since back now means moving forward, and the
			// cached forgot-password value is cleared. On failure, the phone number is cached for
			// the forgot-password screen and its button is revealed.
			if (isSuccess) {
				registrationDone = true;
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				navigate2RegResponse();
				new PersonService(appContext).setCachedEmail4ForgotPwd(null);
			} else {

				new PersonService(appContext).setCachedEmail4ForgotPwd(personData.getPhoneNumber());
				findViewById(R.id.btnForgotPassword).setVisibility(View.VISIBLE);

				showError(AndroidAppUtil.isBlank(errorMsg) ? "Error occured.Please try again." : errorMsg);
			}
		}
	}

	/**
	 * Builds the step-2 confirmation screen. The toolbar, title and colors are set again because
	 * setContentView replaced every view.
	 */
	private void navigate2RegResponse() {
		setContentView(R.layout.activity_registeruser_step2);

		setUpToolbar();

		setCustomTitleWithoutRestName(getResources().getString(R.string.lblRegNewUser));

		Button btnContinueStep2 = (Button) this.findViewById(R.id.btnContinueStep2);
		btnContinueStep2.setTextColor(headerTxtColor);
		btnContinueStep2.setBackgroundColor(themeColor);

		Button btnSkipStep2 = (Button) this.findViewById(R.id.btnSkipStep2);
		btnSkipStep2.setTextColor(headerTxtColor);
		btnSkipStep2.setBackgroundColor(themeColor);

		((TextView) findViewById(R.id.txtViewLine1Step2)).setText("Registration Successful !!!");
		TextView lbl = ((TextView) findViewById(R.id.txtViewLine2Step2));
		// The password shown here is read from the RestoAppCache app config, not from personData.
		lbl.setText("Your login id is " + personData.getPhoneNumber() + " and Password is " + RestoAppCache.getAppConfig(this).getUserLoginPassword());
		lbl.setTextColor(Color.BLACK);

		((TextView) findViewById(R.id.txtViewLine3Step2)).setText(
				"Click Continue to complete your Profile (Optionally Name, Email, Referral Code, Birth Date) OR Click Skip to Proceed with Online Order."
		);
	}

	public void onClickOfContinue2UpdateEmailName(View view) {
		navigate2UpdateEmailName();
	}

	/**
	 * Email is optional, but a non-blank one must be valid. If both fields are blank, the server
	 * call is skipped and step 4 opens directly.
	 */
	public void onClickOfContinue2UpdateRefCodeDOB(View view) {
		String email = ((EditText) findViewById(R.id.editTxtEmail)).getText().toString().trim();
		String name = ((EditText) findViewById(R.id.editTxtName)).getText().toString().trim();

		if (!AndroidAppUtil.isBlank(email) && !AndroidAppUtil.isvalidEmailAddress(email)) {
			showError("Please enter valid Email address");
		} else {
			if(AndroidAppUtil.isBlank(email) && AndroidAppUtil.isBlank(name)){
				navigate2UpdateRefCodeAndDOB();
			}else{
				(new UpdateEmailName4RegTask(this, true, name, email)).execute();
			}
		}
	}

	/**
	 * When the login-from-popup flag is "Y" (any case), this opens the menu home and clears the
	 * flag; otherwise it leaves through navigate(), which also finishes the activity.
	 */
	public void onClickOfSkipButton(View view) {
		OrderService service = new OrderService(getApplicationContext());
		if (service.getLoginFromPopUp().equalsIgnoreCase("Y")) {
			new OrderService(this).navigate2MenuHomeActivity();
			new OrderService(getApplicationContext()).setLoginFromPopUp("");
		} else {
			navigate();
		}
	}

	/**
	 * Sends the name and email entered in step 3; only a successful result advances to step 4.
	 */
	public class UpdateEmailName4RegTask extends RestoCommonTask {
		boolean isSuccess = false;
		String errorMsg = null;
		String name, email;

		public UpdateEmailName4RegTask(Activity actContext, boolean showProgressBar, String name, String email) {
			super(actContext, showProgressBar);
			this.name = name;
			this.email = email;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				isSuccess = new PersonService(actContext).updateEmailAndName4UserRegistration_sync(name, email);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);

			if (isSuccess) {
				navigate2UpdateRefCodeAndDOB();
			} else {
				showError(AndroidAppUtil.isBlank(errorMsg) ? "Error occured.Please try again." : errorMsg);
			}
		}
	}

	/**
	 * Builds step 3. The title ends up as lblRegNewUser because that call runs after
	 * setContentView. The keyboard-hiding listener is reattached to the new root view.
	 */
	private void navigate2UpdateEmailName() {
		setCustomTitleWithoutRestName("Complete Profile");

		setContentView(R.layout.activity_registeruser_step3);

		setUpToolbar();

		setCustomTitleWithoutRestName(getResources().getString(R.string.lblRegNewUser));

		Button btnContinue = (Button) this.findViewById(R.id.btnContinue4Step3);
		btnContinue.setTextColor(headerTxtColor);
		btnContinue.setBackgroundColor(themeColor);

		Button btnSkip = (Button) this.findViewById(R.id.btnSkipStep3);
		btnSkip.setTextColor(headerTxtColor);
		btnSkip.setBackgroundColor(themeColor);

		findViewById(R.id.root).setOnTouchListener(hideKeypadTouchListener);
	}

	/**
	 * Sends the step-4 values; a successful result leaves the registration flow through
	 * navigate().
	 */
	public class UpdateRefCodeAndDOB4RegTask extends RestoCommonTask {
		boolean isSuccess = false;
		String errorMsg = null;
		String referralCode;
		/**
		 * Epoch milliseconds, or 0 when no birth date was entered.
		 */
		long dob;

		public UpdateRefCodeAndDOB4RegTask(Activity actContext, boolean showProgressBar, String referralCode, long dob) {
			super(actContext, showProgressBar);
			this.referralCode = referralCode;
			this.dob = dob;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				isSuccess = new PersonService(actContext).updateReferralCodeAndBirthDay4UserRegistration_sync(referralCode, dob);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);

			if (isSuccess) {
				navigate();
			} else {
				showError(AndroidAppUtil.isBlank(errorMsg) ? "Error occured.Please try again." : errorMsg);
			}
		}
	}

	private void navigate2UpdateRefCodeAndDOB() {
		setContentView(R.layout.activity_registeruser_step4);

		setUpToolbar();

		setCustomTitleWithoutRestName(getResources().getString(R.string.lblRegNewUser));

		Button btnDone = (Button) this.findViewById(R.id.btnDoneStep4);
		btnDone.setTextColor(headerTxtColor);
		btnDone.setBackgroundColor(themeColor);

		// The watcher keeps this field in MM/DD form as the user types.
		editTxtDOB = (EditText) findViewById(R.id.editTxtDOB);
		editTxtDOB.addTextChangedListener(new InputValidator());

		findViewById(R.id.root).setOnTouchListener(hideKeypadTouchListener);

		// When referral is off, the label and field are hidden; onClickOfDoneButton still reads
		// the field and finds it empty.
		if(!FeatureUtil.isReferralFeatureEnabled(getApplicationContext())){
			findViewById(R.id.txtLblRefCode).setVisibility(View.GONE);
			findViewById(R.id.editTxtRefCode).setVisibility(View.GONE);
		}
	}

	/**
	 * Text is split on '/' with the month first. Only the ranges 1–12 and 1–31 are checked here,
	 * since InputValidator already caps the day for the month. For example, "02/14" gives month 2
	 * and day 14, and Calendar month 1.
	 */
	public void onClickOfDoneButton(View view) {
		String referralCode = ((EditText) findViewById(R.id.editTxtRefCode)).getText().toString().trim();
		String dob = ((EditText) findViewById(R.id.editTxtDOB)).getText().toString().trim();

		long birthDate = 0;
		if (!AndroidAppUtil.isBlank(dob)) {
			String date[] = dob.split("/");
			int month = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(date, 0));
			int day = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(date, 1));

			if (day <= 0 || month <= 0 || day > 31 || month > 12) {
				showError("Please enter the valid birth date.");
				return;
			} else {
				// Calendar.getInstance starts from now, so the year and time of day come from the
				// current moment; only the day and month are replaced.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_MONTH, day);
				calendar.set(Calendar.MONTH, month - 1);

				birthDate = calendar.getTime().getTime();
			}
		}

		// When there is no referral code and no birth date, the activity leaves without calling
		// the server.
		if(AndroidAppUtil.isBlank(referralCode) && birthDate <=0){
			navigate();
		}else{
			(new UpdateRefCodeAndDOB4RegTask(this, true, referralCode, birthDate)).execute();
		}
	}

	/**
	 * Each step layout must contain layoutShowMsg and txtViewLine2, because errors are written
	 * into whichever layout is current.
	 */
	private void showError(String error) {
		findViewById(R.id.layoutShowMsg).setVisibility(View.VISIBLE);
		TextView errorView = ((TextView) findViewById(R.id.txtViewLine2));
		errorView.setTextColor(Color.RED);
		errorView.setText(error);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * These RestoCustomListener callbacks do nothing on this screen.
	 */
	@Override
	public void onItemSelected(int position, int pageAction, int Id) {
	}

	/**
	 * Only the back-key action is handled. Yes after registration moves on; Yes before
	 * registration calls super.onBackPressed, which bypasses this class's confirm prompt. Any
	 * answer resets the action to 0.
	 */
	@Override
	public void onDialogButtonClicked(boolean buttonClicked) {
		if (buttonClicked) {
			switch (currentDialogAction) {
				case DIALOG_ACTION_BackKeyPress:
					if (registrationDone) {
						navigate();
					} else {
						super.onBackPressed();
					}
					break;
			}
		}

		currentDialogAction = 0;
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressId) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMsg) {
	}

	/**
	 * An order in progress (id > 0), or not arriving from restaurant selection, leads to the menu
	 * home; otherwise the user returns to restaurant selection. Either way the activity finishes.
	 */
	private void navigate() {
		if (RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() > 0 || !getIntent().getBooleanExtra("isFromRestaurantSelection", false)) {
			new OrderService(this).navigate2MenuHomeActivity();
		} else {
			if (getIntent().getBooleanExtra("isFromRestaurantSelection", false)) {
				navigateToRestaurantSelectionActivity();
			}
		}
		finish();
	}

	@Override
	public void onPaymentCompleted(boolean complete, String errorMsg) {
	}

	/**
	 * Back only opens the confirm dialog; the actual exit or navigation happens in
	 * onDialogButtonClicked.
	 */
	@Override
	public void onBackPressed() {
		currentDialogAction = DIALOG_ACTION_BackKeyPress;

		CommonAlertDialog dialog = new CommonAlertDialog(this);
		dialog.showDialog(this, "Do you want to exit?", this.getResources().getString(R.string.lblYes), this.getResources().getString(R.string.lblNo));
	}

	/**
	 * Hides the home action; the menu must contain an item with id action_home.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_home);
		item.setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The toolbar Up arrow goes through the same exit confirmation as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		if (item.getItemId() == android.R.id.home) {
			currentDialogAction = DIALOG_ACTION_BackKeyPress;
			CommonAlertDialog dialog = new CommonAlertDialog(this);
			dialog.showDialog(this, "Do you want to exit?", this.getResources().getString(R.string.lblYes), this.getResources().getString(R.string.lblNo));
			retVal = true;
		} else {
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}


	/**
	 * Reformats the birth-date field into MM/DD while the user types. Missing digits are filled
	 * from placeholder letters, and the month and day are capped. current holds the last text
	 * written, so the setText call that re-enters this watcher is skipped.
	 */
	class InputValidator implements TextWatcher {

		private String current = "";
		/**
		 * Placeholder letters that pad the typed digits up to four characters.
		 */
		private String mmyyyy = "MMDD";
		/**
		 * Used only to find the length of a month; the year is the current year, so February's
		 * length follows it.
		 */
		private Calendar cal = Calendar.getInstance();

		public InputValidator() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			String dateStr = s.toString();
			// Once every digit is deleted, only the placeholder remains, so the field is cleared;
			// the empty text that follows is ignored by the next check.
			if (dateStr.equals("MM/DD"))
				editTxtDOB.setText("");
			else if (!dateStr.equals("") && !s.toString().equals(current)) {
				// Keeps only digits and dots, so the slash and placeholder letters are dropped
				// before the digits are compared and counted.
				String clean = s.toString().replaceAll("[^\\d.]", "");
				String cleanC = current.replaceAll("[^\\d.]", "");

				int cl = clean.length();
				// The cursor goes after the typed digits plus one for each slash passed. For 3
				// digits, sel becomes 4, just after "02/1" in "02/1D"; for 4 digits, it becomes 6
				// and is clamped later.
				int sel = cl;
				for (int i = 2; i <= cl && i < 6; i += 2) {
					sel++;
				}

				// If the digits are unchanged, only a slash or placeholder was deleted, so the
				// cursor steps back one place.
				if (clean.equals(cleanC)) sel--;

				// With "1" typed, the placeholder suffix "MDD" is appended, giving "1MDD" and then
				// "1M/DD".
				if (clean.length() < 4) {
					clean = clean + mmyyyy.substring(clean.length());
				} else {

					// Only the first four digits are read, so any extra digits are dropped by the
					// format below. For example, "0231" gives month 2 and day 31, which is capped
					// to 28 or 29.
					int mon = Integer.parseInt(clean.substring(0, 2));
					int day = Integer.parseInt(clean.substring(2, 4));

					if (mon > 12) mon = 12;
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.MONTH, mon - 1);

					if (day > cal.getActualMaximum(Calendar.DATE)) {
						day = cal.getActualMaximum(Calendar.DATE);
					}

					clean = String.format("%02d%02d", mon, day);
				}

				clean = String.format("%s/%s", clean.substring(0, 2), clean.substring(2, 4));

				current = clean;
				editTxtDOB.setText(current);
				// The cursor is clamped to the text length, because the computed sel can pass the
				// five characters of "MM/DD".
				editTxtDOB.setSelection(sel < current.length() ? sel : current.length());
			}
		}
	}
}
