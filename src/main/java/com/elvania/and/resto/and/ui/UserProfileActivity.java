/*
 * Shows the stored person's profile read-only, switches it to edit mode, validates the edits and
 * sends them to the server in a background task. It returns to menu home on success. personData
 * and isEditAction are shared by renderProfile, the button handler and updateProfile: the first
 * button press enables the fields and the second validates and saves. The birth date keeps only
 * month and day. InputValidator reformats it to MM/DD as the user types, and it is saved as a
 * timestamp in the current year.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserProfileActivity extends CommonActionBarActivity implements RestoCustomListener {		

  /**
   * Loaded in renderProfile and changed in place by updateProfile just before it is sent to the
   * server.
   */
  PersonData personData=null;
  /**
   * False means view mode and true means edit mode. Nothing in this class sets it back to false.
   */
  boolean isEditAction = false;
  /**
   * A field because InputValidator rewrites its text.
   */
  EditText editTxtDOB;
  
  @Override  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_userprofile);
    setUpToolbar();
    
    findViewById(R.id.parentLayout).setBackgroundColor(
    AppCustomizationUtil.getAppConfigMapValue(UserProfileActivity.this, "APP_CUST_BACKGROUND_COLOR"));
    
    Button btnCreateProfile = (Button) findViewById(R.id.btnCreateProfile);           
    btnCreateProfile.setTextColor(AppCustomizationUtil.getAppConfigMapValue(
        getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));    
    btnCreateProfile.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(
        getApplicationContext(), "APP_CUST_THEME_COLOR"));
    
    // Must run before the button can be used, since it assigns editTxtDOB, which
    // onClickOfCreateProfileButton enables.
    renderProfile();
    
    findViewById(R.id.imgViewDOBInfo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(UserProfileActivity.this, "We are requesting only month and date "
            + "and special deals will be given on birthday week.", Toast.LENGTH_LONG).show();
      }
    });
  }
  
  public void renderProfile() {
	  setCustomTitleWithoutRestName(getResources().getString(R.string.lblMyProfile));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	  personData = new PersonService(this).getPersonDetail();
    
    EditText editTxtName = (EditText)findViewById(R.id.editTxtName);
    EditText editTextContactNo = (EditText)findViewById(R.id.editTxtPersonContactNo);    
    EditText editTextEmailId = (EditText)findViewById(R.id.editTxtPersonEmail);
    
    ((Button)findViewById(R.id.btnCreateProfile)).setText(getResources().getString(R.string.lblEditProfile));
    
    editTxtName.setText(personData.getCustomerName());
    editTextContactNo.setText(personData.getPhoneNumber());
    // Formats the editable in place in North American style, for example ten digits grouped as
    // area code, exchange and line.
    PhoneNumberUtils.formatNanpNumber(editTextContactNo.getEditableText());
    
    editTxtDOB = (EditText)findViewById(R.id.editTxtDOB);
    // Attached before the stored date is set, so that text also passes through the watcher. For
    // example, "03/07" cleans to "0307", giving month 3 and day 7, and is written back as "03/07".
    editTxtDOB.addTextChangedListener(new InputValidator());
    // Zero or less means no birth date is stored, so the field stays empty.
    if(personData.getBirthDate() > 0) {
      editTxtDOB.setText(new SimpleDateFormat("MM/dd").format(new Date(personData.getBirthDate())));
    }
    
    editTextEmailId.setText(personData.getEmailId());
    
    // All four fields stay read-only until the button's first press.
    editTxtDOB.setEnabled(false);
    editTxtName.setEnabled(false);
    editTextContactNo.setEnabled(false);
    editTextEmailId.setEnabled(false);
  }
  
  public void onClickOfCreateProfileButton(View view) {
    if(!isEditAction) {
      findViewById(R.id.editTxtName).setEnabled(true);
      findViewById(R.id.editTxtPersonContactNo).setEnabled(true);
      findViewById(R.id.editTxtPersonEmail).setEnabled(true);
      editTxtDOB.setEnabled(true);
      ((Button)findViewById(R.id.btnCreateProfile)).setText("Save Profile");
      isEditAction = true;            
    } else {
      updateProfile();
    }    
  }	    
  
  private void updateProfile() {
    String name = ((EditText)findViewById(R.id.editTxtName)).getText().toString().trim();
    String mobNo = ((EditText)findViewById(R.id.editTxtPersonContactNo)).getText().toString().trim();
    String emailId = ((EditText)findViewById(R.id.editTxtPersonEmail)).getText().toString().trim();
    
    // A name is required only when the profile already had one. The email and mobile checks below
    // follow the same rule, so a field that was blank may stay blank.
    if(AndroidAppUtil.isBlank(name) && !AndroidAppUtil.isBlank(personData.getCustomerName())) {
      Toast.makeText(UserProfileActivity.this, "Please enter your name", Toast.LENGTH_LONG).show();
      return;
    }
    
    if(!AndroidAppUtil.isBlank(personData.getEmailId()) && AndroidAppUtil.isBlank(emailId)) {
      Toast.makeText(UserProfileActivity.this, "Please enter Email Id", Toast.LENGTH_LONG).show();
      return;
    }
    
    // The email format is checked only when an email was entered.
    if(!AndroidAppUtil.isBlank(emailId) && !AndroidAppUtil.isvalidEmailAddress(emailId)) {
      Toast.makeText(UserProfileActivity.this, "Please enter valid Email address", Toast.LENGTH_LONG).show();
      return;
    }
    
    if(AndroidAppUtil.isBlank(mobNo) && !AndroidAppUtil.isBlank(personData.getPhoneNumber())) {
      Toast.makeText(UserProfileActivity.this, "Please enter Mobile Number", Toast.LENGTH_LONG).show();
      return;
    }    
    // A blank message means the number passed validation.
    String mobvalMsg = AndroidAppUtil.validatePhoneNumber(mobNo);
		if(!AndroidAppUtil.isBlank(mobvalMsg)) {
	  	Toast.makeText(UserProfileActivity.this, mobvalMsg, Toast.LENGTH_LONG).show();
		  return;
		}
		
		//Validate DOB
		long birthDate = 0;
		String dob = ((EditText)findViewById(R.id.editTxtDOB)).getText().toString().trim();
		if(!AndroidAppUtil.isBlank(dob)) {
		  // Month comes first, matching the MM/DD text the watcher produces.
		  String date[] = dob.split("/");
      int month = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(date, 0));
      int day = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(date, 1));

      // Day is checked only against 31 here; the watcher has already clamped it to the length of
      // the month as typed.
      if(day<=0||month<=0||day>31||month>12) {
        Toast.makeText(UserProfileActivity.this, "Please enter the valid birth date.", Toast.LENGTH_LONG).show();
        return;
      }

      // Year and time of day stay at the current moment, so only month and day carry meaning in
      // the saved value.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.DAY_OF_MONTH, day);
      cal.set(Calendar.MONTH, (month-1));

      birthDate = cal.getTime().getTime();
		} else if(personData.getBirthDate() > 0) {
      Toast.makeText(UserProfileActivity.this, "Please enter birth date", Toast.LENGTH_LONG).show();
      return;
		}
		
    personData.setCustomerName(name);
    // Validation ran on the typed text, but the normalized form is what gets stored.
    personData.setPhoneNumber(AndroidAppUtil.normalizePhoneNumber(mobNo));
    personData.setEmailId(emailId);
    personData.setPhotoImage("null"); 
    personData.setPersonType("SUB");
    personData.setBirthDate(birthDate);
    
    SyncPersonDataToServerAsynkTask task = new SyncPersonDataToServerAsynkTask(this, true, personData);
    task.execute();
  }
  
  /**
   * Calls createNewPerson off the UI thread and records the outcome in isSuccess and errorMsg,
   * which onPostExecute reads on the UI thread. An ApplicationException supplies the error text.
   * Any other exception leaves errorMsg null, so the generic message is shown.
   */
  public class SyncPersonDataToServerAsynkTask extends RestoCommonTask {
    boolean isSuccess = false;
    String errorMsg = null;
    PersonData personData;
    public SyncPersonDataToServerAsynkTask(Activity actContext,boolean showProgressBar, PersonData personData) {
      super(actContext, showProgressBar);
      this.personData = personData;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
      try {
        isSuccess = new PersonService(actContext).createNewPerson(personData, true,true);
      } catch(ApplicationException e) {
        errorMsg = e.getMessage();
        e.printStackTrace();
      } catch (Exception ee) {                
        ee.printStackTrace();				
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if(isSuccess) {
        Toast.makeText(actContext, "Profile updated successfully", Toast.LENGTH_LONG).show();
        // On success this goes to menu home; the activity itself is not finished here.
        new OrderService(UserProfileActivity.this).navigate2MenuHomeActivity();
      } else {
        Toast.makeText(actContext, !AndroidAppUtil.isBlank(errorMsg)?errorMsg:"Error  occured while updating profile", 
            Toast.LENGTH_LONG).show();
      }
    }    
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onItemSelected(int position, int action, int Id) {
  }

  @Override
  public void onDialogButtonClicked(boolean isOk) {                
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

  private void navigate() {
    //Back to restaurant selection if opened from there with no order in progress, else to menu home
    if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() <= 0
        && getIntent().getBooleanExtra("isFromRestaurantSelection", false)) {
      if(getIntent().getBooleanExtra("isFromRestaurantSelection", false)) {
        navigateToRestaurantSelectionActivity();
      }       
    } else {
      new OrderService(this).navigate2MenuHomeActivity();
    }
    // Runs on both paths, so this screen leaves the back stack.
    finish();
  }
  
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	  // The home action is hidden on this screen in every case.
	  menu.findItem(R.id.action_home).setVisible(false);
	  return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
    // In the master app only the toolbar up button is handled, through navigate(). Other items
    // return true with no action, and the base class handles items in other apps.
    if(AndroidAppUtil.isMasterApp()) {
		  if(item.getItemId() == android.R.id.home) {
	      navigate();
	    } 
    } else {
      retValue = super.onOptionsItemSelected(item);             
    }
    return retValue;
	}

  @Override
  public void onPaymentCompleted(boolean isSuccess, String errorMessage) {
    
  }
  
  /**
   * Turns typed digits into MM/DD. current holds the last text this watcher wrote, so the
   * re-entrant call caused by its own setText is ignored.
   */
  class InputValidator implements TextWatcher {
    private String current = "";
    /**
     * Placeholder letters appended after the digits typed so far: "0" becomes "0MDD", which shows
     * as "0M/DD".
     */
    private String mmyyyy = "MMDD";
    private Calendar cal = Calendar.getInstance();          

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              
    }

    @Override
    public void onTextChanged(CharSequence s, int start,int before, int count) {
              
    }

    @Override
    public void afterTextChanged(Editable s) {
      String string = s.toString();
      // When every digit is deleted, only the placeholder is left, and it is cleared.
      if(string.equals("MM/DD")) {
        editTxtDOB.setText("");
      } else if(!string.equals("") && !s.toString().equals(current)){
        String clean = s.toString().replaceAll("[^\\d.]", "");
        String cleanC = current.replaceAll("[^\\d.]", "");

        // Cursor position: one extra step for each completed digit pair before the slash. With 3
        // digits sel is 4, which puts the cursor after the third digit in "03/1D". If the digits
        // did not change, as when only the slash was deleted, the cursor moves back one.
        int cl = clean.length();
        int sel = cl;
        for (int i = 2; i <= cl && i < 6; i += 2) {
          sel++;
        }
        if (clean.equals(cleanC)) sel--;

        if (clean.length() < 4){
          clean = clean + mmyyyy.substring(clean.length());
        } else{                  

          // With four or more digits, the first two are the month and the next two the day; any
          // extra digits are dropped. For example, "1335" clamps month 13 to 12 and day 35 to 31,
          // giving "12/31".
          int mon = Integer.parseInt(clean.substring(0,2));
          int day = Integer.parseInt(clean.substring(2,4));
         
          if(mon > 12) mon = 12;
          // The day is set to 1 first so that changing the month cannot roll over from today's
          // date, such as the 31st.
          cal.set(Calendar.DAY_OF_MONTH, 1);
          cal.set(Calendar.MONTH, mon-1);

          // The maximum comes from the current year, so "0230" becomes "02/28" outside leap years
          // and "02/29" in them.
          if(day > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
            day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

          clean = String.format("%02d%02d", mon, day);
        }

        clean = String.format("%s/%s", clean.substring(0, 2),clean.substring(2, 4));

        current = clean;
        editTxtDOB.setText(current);
        // The cursor is capped at the text length of 5.
        editTxtDOB.setSelection(sel < current.length() ? sel : current.length());
      }
    }
  }
}
