/*
 * Tip selection screen for the order in progress. The user can pay the tip in cash, pick one of
 * four percentages of the order total, or type an amount, and Continue saves the choice through
 * OrderService. onCreateView inflates the layout into rootView, which onActivityCreated then looks
 * up and wires, so the inflation must come first. setSelection keeps the buttons, check marks,
 * text field and selectedTip in step. continueClick reads that state, checks it against the cached
 * maximum tip, and passes the action to the host activity through callback.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

public class TipFragment extends Fragment implements RestoCustomListener {
    View rootView;
    /**
     * Set in onAttach from the host activity; it stays null if the host does not implement
     * OnClickOfContinueListener.
     */
    OnClickOfContinueListener callback;
    OrderData orderData;
    /**
     * Tip in currency units for the current choice. A value of 0 means cash, or a typed amount
     * that has not yet been read from editTxtTip.
     */
    float selectedTip;
    String currency;
    Button radioCash, radio5, radio10, radio15, radio20;
    EditText editTxtTip;
    int headerTxtColor;
    int themeColor;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the order whose id is stored as in progress; everything below needs this order to
        // be non-null.
        orderData = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
        currency = RestoAppCache.getAppState(getActivity()).getCurrency();
        headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
        themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");

        // Each percent amount is computed once from the total and reused for the labels, the click
        // handlers and matching a saved tip. For example, a total of 40.00 gives 2.00, 4.00, 6.00
        // and 8.00.
        final float amt_5 =  orderData.getTotalAmount() * 5 / 100f;
        final float amt_10 =  orderData.getTotalAmount() * 10 / 100f;
        final float amt_15 =  orderData.getTotalAmount() * 15 / 100f;
        final float amt_20 =  orderData.getTotalAmount() * 20 / 100f;

        radioCash = (Button)rootView.findViewById(R.id.radioBtnCashTip);
        radio5 = (Button)rootView.findViewById(R.id.radioBtn5);
        radio10 = (Button)rootView.findViewById(R.id.radioBtn10);
        radio15 = (Button)rootView.findViewById(R.id.radioBtn15);
        radio20 = (Button)rootView.findViewById(R.id.radioBtn20);

        editTxtTip = (EditText)rootView.findViewById(R.id.editTxtTip);

        radio5.setText("5% ("+currency+ AppUtil.formatNumber(amt_5)+")");
        radio10.setText("10% ("+currency+ AppUtil.formatNumber(amt_10)+")");
        radio15.setText("15% ("+currency+ AppUtil.formatNumber(amt_15)+")");
        radio20.setText("20% ("+currency+ AppUtil.formatNumber(amt_20)+")");

        // The field starts with no selection and no cursor; it shows them only after a touch
        // selects the custom option.
        editTxtTip.setSelected(false);
        editTxtTip.setCursorVisible(false);

        final Drawable drawable = getResources().getDrawable(R.drawable.chk_mark);

        radioCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(true, false, false, false, false, false, false, 0, drawable);
            }
        });

        radio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(false, false, true, false, false, false, false, amt_5, drawable);
            }
        });

        radio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(false, false, false, true, false, false, false, amt_10, drawable);
            }
        });

        radio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(false, false, false, false, true, false, false, amt_15, drawable);
            }
        });

        radio20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(false, false, false, false, false, true, false, amt_20, drawable);
            }
        });

        // Returning false lets the EditText handle the touch as well, so it still takes focus for
        // typing. The touch sets selectedTip to 0, which makes continueClick read the typed value.
        editTxtTip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setSelection(false, false, false, false, false, false, true, 0, drawable);
                return false;
            }
        });

        // Restores a saved choice in this order: cash first, then an exact match against a percent
        // amount, else the saved amount is shown in the text field. With no saved tip, the default
        // codes P5 to P20 pick a button, and any other value picks cash.
        selectedTip = orderData.getTipAmount();
        if("Y".equals(orderData.getTipInCash())){
            radioCash.performClick();
        }else if(selectedTip > 0){
            if(selectedTip == amt_5){
                radio5.performClick();
            }else if(selectedTip == amt_10){
                radio10.performClick();
            }else if(selectedTip == amt_15){
                radio15.performClick();
            }else if(selectedTip == amt_20){
                radio20.performClick();
            }else{
                editTxtTip.setText(AppUtil.formatNumber(selectedTip));
            }
        }else{
            String defaultTip = RestoAppCache.getAppState(getActivity()).getDefaultTip();
            if("P5".equals(defaultTip)){
                radio5.performClick();
            }else if("P10".equals(defaultTip)){
                radio10.performClick();
            }else if("P15".equals(defaultTip)){
                radio15.performClick();
            }else if("P20".equals(defaultTip)){
                radio20.performClick();
            }else{
                radioCash.performClick();
            }
        }

        //If the content fits, shrink the scroll view to wrap its content
        final ScrollView scrollViewTip = (ScrollView)rootView.findViewById(R.id.scrollViewTip);
        // Posting defers the measurement until after layout, when getHeight returns real sizes.
        scrollViewTip.post(new Runnable() {
            public void run() {
                View view = (View) scrollViewTip.getChildAt(0);
                if(view != null){
                    int topOfLastCell = view.getHeight();
                    int distanceFromTopOfLastCell = topOfLastCell + scrollViewTip.getPaddingTop()
                            + scrollViewTip.getPaddingBottom();

                    if(scrollViewTip.getHeight() >= distanceFromTopOfLastCell){
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        scrollViewTip.setLayoutParams(params);
                    }
                }
            }
        });

        Button btnContinue = (Button)rootView.findViewById(R.id.btnContinueOnTip);
        btnContinue.setBackgroundColor(themeColor);
        btnContinue.setTextColor(headerTxtColor);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue always passes Action.BENEFIT to the host.
                continueClick(Action.BENEFIT);
            }
        });
    }

    /**
     * Cash saves a zero tip flagged "Y". Otherwise a zero selectedTip means the typed text is
     * parsed. A positive maximum caps the tip: with a maximum of 10.00, a tip of 12.00 clears
     * every selection and the field, and shows an alert without saving or calling back. A maximum
     * of 0 or less disables the cap.
     */
    public void continueClick(Action action){
        if(radioCash.isSelected()){
            selectedTip = 0;
            new OrderService(getActivity()).changeOrderTipAmt(orderData.getAppOrderId(), 0, "Y");
            callback.onClickOfContinue(action);
        }else{
            if(selectedTip == 0){
                selectedTip = AppUtil.parseFloat(editTxtTip.getText().toString());
            }
            float maxTipAmt = RestoAppCache.getAppState(getActivity()).getMaxTipAmt();
            if(maxTipAmt >0 && selectedTip > maxTipAmt){
                editTxtTip.setText("");
                selectedTip = 0;
                radioCash.setSelected(false);
                radio5.setSelected(false);
                radio10.setSelected(false);
                radio15.setSelected(false);
                radio20.setSelected(false);

                AndroidAppUtil.hideKeyboard(getActivity());
                // The fragment is the dialog's listener, and its onDialogButtonClicked does
                // nothing, so after the alert the user simply picks again.
                CommonAlertDialog dlg = new CommonAlertDialog(this);
                dlg.showDialog(getActivity(), "Maximum tip amount is " + currency + AppUtil.formatNumber(maxTipAmt) + ". Please enter/select valid tip amount!",
                        getResources().getString(R.string.lblOk), null);
            }else{
                new OrderService(getActivity()).changeOrderTipAmt(orderData.getAppOrderId(), selectedTip, "N");
                callback.onClickOfContinue(action);
            }
        }

    }

    @Override
    public void onItemSelected(int position, int requestCde, int selectedId) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {

    }

    @Override
    public void onDateTimeSelected(long deliveryTime) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's own root layout params are not applied when inflating.
        rootView = inflater.inflate(R.layout.fragment_tip, null);
        return rootView;
    }

    @Override
    public void onDialogButtonClicked(boolean isOkClick) {
    }

    /**
     * Applies one choice to all controls. The chosen button gets the selected state and the check
     * mark in its right-hand drawable slot, and the other buttons are cleared. Any choice other
     * than the custom field empties the field and hides the keyboard.
     */
    private void setSelection(boolean optionCash, boolean option0, boolean option5, boolean option10,
                              boolean option15, boolean option20, boolean customSel, float selTip, Drawable drawable){
        radioCash.setSelected(optionCash);
        radio5.setSelected(option5);
        radio10.setSelected(option10);
        radio15.setSelected(option15);
        radio20.setSelected(option20);
        if(customSel == false){
            editTxtTip.setText("");
            AndroidAppUtil.hideKeyboard(getActivity());
        }

        editTxtTip.setSelected(customSel);
        editTxtTip.setCursorVisible(customSel);
        // selTip is 0 for both cash and the custom field; continueClick tells them apart by
        // radioCash's selected state.
        selectedTip = selTip;
        radioCash.setCompoundDrawablesWithIntrinsicBounds(null, null, optionCash ? drawable : null, null);
        radio5.setCompoundDrawablesWithIntrinsicBounds(null, null, option5 ? drawable : null, null);
        radio10.setCompoundDrawablesWithIntrinsicBounds(null, null, option10 ? drawable : null, null);
        radio15.setCompoundDrawablesWithIntrinsicBounds(null, null, option15 ? drawable : null, null);
        radio20.setCompoundDrawablesWithIntrinsicBounds(null, null, option20 ? drawable : null, null);
    }

    @Override
    public void onPaymentCompleted(boolean b, String errorMsg) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentError) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            callback = (OnClickOfContinueListener) activity;
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

}
