/*
 * Shows a screen where a user types or scans a gift card code, checks it against the server and
 * opens the card's detail screen with its available credit. onCreate applies the theme colours to
 * the three buttons. It hides the buy-card row unless a feature flag equals "Y"; the
 * isFromRestaurantSelection intent extra decides which flag source is read. Scanning starts
 * QRCodeScannerActivity with request code 556, and onActivityResult puts the returned code into
 * the entry field. Submitting strips spaces and runs QRCodeProsessTask, whose background lookup
 * either opens GiftCardDetailActivity or shows an error. Credit history needs a logged-in user;
 * otherwise a login prompt is shown and onDialogButtonClicked handles the answer.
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
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

public class GiftCardActivity extends CommonActionBarActivity implements RestoCustomListener {

    /**
     * Stored in the inherited currentDialogAction before the login prompt is shown, so
     * onDialogButtonClicked can tell that the dialog answered was that prompt.
     */
    private static final int DIALOG_ACTION_userLogin = 1;

    /**
     * Set once in onCreate and then used to choose the feature flag source, the credit history
     * screen and the options menu behaviour, and passed on to the login and detail screens.
     */
    boolean isFromRestaurantSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_giftcard);
        //customize header
        setUpToolbar();
        setCustomTitleWithoutRestName("Gift Card");

        // The fallback is the field's current value, which is false on a fresh activity.
        isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection",isFromRestaurantSelection);

        int themeColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
        int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR");

        Button btnSubmitCode = (Button)findViewById(R.id.btnSubmitCode);
        btnSubmitCode.setBackgroundColor(themeColor);
        btnSubmitCode.setTextColor(headerTxtColor);

        Button btnViewHistory = (Button)findViewById(R.id.btnViewHistory);
        btnViewHistory.setBackgroundColor(themeColor);
        btnViewHistory.setTextColor(headerTxtColor);

        Button btnBuyGC = (Button)findViewById(R.id.btnBuyGC);
        btnBuyGC.setBackgroundColor(themeColor);
        btnBuyGC.setTextColor(headerTxtColor);

        // From restaurant selection, the master config flag decides; otherwise the app state flag
        // does. Any value other than exactly "Y" hides both the buy row and its divider.
        int visibility = View.VISIBLE;
        if(isFromRestaurantSelection) {
            if (!"Y".equals(RestoAppCache.getAppConfig(this).getMasterBuyGiftCardFeature()))
                visibility = View.GONE;
        } else {
            if (!"Y".equals(RestoAppCache.getAppState(this).getFeatureBuyGiftCard()))
                visibility = View.GONE;
        }

        findViewById(R.id.layoutBuyGC).setVisibility(visibility);
        findViewById(R.id.dividerBuyGC).setVisibility(visibility);
    }

    public void onClickOfScanQRCodeBtn(View view) {
        Intent intentGiftCard = new Intent(this, QRCodeScannerActivity.class);
        intentGiftCard.setAction("getcode");
        // The same request code is checked in onActivityResult; the two must stay equal.
        startActivityForResult(intentGiftCard, 556);
    }

    public void onClickOfSubmitCodeBtn(View view) {
        EditText editText = (EditText)findViewById(R.id.edittextviewEnterGCCode);
        String uniqueCode = editText.getText().toString();
        if(!AppUtil.isBlank(uniqueCode)) {
            // Spaces are removed only after the blank check, so "1234 5678" is sent as "12345678".
            uniqueCode = uniqueCode.replaceAll(" ", "");
            AndroidAppUtil.hideKeyboard(this);
           new QRCodeProsessTask(this, true, uniqueCode).execute();
        }else {
            TextView txtError = (TextView)findViewById(R.id.txtError);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText("Please enter the gift card number");
        }
    }

    public void onClickOfBuyGiftCardBtn(View view) {
        navigate2BuyGiftCardActivity();
    }

    public void onClickOfShowHistoryBtn(View view) {
        // Only a status of 1 lets the user through to credit history; any other value shows the
        // login prompt.
        if(AndroidAppUtil.getUserLogInStatus(this) == 1) {
            if(isFromRestaurantSelection)
                new CreditService(this).navigate2Credits4MasterApp(false);
            else
                navigate2CreditActivity();
        }else {
            currentDialogAction = DIALOG_ACTION_userLogin;
            CommonAlertDialog alertDailog = new CommonAlertDialog(this);
            alertDailog.showDialog(this, getString(R.string.msgLoginUser), getResources().getString(R.string.lblOk), "Login");
        }
    }

    @Override
    public void onItemSelected(final int position, final int action, final int Id) {

    }

    @Override
    public void onDialogButtonClicked(boolean isOk) {
        // Login navigation runs only when isOk is false and the pending action is the login
        // prompt. The action is reset to 0 afterwards so a later dialog does not trigger it again.
        if ((!isOk) && (currentDialogAction == DIALOG_ACTION_userLogin)) {
            new PersonService(this).navigateToUserLoginActivity(isFromRestaurantSelection);
            currentDialogAction = 0;
        }
    }

    @Override
    public void onPaymentCompleted(boolean isSuccess, String paymentStatus) {}

    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentError) {}

    @Override
    public void onDateTimeSelected(long milis) {}

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 556 fills the field; focus moves there so the user can
        // submit or edit the scanned code.
        if(requestCode == 556 && Activity.RESULT_OK == resultCode) {
            EditText editText = (EditText)findViewById(R.id.edittextviewEnterGCCode);
            editText.setText(data.getStringExtra("gcCode"));
            editText.requestFocus();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without calling super leaves out the parent's menu items on this path.
        if(isFromRestaurantSelection) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * doInBackground fills either availableCredit or errorMsg, and onPostExecute reads them on the
     * UI thread; a blank errorMsg is what marks success.
     */
    public class QRCodeProsessTask extends RestoCommonTask {

        String gcCode;
        float availableCredit;

        public QRCodeProsessTask(Activity actContext, boolean showProgressBar, String uniqueCode) {
            super(actContext, showProgressBar);
            this.uniqueCode = uniqueCode;
        }
        String errorMsg = null;
        String uniqueCode = null;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                GiftCardService giftCardService = new GiftCardService(actContext);
                availableCredit = giftCardService.getGiftCardDetails_sync(uniqueCode);
            }
            catch (ApplicationException e) {
                // A failure with an empty message still gets a generic text, so errorMsg is
                // non-blank on every failure.
                errorMsg = AndroidAppUtil.isBlank(e.getMessage()) ? "Error Occured.Please try again." : e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (AndroidAppUtil.isBlank(errorMsg)) {
                // On success the entry field is cleared so it is empty when the user comes back.
                // The code, its credit and the origin flag are passed to the detail screen.
                gcCode = uniqueCode;
                EditText editText = (EditText)findViewById(R.id.edittextviewEnterGCCode);
                editText.setText("");
                Intent intentGiftCard = new Intent(GiftCardActivity.this, GiftCardDetailActivity.class);
                intentGiftCard.putExtra("gcCode", gcCode);
                intentGiftCard.putExtra("availableCredit",availableCredit);
                intentGiftCard.putExtra("isFromRestaurantSelection",isFromRestaurantSelection);
                startActivity(intentGiftCard);
            }else {

                TextView txtError = (TextView)findViewById(R.id.txtError);
                txtError.setVisibility(View.VISIBLE);

                txtError.setText((!AndroidAppUtil.isBlank(errorMsg))?errorMsg:"Error Occured.Please try again.");
            }
        }
    }
}
