/*
 * Base login screen for subclasses that supply navigate(): it offers password login plus Facebook
 * and Google sign-in. Password login goes through validateUser and then UserAuthenticationTask.
 * Both social logins pass their profile fields to loginWithSocialAccount, which builds a
 * PersonData and runs SyncPersonDataToServerAsynkTask; both tasks call navigate() on success.
 * setSocialAccountButtons must run before onActivityResult or onDestroy, since it creates the
 * GoogleApiClient and the Facebook CallbackManager they read. The login-id text is cached through
 * PersonService for a password reset: saved on pause, set after a failed password login, cleared
 * after a successful one.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.RestoProgressBar;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.Arrays;

import org.json.JSONObject;

public abstract class CommonLoginActivity extends CommonActionBarActivity
        implements GoogleApiClient.OnConnectionFailedListener, RestoCustomListener, View.OnClickListener {

    /**
     * Request code for the Google sign-in intent; onActivityResult matches on it to tell that
     * result apart from Facebook's.
     */
    protected static final int GOOGLE_LOGIN = 0;
    /**
     * Stored in currentDialogAction when password login fails; ForgotPwdTask sets it back to 0
     * before showing its own dialog.
     */
    protected static final int DIALOG_ACTION_OnLoginFailed = 1;

    protected RestoProgressBar progressBar;

    protected GoogleApiClient mGoogleApiClient;
    protected Button googleSignInButton;
    protected Button fbLoginButton;
    /**
     * Built in setSocialAccountButtons; onActivityResult forwards every result to it, so it must
     * exist before any activity result arrives.
     */
    CallbackManager fbLoginCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised here, before setSocialAccountButtons touches
        // LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Runs on every pause, so the subclass layout must contain editTxtLoginId; the saved text
        // lets a later password reset reuse it.
        new PersonService(this).setCachedEmail4ForgotPwd(((EditText)findViewById(R.id.editTxtLoginId)).getText().toString());
        super.onPause();
    }

    /**
     * Called by UserAuthenticationTask and SyncPersonDataToServerAsynkTask after a successful
     * login; each subclass chooses the next screen.
     */
    protected abstract void navigate();

    protected void proceedGoogleLogin(){

        // Needs mGoogleApiClient from setSocialAccountButtons; the outcome comes back in
        // onActivityResult under GOOGLE_LOGIN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_LOGIN);
    }

    //This method can be called from FB login button or Google signin button
    public void loginWithSocialAccount(final String socialId, final String socialSource, final String lastName, final String firstName, final String emailId, final String gpName ) {
        PersonData personData = new PersonData();
        // Facebook passes gpName as null, so the name is last name, a space, then first name:
        // "Doe" and "Jane" give "Doe Jane". Google passes empty first and last names, so a blank
        // display name gives a single space.
        personData.setCustomerName(AndroidAppUtil.isBlank(gpName) ? lastName+" "+firstName : gpName);
        personData.setPhoneNumber("");
        personData.setAlternatePhoneNumber("");
        personData.setEmailId(emailId);
        personData.setPhotoImage("null");
        personData.setPersonType("SUB");
        personData.setPassword("");
        // The social id and source ("FB" or "GP") identify the account in place of a password,
        // which is left empty.
        personData.setSocialKey(socialId);
        personData.setSocialSource(socialSource);
        // The true flag shows a progress bar while the person is sent to the server.
        new SyncPersonDataToServerAsynkTask(this, true, personData).execute();
    }

    public void setSocialAccountButtons() {

        //Google Sign
        googleSignInButton = (Button) findViewById(R.id.sign_in_button);
        // The activity itself is the listener, and this class does not define onClick, so each
        // subclass must handle this button.
        googleSignInButton.setOnClickListener(this);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        //FB Login
        fbLoginButton = (Button) findViewById(R.id.authButton);
        final LoginManager loginManager = LoginManager.getInstance();

        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for profile and email read permission; the outcome reaches the callback
                // registered below once onActivityResult forwards it.
                LoginManager.getInstance().logInWithReadPermissions(CommonLoginActivity.this, Arrays.asList("public_profile", "email"));
            }
        });


        fbLoginCallbackManager = CallbackManager.Factory.create();

        // Register a callback to respond to the user
        loginManager.registerCallback(fbLoginCallbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // A successful Facebook login yields only an access token; this Graph "me"
                        // request fetches the profile fields named in the parameters below.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        progressBar = new RestoProgressBar(CommonLoginActivity.this);
                                        progressBar.show();

                                        try {
                                            if (progressBar != null && progressBar.isShowing()){
                                                progressBar.stop();
                                            }

                                            // optString returns an empty string for a missing
                                            // field, so an account that shares no email is sent
                                            // with an empty email. The Facebook login is then
                                            // cleared, so the next button press starts a new
                                            // Facebook login.
                                            loginWithSocialAccount(object.optString("id"), "FB", object.optString("last_name"), object.optString("first_name"), object.optString("email"), null);
                                            LoginManager.getInstance().logOut();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(CommonLoginActivity.this, "Login failed.Please try again.", Toast.LENGTH_LONG).show();
                                            if (progressBar != null && progressBar.isShowing()){
                                                progressBar.stop();
                                            }
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Limits the Graph response to the fields read in onCompleted above.
                        parameters.putString("fields", "id,email,first_name,last_name,name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Falls back to a fixed message when the SDK error carries no text.
                        String errMsg = !AndroidAppUtil.isBlank(error.getLocalizedMessage()) ? error.getLocalizedMessage() : "Error Occured";
                        Toast.makeText(CommonLoginActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                });

    }

    protected void validateUser() {
        String loginId = ((EditText)findViewById(R.id.editTxtLoginId)).getText().toString();
        String pwd = ((EditText)findViewById(R.id.editTxtPwd)).getText().toString();

        // Trimming makes whitespace-only input count as blank, but the untrimmed values are the
        // ones sent for authentication.
        if (AndroidAppUtil.isBlank(loginId.trim()) || (AndroidAppUtil.isBlank(pwd.trim()))) {
            new CommonAlertDialog(CommonLoginActivity.this).showDialog(this, getResources().getString(R.string.msgEnterLoginIdPWd), getResources().getString(R.string.lblOk), null);
        } else {
            AndroidAppUtil.hideKeyboard(this);
            new UserAuthenticationTask(this, true, loginId, pwd).execute();
        }
    }

    /**
     * Authenticates off the UI thread. Only a service answer of "Y" counts as success; any other
     * answer, or an ApplicationException whose message lands in errorMsg, leads to the failure
     * dialog.
     */
    public class UserAuthenticationTask extends RestoCommonTask {
        String result = null;
        String errorMsg = null;
        String loginId;
        String pwd;

        public UserAuthenticationTask(Activity actContext, boolean showProgressBar, String id, String pwd) {
            super(actContext, showProgressBar);
            this.loginId = id;
            this.pwd = pwd;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = new PersonService(getApplicationContext()).authenticateUser(loginId, pwd);
                // Only the master app does this, and only after a successful login.
                if (AndroidAppUtil.isMasterApp() && ("Y".equals(result))) {
                    //Make Restaurant Deployment data sync from server
                    new RestaurantDeploymentService(appContext).updatelastSyncTime(-1);
                }

            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Compares against the field, not the Void parameter; a null result from an exception
            // counts as failure.
            if(this.result != null && this.result.equals("Y")) {
                Toast.makeText(CommonLoginActivity.this, getResources().getString(R.string.msgLogInSuccess), Toast.LENGTH_LONG).show();
                new PersonService(appContext).setCachedEmail4ForgotPwd(null);
                navigate();
            } else {
                // Keeps the rejected login id so the "Request Password" choice can reuse it.
                new PersonService(appContext).setCachedEmail4ForgotPwd(loginId);
                // The dialog's positive button is "Re-enter Password" and its negative button is
                // "Request Password"; currentDialogAction tells the inherited button handler which
                // dialog is answering.
                currentDialogAction = DIALOG_ACTION_OnLoginFailed;
                new CommonAlertDialog(CommonLoginActivity.this).showDialog(CommonLoginActivity.this,
                        errorMsg != null ? errorMsg : getResources().getString(R.string.msgInValidLoginCredles),
                        "Re-enter Password", "Request Password");
            }
        }
    }

    /**
     * Asks the server to reset the password for emailId and reports the outcome in a dialog.
     * Success needs the first row of the response table to have status "Y"; an empty or missing
     * table leaves result false, and the invalid-user message is shown unless an exception set
     * errorMsg.
     */
    public class ForgotPwdTask extends RestoCommonTask {
        String errorMsg = null;
        boolean result = false;
        String msg = "";
        String emailId;

        public ForgotPwdTask(Activity actContext, String emailId) {
            super(actContext, true);
            this.emailId = emailId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ResponseVO response = new PersonService(appContext).forgotUserPassword_sync(emailId);
                if(response.getTable()!=null && response.getTable().size()>0) {
                    RowVO row = response.getTable().get(0);
                    this.result = "Y".equals(row.get("status")) ? true : false;
                    // The server message replaces the default text in the success dialog when it
                    // is not blank.
                    msg = row.get("msg");
                }

            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                status = 2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.result) {
                // Reset to 0 so the OK press is not handled as DIALOG_ACTION_OnLoginFailed.
                currentDialogAction = 0;
                new CommonAlertDialog(CommonLoginActivity.this).showDialog(CommonLoginActivity.this, AppUtil.isBlank(msg) ? getResources().getString(R.string.msgPwdSendToEmail) : msg, "OK", null);
            } else {
                currentDialogAction = 0;
                new CommonAlertDialog(CommonLoginActivity.this).showDialog(CommonLoginActivity.this, AppUtil.isBlank(errorMsg) ? AndroidAppUtil.getString(actContext, R.string.invalidUser) : errorMsg, "OK", null);
            }
        }
    }

    /**
     * Every result goes to Facebook's CallbackManager first, which acts only on its own request
     * codes; the Google result is then handled below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        fbLoginCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOOGLE_LOGIN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully, log in with the Google account.
                GoogleSignInAccount acct = result.getSignInAccount();
                // Google sends a display name, so the first and last names stay empty and
                // loginWithSocialAccount uses the display name.
                loginWithSocialAccount(acct.getId(), "GP", "", "", acct.getEmail(), acct.getDisplayName());
            } else {
                // Sign-in failed or was cancelled.
                Toast.makeText(this, "Login failed.Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the home and review-order actions on every login screen, then defers to the
        // inherited menu preparation.
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_review_order).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    //Callback for Google login
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Shows Google's own error text when there is some, otherwise a generic retry message.
        if(!AndroidAppUtil.isBlank(result.getErrorMessage())){
            Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Login failed.Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mGoogleApiClient is created only in setSocialAccountButtons, so that method must have
        // run before this activity is destroyed.
        if(mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Sends a social-login person to the server. onPostExecute treats a null errorMsg as success,
     * showing the success toast and calling navigate().
     */
    public class SyncPersonDataToServerAsynkTask extends RestoCommonTask {
        boolean isSuccess = false;
        PersonData personData;
        String errorMsg = null;

        public SyncPersonDataToServerAsynkTask(Activity actContext, boolean showProgressBar, PersonData personData) {
            super(actContext, showProgressBar);
            this.personData = personData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // isSuccess is used only to decide whether the master app resets the deployment
                // sync time.
                isSuccess = new PersonService(actContext).createNewPerson(personData, false, true);
                if (AndroidAppUtil.isMasterApp()) {
                    if(isSuccess){
                        new RestaurantDeploymentService(appContext).updatelastSyncTime(-1);
                    }
                }

            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                e.printStackTrace();
            }catch (Exception ee) {
                ee.printStackTrace();
                // Exceptions outside ApplicationException still set a message, falling back to
                // "Error Occured" when theirs is blank, so the user sees a failure toast.
                errorMsg = !AndroidAppUtil.isBlank(ee.getMessage()) ? ee.getMessage() : "Error Occured";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(errorMsg != null){
                Toast.makeText(CommonLoginActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(CommonLoginActivity.this, getResources().getString(R.string.msgLogInSuccess), Toast.LENGTH_LONG).show();
                navigate();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
