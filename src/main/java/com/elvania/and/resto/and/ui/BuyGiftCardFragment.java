/*
 * Lets the user choose how many gift cards to buy from the IDs supplied in the "gcData" argument,
 * shows the running total, collects the buyer's email and passes a payment bundle to the hosting
 * activity. onCreateView inflates the layout and stores rootView. onActivityCreated then uses
 * rootView to style the checkout button, fill the quantity spinner and attach its listener. The
 * spinner listener stores currentSelectedQty, which proceed2Checkout later checks and uses to take
 * the first N card IDs. The host activity, captured in onAttach as callback, receives the bundle
 * through onProceed4Payment.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GCData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.List;

public class BuyGiftCardFragment extends Fragment implements RestoCustomListener {

    /**
     * Layout root from onCreateView; every later view lookup goes through it, so it must be set
     * before onActivityCreated runs.
     */
    View rootView;
    GCData gcData;
    Spinner spinnerQty;
    /**
     * Quantity picked in the spinner; it stays 0 until a selection arrives, and proceed2Checkout
     * treats 0 as no quantity chosen.
     */
    int currentSelectedQty = 0;
    /**
     * Host activity cast in onAttach; it stays null when the activity does not implement the
     * listener, because the cast failure is swallowed.
     */
    CommonGCPaymentFragment.GiftcardPaymentListener callback;
    /**
     * Looked up on the first checkout attempt and cached, so later attempts skip the findViewById
     * call.
     */
    EditText editTxtBuyerEmailId;
    /**
     * Reset to 0 whenever a dialog button is clicked.
     */
    int currentDialogAction;

    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buygiftcard, container, false);
        // The same listener on the card, the parent layout and the root hides the soft keyboard
        // when the user touches outside the input field.
        rootView.findViewById(R.id.cardviewBuyDetail).setOnTouchListener(hideKBTouchListener);
        rootView.findViewById(R.id.parentLayout).setOnTouchListener(hideKBTouchListener);
        rootView.setOnTouchListener(hideKBTouchListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Precondition: the arguments must carry a parcelable GCData under "gcData"; its ID list
        // sizes the spinner and its amounts drive the totals.
        gcData = (GCData)getArguments().getParcelable("gcData");
        Button btnProcced2Checkout = (Button)rootView.findViewById(R.id.btnProcced2Checkout);

        // Only non-master builds recolor the button from the app's customization config; the
        // master app keeps the layout's colors.
        if(!AndroidAppUtil.isMasterApp()) {
            int themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
            int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
            btnProcced2Checkout.setBackgroundColor(themeColor);
            btnProcced2Checkout.setTextColor(headerTxtColor);
        }

        btnProcced2Checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed2Checkout();
            }
        });

        // Offers quantities from 1 up to the number of available IDs, so 3 IDs give "1", "2", "3".
        // With no IDs the spinner is empty and the quantity stays 0.
        List<String> list = new ArrayList<>();
        int len = gcData.getListGiftCardIDs().size();
        for(int i=1;i<=len;i++){
            list.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, list);
        spinnerQty = (Spinner)rootView.findViewById(R.id.spinnerGCQty);
        spinnerQty.setAdapter(adapter);
        spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The items are the numeric strings built above, so parsing the selected item
                // gives the quantity directly.
                currentSelectedQty = AppUtil.parseInt(String.valueOf(parent.getSelectedItem()));
                // The total is the quantity times the unit sale amount; 2 cards at 25 give the
                // currency followed by the formatted 50.
                SpannableString totalBillSpan = new SpannableString(RestoAppCache.getAppState(getActivity()).getCurrency()+
                        AppUtil.formatNumber((currentSelectedQty * gcData.getGiftCardSaleAmount())));
                // Only the total is enlarged and bolded. The label then reads the quantity, " X ",
                // the currency and unit price, " = " and the total, and the button repeats the
                // total after "Pay".
                totalBillSpan.setSpan(new RelativeSizeSpan(1.2f), 0, totalBillSpan.length(), 0);
                totalBillSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, totalBillSpan.length(), 0);
                ((TextView)rootView.findViewById(R.id.txtViewTotalPrice)).setText(
                        TextUtils.concat(String.valueOf(currentSelectedQty)," X ",
                                RestoAppCache.getAppState(getActivity()).getCurrency(),
                                AppUtil.formatNumber(gcData.getGiftCardSaleAmount()), " = ",totalBillSpan));
                ((Button)rootView.findViewById(R.id.btnProcced2Checkout)).setText("Pay "+ totalBillSpan);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns false so the touch is not consumed and the views keep their normal touch handling.
     */
    View.OnTouchListener hideKBTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AndroidAppUtil.hideKeyboard(getActivity());
            return false;
        }
    };



    /**
     * Checks run in order: quantity chosen, quantity within range, email present, email format.
     * Each failure shows a toast or a field error and stops. Only when all checks pass does it
     * build the bundle and call the host.
     */
    private void proceed2Checkout() {
        editTxtBuyerEmailId = (EditText)(editTxtBuyerEmailId == null ?
                rootView.findViewById(R.id.editTxtBuyerEmailId) : editTxtBuyerEmailId);
        String buyerEmail = editTxtBuyerEmailId.getText().toString().trim();

        ArrayList<Integer> listGCIds = gcData.getListGiftCardIDs();
        StringBuilder giftcardIds = null;
        // 0 means no spinner selection has been received yet.
        if(currentSelectedQty <= 0){
            Toast.makeText(getActivity(),"Please enter quantity",Toast.LENGTH_LONG).show();
        } else {
            int totalGCs = listGCIds.size();
            // Stops a request for more IDs than exist, which would run past the end of listGCIds
            // in the loop below.
            if(currentSelectedQty > totalGCs){
                Toast.makeText(getActivity(),"Please enter quantity upto "+totalGCs,Toast.LENGTH_LONG).show();
            }else {
                TextInputLayout textInputLayout = (TextInputLayout) rootView.findViewById(R.id.textinputBuyerEmailId);
                if (AndroidAppUtil.isBlank(buyerEmail)) {
                    textInputLayout.setError("Please enter your Email Id.");
                    textInputLayout.requestFocus();
                } else if (!AndroidAppUtil.isvalidEmailAddress(buyerEmail)) {
                    textInputLayout.setError("Please enter valid email Id");
                    textInputLayout.requestFocus();
                } else {
                    // Clears any earlier field error once the email passes.
                    textInputLayout.setError("");
                    giftcardIds = new StringBuilder();
                    // Takes the first currentSelectedQty IDs in list order and joins them with
                    // commas; IDs [11, 12, 13] with quantity 2 give "11,12".
                    for (int i = 0; i < currentSelectedQty; i++) {
                        if (i > 0) {
                            giftcardIds.append(",").append(listGCIds.get(i));
                        } else {
                            giftcardIds.append(listGCIds.get(i));
                        }
                    }

                    Bundle bundle = new Bundle();
                    // The same product shown in the on-screen total, sent as a string.
                    bundle.putString("totalAmt", String.valueOf(currentSelectedQty * gcData.getGiftCardSaleAmount()));
                    bundle.putFloat("gcAmount", gcData.getGiftCardAmount());
                    bundle.putString("giftcardIds", giftcardIds.toString());
                    bundle.putString("buyerEmail", buyerEmail);
                    // This screen collects no recipient emails or messages, so both keys are set
                    // to null.
                    bundle.putString("toEmailIds", null);
                    bundle.putString("toMessages", null);
                    callback.onProceed4Payment(bundle);
                }
            }
        }
    }

    @Override
    public void onPaymentCompleted(boolean paymentCompleted, String errorMsg) {

    }

    @Override
    public void onItemSelected(int action, int resultCode, int userActionId) {

    }

    @Override
    public void onDialogButtonClicked(boolean okButtonClicked) {
        // Clears the pending dialog action whichever button was pressed.
        currentDialogAction = 0;
    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryOption) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String errorMsg) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement GiftcardPaymentListener leaves callback unset instead of
        // failing the attach.
        try {
            callback = (CommonGCPaymentFragment.GiftcardPaymentListener) activity;
        } catch (Exception ex) {
            //Ignore the error
        }

    }
}
