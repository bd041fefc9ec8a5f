/*
 * Collects gift-card payment details in a card form, tokenizes the card through the configured ad
 * hoc payment processor, and hands the token to a subclass to finish the payment. Pay Now reads
 * the form and validates the email and name. It then either starts the transaction at once or
 * first fetches the processor settings in a background task. The fragment passes itself as the
 * listener to PaymentProcessorUtil, so token results come back through onPaymentTokenCreated. That
 * method closes the progress dialog and calls processPayment. The same fragment also listens for
 * every CommonAlertDialog it shows, so currentDialogAction records which dialog is open. An
 * expiry-field TextWatcher keeps the text in MM/YY form, and a card.io scan can fill the form.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.payment.PaymentProcessorUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommonGCPaymentFragment extends Fragment  implements RestoCustomListener {

    /**
     * Inflated view kept for the fragment's lifetime; every field lookup in the click handlers and
     * callbacks goes through it.
     */
    protected View rootView;
    protected EditText editTxtExpiryDate;
    protected Button btnPayNow;

    protected ProgressDialog progressDialog;
    /**
     * Marks which dialog is open, because every alert uses this fragment as its listener; 0 means
     * a plain informational alert with no follow-up.
     */
    protected int currentDialogAction;
    /**
     * Host activity set in onAttach; only onPaymentCancelled is called from this class.
     */
    protected GiftcardPaymentListener callback;
    protected final static int DIALOG_ACTION_BackKeyPressed = 1;

    OrderData orderData;
    /**
     * Defaults to true, so saveCreditCard checks the name only when a subclass turns this off.
     */
    boolean isCustomerNameOptional = true;

    /**
     * Any touch on the form or root view hides the soft keyboard; returning false leaves the touch
     * unconsumed so normal handling continues.
     */
    View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            AndroidAppUtil.hideKeyboard(getActivity());
            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_giftcardpaymentscreen,container, false);
        rootView.findViewById(R.id.paymentForm).setOnTouchListener(hideKeyboardTouchListener);
        rootView.setOnTouchListener(hideKeyboardTouchListener);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are wired here rather than in onCreateView, so rootView must already be inflated,
        // which the fragment lifecycle guarantees.
        btnPayNow = (Button) rootView.findViewById(R.id.btnPayNow);
        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCreditCard();
            }
        });

        Button btnBack4Deals = (Button) rootView.findViewById(R.id.btnBack4Deals);
        btnBack4Deals.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Set before the dialog opens so onDialogButtonClicked treats a positive answer as
                // a cancel confirmation.
                currentDialogAction  = DIALOG_ACTION_BackKeyPressed;
                new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(),
                        getString(R.string.lblMsgCancelPayment),
                        getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO) );
            }
        });


        // Apps other than the master app recolour both buttons with the customized theme and
        // header text colours.
        if(!AndroidAppUtil.isMasterApp()) {
            int themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
            int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");

            btnPayNow.setBackgroundColor(themeColor);
            btnPayNow.setTextColor(headerTxtColor);

            btnBack4Deals.setBackgroundColor(themeColor);
            btnBack4Deals.setTextColor(headerTxtColor);
        }

        editTxtExpiryDate = (EditText)rootView.findViewById(R.id.editTxtExpiryDate);
        // Typing in the expiry field is reformatted on every change by InputValidator.
        editTxtExpiryDate.addTextChangedListener(new InputValidator());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        // Touching outside cannot close the dialog, so it stays up until finishProgress runs on a
        // result or error path.
        progressDialog.setCanceledOnTouchOutside(false);

        rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
                // customize these values to suit your needs.
                String nameOnCard = ((EditText)rootView.findViewById(R.id.editTxtName)).getText().toString();
                // The scanner asks for the cardholder name only when the name field is still
                // blank.
                scanIntent.putExtra("io.card.payment.requireCardholderName", AndroidAppUtil.isBlank(nameOnCard));
                scanIntent.putExtra("io.card.payment.requireExpiry", true);
                scanIntent.putExtra("io.card.payment.requireCVV", true);
                scanIntent.putExtra("io.card.payment.requirePostalCode", false);
                scanIntent.putExtra("io.card.payment.restrictPostalCodeToNumericOnly", false);
                scanIntent.putExtra("io.card.payment.suppressManual", true);
                scanIntent.putExtra("io.card.payment.useCardIOLogo", true);
                scanIntent.putExtra("io.card.payment.keepApplicationTheme", false);
                scanIntent.putExtra("io.card.payment.capturedCardImage",true);

                // The request code is arbitrary and is only used within this fragment.
                startActivityForResult(scanIntent, 1013);
            }
        });
    }

    /**
     * Reads the form and validates the email and name, then opens the progress dialog before any
     * processor work starts. Each failure path must close that dialog again.
     */
    public void saveCreditCard() {
        String name = ((EditText)rootView.findViewById(R.id.editTxtName)).getText().toString();
        String cardNo = ((EditText)rootView.findViewById(R.id.editTxtCardNumber)).getText().toString();
        String receiptEmail = ((EditText)rootView.findViewById(R.id.editTxtEmailId)).getText().toString();
        String cvv = ((EditText)rootView.findViewById(R.id.editTxtCVC)).getText().toString();
        String expiryMonthYearStr = ((EditText)rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString();

        // Expects the MM/YY text produced by InputValidator, so "12/26" gives month 12 and the
        // two-digit year 26.
        String[] expDetArr = expiryMonthYearStr.split("/");
        int expMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expDetArr, 0));
        int expYear = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expDetArr, 1));

        // The receipt email is optional, but if one is entered it must pass the address check.
        if(!AndroidAppUtil.isBlank(receiptEmail) && !AndroidAppUtil.isvalidEmailAddress(receiptEmail))  {
            new CommonAlertDialog(this).showDialog(getActivity(), "Please enter valid email address.", getResources().getString(R.string.lblOk), null);
            return;
        }

        // A new adhoc OrderData is built on every attempt; the token callbacks and subclasses use
        // this shared field.
        orderData = new OrderData();
        orderData.setAdhocPayment(true);
        orderData.setReceiptEmail(receiptEmail);
        if(!isCustomerNameOptional && AndroidAppUtil.isBlank(name)) {
            new CommonAlertDialog(this).showDialog(getActivity(), "Please enter your name", getResources().getString(R.string.lblOk), null);
            return;
        }
        orderData.setCustomerLName(name);

        try {
            startProgress();
            // If the processor name and publishable key are already cached, the transaction starts
            // at once. Otherwise SyncAdhocPaymentConfig fetches them first and then calls
            // initTransaction.
            if(!AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentProcessor()) &&
                    !AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentPublishableKey())) {
                initTransaction(name, cardNo, expMonth, expYear, cvv);
            } else {
                new SyncAdhocPaymentConfig(getActivity(), name, cardNo, expMonth, expYear, cvv).execute();
            }
        } catch(PaymentException pe) {
            new CommonAlertDialog(this).showDialog(getActivity(), pe.getMessage(), getResources().getString(R.string.lblOk), null);
            pe.printStackTrace();
            finishProgress();
        }
    }

    /**
     * Wraps the configured processor name in a RestaurantData and passes this fragment as the
     * listener for the token result.
     */
    private  void initTransaction(String name, String cardNo, int expMonth, int expYear, String cvv) throws PaymentException {
        RestaurantData restaurantData = new RestaurantData();
        restaurantData.setPaymentProcessor(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentProcessor());
        PaymentProcessorUtil.initiateTransaction(restaurantData, orderData, getActivity(),
                CommonGCPaymentFragment.this, name, cardNo, expMonth, expYear, cvv, null, null);
    }

    /**
     * A non-blank error message means no usable token. In both branches the progress dialog is
     * closed before the error alert or the subclass step.
     */
    @Override
    public void onPaymentTokenCreated(String token, String paymentError) {
        if(!AndroidAppUtil.isBlank(paymentError)) {
            new CommonAlertDialog(this).showDialog(getActivity(), paymentError, getResources().getString(R.string.lblOk), null);
            finishProgress();
        } else {
            finishProgress();
            processPayment(token);
        }
    }

    /**
     * Subclasses finish the payment with the processor token; orderData already holds the email
     * and name from saveCreditCard.
     */
    protected abstract void processPayment(String token);

    @Override
    public void onPaymentCompleted(boolean success, String error) {
    }

    protected void startProgress() {
        progressDialog.show();
    }

    protected void finishProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void onItemSelected(int position, int objId, int action) {
    }

    /**
     * Only a positive answer while the cancel dialog is open reaches the host. The reset to 0
     * keeps a later OK on an error alert from being read as a cancel.
     */
    @Override
    public void onDialogButtonClicked(boolean isPositive) {
        if(isPositive) {
            if(currentDialogAction  == DIALOG_ACTION_BackKeyPressed) {
                this.callback.onPaymentCancelled();
            }
        }
        currentDialogAction  = 0;
    }

    @Override
    public void onDateTimeSelected(long dateTime) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData data) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is expected to implement GiftcardPaymentListener; if the cast
            // fails the exception is swallowed and callback stays unset.
            this.callback = (GiftcardPaymentListener) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when the scanner was started; any other result is left to
        // the base class.
        if (requestCode == 1013) {
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

                // A scanned name replaces the typed one only when the scanner returned one.
                if(!AndroidAppUtil.isBlank(scanResult.cardholderName)) {
                    ((EditText)rootView.findViewById(R.id.editTxtName)).setText(scanResult.cardholderName);
                }

                ((EditText)rootView.findViewById(R.id.editTxtCardNumber)).setText(scanResult.getFormattedCardNumber());
                ((EditText)rootView.findViewById(R.id.editTxtCVC)).setText(!AndroidAppUtil.isBlank(scanResult.cvv) ? scanResult.cvv : "");
                ((EditText)rootView.findViewById(R.id.editTxtExpiryDate))
                        .setText(scanResult.isExpiryValid() ? String.format("%02d/%s", scanResult.expiryMonth, scanResult.expiryYear % 100) : "");
            }
            else {
                // A missing intent or scan result means the user backed out of the scanner.
                Toast.makeText(getActivity(), "Scanning cancelled", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keeps the expiry field in MM/YY form by filling untyped positions from the "MMYY" mask and
     * placing the cursor after the last digit typed. Its own setText call re-enters
     * afterTextChanged, which returns early because the text then equals current.
     */
    class InputValidator implements TextWatcher {
        /**
         * Last text this watcher wrote; comparing against it stops the re-entrant call from
         * reformatting again.
         */
        private String current = "";
        private String mmyyyy = "MMYY";
        private Calendar cal = Calendar.getInstance();

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String input = editable.toString();
            // If the whole text is the bare placeholder, it is cleared.
            if (input.equals("MM/YY")) {
                editTxtExpiryDate.setText("");
            } else {
                if (!input.equals("") && !editable.toString().equals(current)) {
                    // Keeps digits and dots only, so the slash and mask letters drop out. For
                    // example, "12M/YY" becomes "12".
                    String clean = editable.toString().replaceAll("[^\\d.]", "");
                    String cleanC = current.replaceAll("[^\\d.]", "");
                    int cl = clean.length();
                    int sel = cl;

                    // The cursor skips one extra place for each pair of digits up to four. With 2
                    // digits sel goes from 2 to 3, past the slash, and with 4 digits it goes from
                    // 4 to 6.
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    // Equal digits mean only a non-digit was removed, such as backspacing over the
                    // slash in "12/YY". sel drops back to 2 and the cursor moves left of the
                    // slash.
                    if (clean.equals(cleanC)) {
                        sel--;
                    }

                    // Fewer than five digits are padded from the mask, so "1" becomes "1MYY" and
                    // shows as "1M/YY". The month is not capped on this path.
                    if (clean.length() < 5) {
                        clean = clean + mmyyyy.substring(clean.length());
                    } else {
                        // Five or more digits mean extra input. If the raw text contains one of
                        // these punctuation marks, the digits are replaced with the current month
                        // and two-digit year.
                        Pattern pattern = Pattern.compile("[$&+,:;=?@#|'<>.^*()%!-]");
                        Matcher matcher = pattern.matcher(editable);

                        if(matcher.find()) {
                            Calendar calendar = Calendar.getInstance();

                            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                            String year = String.valueOf(calendar.get(Calendar.YEAR)).substring(2, 4);
                            clean = month+year;
                        }
                        // Current-month values with a one-digit month, such as "325", get a
                        // leading zero to become "0325".
                        if (clean.length() <=3) {
                            clean = "0" + clean;
                        }
                        int mon = Integer.parseInt(clean.substring(0, 2));
                        int year = Integer.parseInt(clean.substring(2, 4));
                        // Months above 12 are capped only here. For example, "15/267" gives digits
                        // 15267, month 12 and year 26, and shows as "12/26".
                        if (mon > 12) {
                            mon = 12;
                        }
                        cal.set(Calendar.MONTH, mon - 1);

                        // The year comes from two digits, so year + 2000 lies between 2000 and
                        // 2099 and the 1900/2100 bounds leave it unchanged. The format then writes
                        // it back as two digits.
                        year = (year + 2000) < 1900 ? 1900 : (year + 2000) > 2100 ? 2100 : (year + 2000);
                        clean = String.format("%02d%02d", mon, year-2000);
                    }
                    // Only the first four characters are kept, so a fifth digit is dropped. For
                    // example, "12/265" becomes "12/26".
                    clean = String.format("%s/%s", clean.substring(0, 2),
                            clean.substring(2, 4));

                    current = clean;
                    editTxtExpiryDate.setText(current);
                    try {
                        char c = editTxtExpiryDate.getText().charAt(0);

                        if (!Character.isSpaceChar(c)) {
                            // The cursor is clamped to the text length, so "12/26" with sel 6 puts
                            // it at the end, position 5.
                            editTxtExpiryDate.setSelection(sel < current.length() ? sel : current.length());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Fetches the adhoc payment processor settings off the UI thread, then resumes the card
     * transaction saveCreditCard deferred. The progress dialog stays up until this task ends or
     * the token arrives.
     */
    private class SyncAdhocPaymentConfig extends RestoCommonTask<Void,Void,Void> {
        String errorMsg = null;
        /**
         * Stays false if the service call throws, so both a thrown error and a false return take
         * the error branch in onPostExecute.
         */
        boolean result = false;
        String name,cardNo,cvv; int expMonth,expYear;

        public SyncAdhocPaymentConfig(Activity actContext, String name, String cardNo, int expMonth, int expYear, String cvv) {
            super(actContext, false);
            this.name = name;
            this.cardNo = cardNo;
            this.cvv = cvv;
            this.expMonth = expMonth;
            this.expYear = expYear;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = (new RestaurantDeploymentService(appContext)).syncAdhocPaymentConfig();
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The method parameter shadows this field; this.result is the value set by the sync
            // call. The service message is shown if there is one, otherwise a generic retry
            // message.
            if (!this.result) {
                finishProgress();
                String uiErrorMsg = AndroidAppUtil.isBlank(errorMsg) ? "Error occured while processing payment.Please try again" : errorMsg;
                // Cleared so that OK on this error alert does not trigger the cancel path in
                // onDialogButtonClicked.
                currentDialogAction = 0;
                new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), uiErrorMsg,
                        getString(R.string.lblOk), null);

            } else {
                try {
                    // The settings are now synced, so initTransaction is expected to find the
                    // processor name cached.
                    initTransaction(name, cardNo, expMonth, expYear, cvv);
                } catch (PaymentException pe) {
                    currentDialogAction  = 0;
                    new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), pe.getMessage(), getResources().getString(R.string.lblOk), null);
                    pe.printStackTrace();
                    finishProgress();
                }
            }
        }
    }

    /**
     * Implemented by the host activity; this base class only calls onPaymentCancelled, when the
     * user confirms leaving the payment screen.
     */
    public interface GiftcardPaymentListener {
        void onPaymentDone(boolean isSuccess, float amount, String pakageName, Bundle bundle);
        void onPaymentCancelled();
        void onProceed4Payment(Bundle bundle);
    }
}
