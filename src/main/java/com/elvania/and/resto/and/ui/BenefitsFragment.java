/*
 * Lets the user pick a coupon or a loyalty-point redemption for the order in progress, saves the
 * choice to that order and then hands control back to the host activity. onActivityCreated loads
 * the order and app settings, wires up the list and the coupon-code box, and starts
 * CouponSyncTask. That task fills the coupon list, re-checks the coupon already on the order, and
 * then starts GetRedemableLoyaltyPointTask, which adds the loyalty options as list header views.
 * The list click handler, the text watcher and the option click listener all share
 * selectedCouponData, selectedLPResult and lastSelectedPosition, and allowCouponLoyaltyBoth
 * decides whether choosing one kind of benefit clears the other. continueClick either resolves a
 * typed code in the background, or writes the chosen loyalty discount to the order and applies the
 * coupon before calling the callback.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.LoyaltiPointResult;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the RestoCustomListener that is handed to CommonAlertDialog. Of its callbacks, only
 * onDialogButtonClicked has a body.
 */
public class BenefitsFragment extends Fragment implements RestoCustomListener {
    CouponListBaseAdapter adapter;
    ListView listViewCoupons;
    /**
     * Maps each loyalty option row to the points and amount it stands for. getLoyaltyPointView
     * fills it, and the option listener, the text watcher, the item click handler and
     * getExistingSelected read its keys to check or clear rows.
     */
    HashMap<CheckedTextView, LPResult> loyaltyPointCheckableMap;
    Button btnSelectLoyaltyPoint;
    String currency;
    OnClickOfContinueListener callback;
    EditText editTxtCouponCode;
    CouponData selectedCouponData = null;
    /**
     * Once set, this points at the shared loyaltiPointResult object, whose redeemable points and
     * discount have been overwritten with the values of the chosen row.
     */
    LoyaltiPointResult selectedLPResult = null;
    View rootView;
    OrderData orderData;
    int headerTxtColor,themeColor;
    /**
     * When false, choosing a coupon clears any loyalty choice and choosing a loyalty option clears
     * any coupon. When true, the two selections may stand together.
     */
    boolean allowCouponLoyaltyBoth=false,isLoggedInUser=false;
    LinearLayout.LayoutParams layoutParams;
    LinearLayout couponHeader;
    private static final int DIALOG_ACTION_login = 1;
    /**
     * Set to DIALOG_ACTION_login just before the login prompt is shown, so that
     * onDialogButtonClicked knows what a Yes answer means. It is reset to 0 after any answer.
     */
    int currentDialogAction = 0;
    View view=null;
    /**
     * List position of the current list selection, or -1 for none. Tapping the same position again
     * deselects it instead of reselecting it.
     */
    int lastSelectedPosition=-1;
    /**
     * Set true in CouponSyncTask.onPreExecute and cleared at the end of the loyalty task's
     * onPostExecute. While it is true, continueClick shows a wait message instead of applying
     * anything.
     */
    boolean requestInProgress = false;
    /**
     * Tracks whether the loyalty option header is the one currently attached to the list. The
     * btnSelectLoyaltyPoint toggle flips it.
     */
    boolean isVisibleHeader = true;
    LinearLayout header;

    /**
     * Typing a code throws away any list selection, because continueClick gives a typed code
     * priority over a selected item.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {


        }

        public void beforeTextChanged(CharSequence s, int start,int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            listViewCoupons.clearChoices();
            selectedCouponData =null;
            // When the two benefits may be combined, the loyalty pick is kept and
            // lastSelectedPosition survives only if it is 0. Every other value, and every value
            // when they may not be combined, becomes -1.
            selectedLPResult = !allowCouponLoyaltyBoth ? null :selectedLPResult;
            lastSelectedPosition = !allowCouponLoyaltyBoth ? -1 :(lastSelectedPosition==0 ? lastSelectedPosition : -1);

            if (!allowCouponLoyaltyBoth) {
                // Unchecks every loyalty row so that no option appears picked while
                // selectedLPResult is null.
                for (CheckedTextView view : loyaltyPointCheckableMap.keySet()) {
                    view.setChecked(false);
                    selectedLPResult = null;
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AndroidAppUtil.hideKeyboard(getActivity());
        // Loads the order in progress. Coupon validation and the loyalty maths both read it, and
        // continueClick writes the chosen loyalty values into it.
        orderData = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null,-1, false,0);
        currency = RestoAppCache.getAppState(getActivity()).getCurrency();
        headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
        themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
        // Only an exact "Y" from the app state enables combining coupons with loyalty points.
        allowCouponLoyaltyBoth = "Y".equals(RestoAppCache.getAppState(getActivity()).getAllowCouponAndLoyaltyPoint()) ? true : false;
        isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;

        // rootView was inflated in onCreateView, which runs before onActivityCreated, so view
        // lookups through it work here.
        listViewCoupons = (ListView)rootView.findViewById(R.id.listViewCoupons);

        loyaltyPointCheckableMap = new HashMap<>();
        View footerCouponCode = getActivity().getLayoutInflater().inflate(R.layout.footer_coupon, null);
        // The coupon-code footer is added as a non-selectable item, so tapping it never reaches
        // the item click handler.
        listViewCoupons.addFooterView(footerCouponCode, null, false);
        editTxtCouponCode = (EditText)rootView.findViewById(R.id.editTxtCouponCode);
        editTxtCouponCode.addTextChangedListener(textWatcher);


        // When combining is off, the handler first unchecks every loyalty row and drops the
        // loyalty pick. A new position then selects its item: a CouponData item becomes the
        // coupon; any other item is cast to LoyaltiPointResult. For example, with combining off
        // and nothing selected, tapping a coupon at position 2 sets selectedCouponData, nulls
        // selectedLPResult and stores 2. Tapping position 2 again unchecks it and resets the
        // position to -1.
        listViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(!allowCouponLoyaltyBoth) {
                        for (CheckedTextView checkedTextView : loyaltyPointCheckableMap.keySet()) {
                            if (checkedTextView.isChecked()) {
                                checkedTextView.setChecked(false);
                            }
                        }
                    selectedLPResult =null;
                }

                if(lastSelectedPosition!=position){
                    Object object = parent.getItemAtPosition(position);
                    if(object instanceof CouponData){
                        selectedCouponData = (CouponData)object;
                        selectedLPResult = !allowCouponLoyaltyBoth ? null :selectedLPResult;
                        lastSelectedPosition=position;
                    }else{
                        selectedLPResult = (LoyaltiPointResult) object;
                        // A loyalty result with a blank success message cannot be redeemed. The
                        // pick is undone, the loyalty dialog is shown and the row is unchecked.
                        if(AndroidAppUtil.isBlank(selectedLPResult.getSuccessMessage())){
                            selectedLPResult =null;
                            lastSelectedPosition=-1;
                            new LoyaltiPointDialog(getActivity()).showDialog(false);
                            listViewCoupons.setItemChecked(position,false);
                        }
                        else {
                            selectedCouponData = !allowCouponLoyaltyBoth ? null : selectedCouponData;
                            lastSelectedPosition=position;
                        }
                    }
                    // Clears the code box with the watcher detached. Otherwise its onTextChanged
                    // would wipe out the selection that was just made.
                    editTxtCouponCode.removeTextChangedListener(textWatcher);
                    editTxtCouponCode.setText("");
                    editTxtCouponCode.addTextChangedListener(textWatcher);
                }
                else{
                    listViewCoupons.setItemChecked(position,false);
                    Object object = parent.getItemAtPosition(position);
                    if(object instanceof CouponData){
                        selectedCouponData = null;
                        selectedLPResult = !allowCouponLoyaltyBoth ? null :selectedLPResult;
                    }else{
                        selectedLPResult = null;
                        selectedCouponData = !allowCouponLoyaltyBoth ? null :selectedCouponData;
                    }
                    lastSelectedPosition=-1;
                }

            }
        });

        // The continue button takes the configured theme and header text colours.
        Button btnContinue = (Button) rootView.findViewById(R.id.btnContinueOnCoupon);
        btnContinue.setBackgroundColor(themeColor);
        btnContinue.setTextColor(headerTxtColor);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                continueClick(Action.PAYMENT);
            }
        });

        // Starts the loading chain; the coupon task starts the loyalty task once the adapter is in
        // place.
        new BenefitsFragment.CouponSyncTask(getActivity()).execute();

    }


    /**
     * A typed code takes priority. It is resolved by ApplyCouponByCodeTask, whose success path
     * reports Action.BENEFIT rather than the given action. Without a code, the method refuses
     * while loading is in progress. Otherwise it stores the loyalty discount, or zeros when none
     * is picked, both through OrderService and on orderData. It then applies the coupon and calls
     * the callback only if applyCoupon returned true.
     */
    public void continueClick(Action action){
        String couponCode = editTxtCouponCode.getText().toString();
        if(!AndroidAppUtil.isBlank(couponCode)){
            new BenefitsFragment.ApplyCouponByCodeTask(getActivity(),couponCode).execute();
        }
        else if(requestInProgress) {
            Toast.makeText(getActivity(), "Please wait...", Toast.LENGTH_SHORT).show();
        }
        else{
            if(selectedLPResult!=null) {
                // Uses the points and discount that the option listener or getExistingSelected
                // copied into loyaltiPointResult.
                new OrderService(getActivity()).changeLoyaltyDiscAndConsumedPoints4Order(orderData.getAppOrderId(),selectedLPResult.getRedemableDiscount(),selectedLPResult.getRedemablePoints());
                orderData.setLoyaltiAmtApplied(selectedLPResult.getRedemableDiscount());
                orderData.setLoyaltyPointConsumed(selectedLPResult.getRedemablePoints());
            }
            else {
                new OrderService(getActivity()).changeLoyaltyDiscAndConsumedPoints4Order(orderData.getAppOrderId(), 0,0);
                orderData.setLoyaltiAmtApplied(0);
                orderData.setLoyaltyPointConsumed(0);
            }
            boolean result = applyCoupon();
            if(result){
                    if(result)
                        callback.onClickOfContinue(action);

            }
        }
    }
    @Override
    public @Nullable
    View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Kept in a field so that onActivityCreated and the tasks can look up views after this
        // method returns.
        rootView = inflater.inflate(R.layout.fragment_benefits, null);
        return rootView;
    }

    @Override
    public void onItemSelected(int position, int action, int Id) {

    }
    /**
     * With a coupon selected, validateCoupon returns a message when the coupon does not fit the
     * order, and null when it does. On failure, the selection and code box are cleared, a null
     * coupon is applied to the order, an alert is shown and the method returns false. With no
     * coupon selected, a null coupon is applied so that the order carries none, and the method
     * returns true.
     */
    private boolean applyCoupon(){
        if(selectedCouponData !=null){
            String validationMsg = new CouponService(getActivity()).validateCoupon(selectedCouponData, orderData);
            if (validationMsg != null) {
                listViewCoupons.clearChoices();
                editTxtCouponCode.setText("");
                listViewCoupons.setItemChecked(lastSelectedPosition,false);
                lastSelectedPosition=-1;
                new CouponService(getActivity()).applyCoupon(null , orderData);
                new CommonAlertDialog(this).showDialog(getActivity(), validationMsg,"Ok",null);
                return false;
            }else{
                new CouponService(getActivity()).applyCoupon(selectedCouponData , orderData);
                Toast.makeText(getActivity(), getResources().getString(R.string.msgCouponApplySuccess), Toast.LENGTH_LONG).show();
            }
        }else{
            new CouponService(getActivity()).applyCoupon(null , orderData);
        }
        return true;
    }
    /**
     * A Yes answer to the login prompt opens the login screen. Any answer resets the pending
     * action.
     */
    @Override
    public void onDialogButtonClicked(boolean isOk) {
        if(isOk){
            if(currentDialogAction == DIALOG_ACTION_login){
                PersonService userSer = new PersonService(getActivity());
                userSer.navigateToUserLoginActivity(false);
            }
        }
        currentDialogAction = 0;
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
    public void onPaymentCompleted(boolean success, String error) {

    }

    /**
     * The host activity is expected to implement OnClickOfContinueListener. If the cast fails, the
     * exception is printed and callback stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            callback = (OnClickOfContinueListener)activity;
        }catch(Exception ee){
            ee.printStackTrace();
        }
    }

    /**
     * Points and discount amount for one loyalty option row, stored as the value in
     * loyaltyPointCheckableMap.
     */
    public class LPResult {
        float redeemableAmoout;
        int loyaltyPoint;
        public float getRedeemableAmount() {
            return redeemableAmoout;
        }

        public void setRedeemableAmount(float redeemAmount) {
            this.redeemableAmoout = redeemAmount;
        }

        public int getLoyaltyPoint() {
            return loyaltyPoint;
        }

        public void setLoyaltyPoint(int loyaltyPoint) {
            this.loyaltyPoint = loyaltyPoint;
        }


    }

    /**
     * Resolves a typed coupon code off the main thread, writing straight into selectedCouponData.
     * Typing the code already ran the text watcher, which nulled that field. So when
     * getCoupon4Apply throws, the field stays null and onPostExecute takes the error path.
     */
    public class ApplyCouponByCodeTask extends RestoCommonTask {
        String errorMsg = null;
        String couponCode;
        public ApplyCouponByCodeTask(Activity actContext, String couponCode1){
            super(actContext, true);
            this.couponCode = couponCode1;
        }


        @Override
        protected Void doInBackground(Void... params) {
            try{
                selectedCouponData =  new CouponService(appContext).getCoupon4Apply(couponCode);
            }catch(ApplicationException e){
                errorMsg = e.getMessage();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(selectedCouponData != null){
                // The found coupon still goes through applyCoupon's validation before the callback
                // runs.
                if(applyCoupon()){
                        callback.onClickOfContinue(Action.BENEFIT);
                }
            }
            else{
                // Clears the box and shows the service's message, or "Invalid Coupon Code" when
                // that message is blank.
                editTxtCouponCode.setText("");
                new CommonAlertDialog(BenefitsFragment.this).showDialog(BenefitsFragment.this.getActivity(),!AndroidAppUtil.isBlank(errorMsg)?errorMsg:"Invalid Coupon Code", getResources().getString(R.string.lblOk), null);
            }

        }
    }



    /**
     * Fetches the loyalty figures for the order total, then builds the loyalty section of the
     * list. It runs only after CouponSyncTask has set the adapter, because building the section
     * calls adapter.isEmpty().
     */
    public class GetRedemableLoyaltyPointTask extends RestoCommonTask {

        String errorMsg = null;
        LoyaltiPointResult loyaltiPointResult;

        public GetRedemableLoyaltyPointTask(Activity actContext) {
            super(actContext,false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                loyaltiPointResult = new LoyaltyPointService(appContext).getRedemableLoyaltyPoints4Order_sync(orderData.getTotalAmount());
            }catch(ApplicationException e){
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Hides the loyalty header bar when there is no result, or when the available points
            // fall below the minimum needed to redeem.
            if((loyaltiPointResult==null) || (loyaltiPointResult.getMinRedeemPoint()>loyaltiPointResult.getAvailablePoints())) {
                ((LinearLayout) rootView.findViewById(R.id.linearLoyaltyHeader)).setVisibility(View.GONE);
            }
            btnSelectLoyaltyPoint = (Button) rootView.findViewById(R.id.btnSelectLoyaltyPoint);
            // Toggles between the full loyalty header and a header holding only the coupon title,
            // which is added only when coupons exist. The arrow image is swapped to match. Any
            // Throwable is printed so that a failed toggle does not crash the screen.
            btnSelectLoyaltyPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isVisibleHeader) {
                            ((ImageView) rootView.findViewById(R.id.imageViewExpandableList)).setImageResource(R.drawable.ic_arrow_down_circle);

                            listViewCoupons.removeHeaderView(header);
                            if (!adapter.isEmpty()) {
                                couponHeader = new LinearLayout(getActivity());
                                couponHeader.addView(CoupanView(), layoutParams);
                                listViewCoupons.addHeaderView(couponHeader, loyaltiPointResult, false);
                            }
                            isVisibleHeader = false;
                        } else {
                            ((ImageView) rootView.findViewById(R.id.imageViewExpandableList)).setImageResource(R.drawable.ic_arrow_up_circle);
                            if (couponHeader != null && !adapter.isEmpty()) {
                                listViewCoupons.removeHeaderView(couponHeader);
                            }
                            listViewCoupons.addHeaderView(header, loyaltiPointResult, false);
                            isVisibleHeader = true;
                        }
                    }
                    catch (Throwable e){
                        e.printStackTrace();
                    }
                }

            });
            ((Button) rootView.findViewById(R.id.btnLoyaltyHelp)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LoyaltiPointDialog(getActivity()).showDialog(false);
                }
            });
            ((Button) rootView.findViewById(R.id.btnLoyaltyInfo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LPDescriptionDialog(getActivity(),loyaltiPointResult.getLpFormulaDescription()).showDialog();
                }
            });
            ((ImageView) rootView.findViewById(R.id.imageViewExpandableList)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the arrow image behaves exactly like tapping the toggle button.
                    btnSelectLoyaltyPoint.callOnClick() ;
                }
            });

            if(getActivity()!=null) {

                if(!AndroidAppUtil.isBlank(errorMsg))
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();

                // A logged-in user with a result gets the toggle button and the option header in
                // either combining mode.
                if(loyaltiPointResult!=null && isLoggedInUser) {
                    if (allowCouponLoyaltyBoth) {
                        btnSelectLoyaltyPoint.setVisibility(View.VISIBLE);

                        view = getLoyaltyPointView();
                        listViewCoupons.addHeaderView(view, loyaltiPointResult,false);

                    } else {
                        btnSelectLoyaltyPoint.setVisibility(View.VISIBLE);
                        view = getLoyaltyPointView();
                        listViewCoupons.addHeaderView(view, loyaltiPointResult,false);
                    }
                }
                else if(!isLoggedInUser){
                    ((LinearLayout) rootView.findViewById(R.id.linearLoyaltyHeader)).setVisibility(View.GONE);
                    layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    couponHeader = new LinearLayout(getActivity());
                    couponHeader.setOrientation(LinearLayout.VERTICAL);
                    layoutParams.setMargins(0,0,0,2);
                    CheckedTextView checkTxtViewLoyaltyPoint = (CheckedTextView) getActivity().getLayoutInflater().inflate(R.layout.listview_benefit_lp, null);

                    checkTxtViewLoyaltyPoint.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touching the prompt records the login action and asks Yes or No.
                            // Returning false leaves the touch event unconsumed.
                            currentDialogAction = DIALOG_ACTION_login;
                            new CommonAlertDialog(BenefitsFragment.this).showDialog(getActivity(),"Do you want to Login/Register?",getResources().getString(R.string.lblYesNo_Yes),getResources().getString(R.string.lblYesNo_NO));
                            return false;
                        }
                    });

                    checkTxtViewLoyaltyPoint.setVisibility(View.VISIBLE);
                    checkTxtViewLoyaltyPoint.setText("Login/Register and Start collecting loyalty reward point for every order.");

                    couponHeader.addView(checkTxtViewLoyaltyPoint,layoutParams);
                     if (!adapter.isEmpty()){
                          couponHeader.addView(CoupanView(),layoutParams);
                          listViewCoupons.addHeaderView(couponHeader,loyaltiPointResult,false);
                     }
                    else{
                         listViewCoupons.addHeaderView(couponHeader,loyaltiPointResult,false);

                     }

                    }
                else {
                    // Reached for a logged-in user without a loyalty result; only the "or" text is
                    // hidden.
                    rootView.findViewById(R.id.txtViewOr).setVisibility(View.INVISIBLE);
                }
                listViewCoupons.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.progressBarCouponList).setVisibility(View.GONE);
                // Unlike the exact "Y" check in onActivityCreated, this comparison ignores case.
                if(RestoAppCache.getAppState(getActivity()).getAllowCouponAndLoyaltyPoint().equalsIgnoreCase("Y"))
                    rootView.findViewById(R.id.txtViewAllowOnlyCC).setVisibility(View.VISIBLE);
                 else
                    rootView.findViewById(R.id.txtViewAllowOnlyCC).setVisibility(View.GONE);
                // Loading is finished, so continueClick may go ahead from now on.
                requestInProgress = false;

            }
        }
        /**
         * Builds an explanatory row and hides the loyalty header bar. With isLPAvailable, it shows
         * the shortfall: for example, a minimum of 100 and 60 available gives "Earn 40 points
         * more...". Otherwise it shows the service's error message. Tapping the row opens the
         * loyalty dialog.
         */
        public View getErrorMessageView(boolean isLPAvailable) {
            ((LinearLayout) rootView.findViewById(R.id.linearLoyaltyHeader)).setVisibility(View.GONE);
            View headerLP  = getActivity().getLayoutInflater().inflate(R.layout.listview_benefit_lp, null);
            CheckedTextView checkedTextView = (CheckedTextView) headerLP.findViewById(R.id.checkTxtViewLoyaltyPoint);
            if(isLPAvailable){
                checkedTextView.setText("Earn "+(loyaltiPointResult.getMinRedeemPoint()-loyaltiPointResult.getAvailablePoints())+ " points more to get discount...");
            }
            else
                checkedTextView.setText(loyaltiPointResult.getErrorMessage());

            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new LoyaltiPointDialog(getActivity()).showDialog(false);
                }
            });
            return headerLP;
        }
        /**
         * Reloads the order first, so the check below compares against stored values. With
         * combining off and a coupon already checked, the loyalty pick is dropped and nothing is
         * re-checked.
         */
        public void getExistingSelected(HashMap<CheckedTextView,LPResult> hashMap) {
            orderData = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false,0);

            if(!allowCouponLoyaltyBoth){
                if(listViewCoupons.getCheckedItemCount()>0) {
                    selectedLPResult = null;
                    return;
                }
            }
            if (orderData == null || hashMap.size()<=0)
                return;

            // re-check the option matching the points already applied to the order
            for (Map.Entry<CheckedTextView, LPResult> entry : hashMap.entrySet()) {
                LPResult lpResult = entry.getValue();
                // A row matches only when both its points and its amount equal what the order
                // records. For example, an order with 200 points consumed and 10.0 applied
                // re-checks the row holding (200, 10.0).
                if (lpResult.getLoyaltyPoint() == orderData.getLoyaltyPointConsumed()  && lpResult.getRedeemableAmount() == orderData.getLoyaltiAmtApplied()) {
                    entry.getKey().setChecked(true);
                    loyaltiPointResult.setRedemablePoints(orderData.getLoyaltyPointConsumed());
                    loyaltiPointResult.setRedemableDiscount(orderData.getLoyaltiAmtApplied());
                    selectedLPResult = loyaltiPointResult;
                }
            }
        }

        /**
         * Inflates a new coupon-section title on each call, since a single view can be attached to
         * only one parent.
         */
        public View CoupanView(){
            View view  = getActivity().getLayoutInflater().inflate(R.layout.layout_header_coupan, null);
            TextView txtView = (TextView)view.findViewById(R.id.textViewCoupanHeader);

             return view;
        }
        /**
         * Builds the vertical loyalty header: an optional message row, one option row per step,
         * and the coupon title when coupons exist. It also replaces the shared header and
         * layoutParams fields.
         */
        public View getLoyaltyPointView(){

            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,2);
            header  = new LinearLayout(getActivity());
            header.setOrientation(LinearLayout.VERTICAL);

            // Rows act as a single-choice group that can be unchecked. The other rows are
            // unchecked, and tapping the checked row clears the pick. Checking a row copies its
            // points and amount into loyaltiPointResult, which becomes selectedLPResult. With
            // combining off, any coupon pick is cleared first.
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    if(!allowCouponLoyaltyBoth){
                            listViewCoupons.clearChoices();
                            selectedCouponData = null;
                            listViewCoupons.setItemChecked(listViewCoupons.getSelectedItemPosition(), false);
                    }

                    for (CheckedTextView checkbox : loyaltyPointCheckableMap.keySet()) {
                        if (!checkbox.equals((CheckedTextView) v)) {
                            checkbox.setChecked(false);
                        }
                    }
                    if (((CheckedTextView) v).isChecked()) {
                        ((CheckedTextView) v).setChecked(false);
                        selectedLPResult = null;
                    } else {
                        ((CheckedTextView) v).setChecked(true);
                        LPResult lpResult = loyaltyPointCheckableMap.get((CheckedTextView) v);
                        loyaltiPointResult.setRedemablePoints(lpResult.getLoyaltyPoint());
                        loyaltiPointResult.setRedemableDiscount(lpResult.getRedeemableAmount());
                        selectedLPResult = loyaltiPointResult;
                    }

                }
            };
            View view;
            // Options start from the redeemable points. A shortfall message is added while the
            // loop still runs. A service error message sets the points to 0, so no options follow
            // it.
            int loyaltyPoint= loyaltiPointResult.getRedemablePoints();
            if(loyaltiPointResult.getAvailablePoints()<loyaltiPointResult.getMinRedeemPoint()) {
                view = getErrorMessageView(true);
                header.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
             else if(!loyaltiPointResult.getErrorMessage().equals("")) {
                 view = getErrorMessageView(false);
                 header.addView(view, new LinearLayout.LayoutParams(
                         LinearLayout.LayoutParams.FILL_PARENT,
                         LinearLayout.LayoutParams.WRAP_CONTENT));
                 loyaltyPoint=0;
             }

            // one selectable option per multiple of the minimum redeemable points
            for(; loyaltyPoint>=loyaltiPointResult.getMinRedeemPoint();loyaltyPoint-=loyaltiPointResult.getMinRedeemPoint()){
                view = getActivity().getLayoutInflater().inflate(R.layout.listview_benefit_lp, null);
                CheckedTextView checkedTextView = (CheckedTextView)view.findViewById(R.id.checkTxtViewLoyaltyPoint);
                LPResult lpResult = new LPResult();

                // When the order total is within this row's cap, the text shows the total, but the
                // stored amount is the order's net subtotal for loyalty.
                if(orderData.getTotalAmount() <= (loyaltiPointResult.getMaxRedeemAmount() * (loyaltyPoint/loyaltiPointResult.getMinRedeemPoint()) )) {
                    checkedTextView.setText("Get " + currency + AppUtil.formatNumber(orderData.getTotalAmount()) + " discount by redeeming " + loyaltyPoint + " Loyalty Points");
                    lpResult.setLoyaltyPoint(loyaltyPoint);
                    lpResult.setRedeemableAmount(orderData.getNetOrderSubTotal4LP());
                    loyaltyPointCheckableMap.put((CheckedTextView)checkedTextView, lpResult);
                }
                else {
                    checkedTextView.setText("Get " + currency+ AppUtil.formatNumber(loyaltiPointResult.getMaxRedeemAmount() * (loyaltyPoint/loyaltiPointResult.getMinRedeemPoint()) )+ " discount by redeeming " + loyaltyPoint + " Loyalty Points");
                    lpResult.setLoyaltyPoint(loyaltyPoint);
                    lpResult.setRedeemableAmount(loyaltiPointResult.getMaxRedeemAmount() * (loyaltyPoint/loyaltiPointResult.getMinRedeemPoint()));
                    loyaltyPointCheckableMap.put((CheckedTextView)checkedTextView, lpResult);
                }

                checkedTextView.setOnClickListener(listener);
                header.addView(checkedTextView, layoutParams);
            }
            // After the rows exist, the one matching values already on the order is re-checked.
            getExistingSelected(loyaltyPointCheckableMap);

            // The same layoutParams object sizes the option rows and is given new margins here
            // before the coupon title is added.
            if(!adapter.isEmpty()) {
                layoutParams.setMargins(0,2,0,2);
                header.addView(CoupanView(), layoutParams);
            }

            return header;
        }
    }

    /**
     * Loads the coupon list, marks loading as in progress, and starts the loyalty task when done.
     */
    public class CouponSyncTask extends RestoCommonTask {
        String errorMsg = null;
        ArrayList<CouponData> couponList = null;

        public CouponSyncTask(Activity actContext){
            super(actContext, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            requestInProgress =  true;
        }


        @Override
        protected Void doInBackground(Void... params) {
            try{
                couponList =  new CouponService(appContext).getCouponList_sync(null);
            }catch(ApplicationException e){
                errorMsg = e.getMessage();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(getActivity()!=null) {
                if(!AndroidAppUtil.isBlank(errorMsg))
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                // Each refresh gives the list a new adapter in single-choice mode.
                adapter = new CouponListBaseAdapter(couponList, getActivity(), true, orderData);
                listViewCoupons.setAdapter(adapter);
                listViewCoupons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Re-checks the coupon already applied to the order and restores it as
                // selectedCouponData. The list position used is the coupon's index plus one.
                if (orderData.getAppliedCouponId() > 0 && couponList != null) {
                    int selectedPos = -1;
                    int len = couponList.size();
                    for (int i = 0; i < len; i++) {
                        if (orderData.getAppliedCouponId() == couponList.get(i).getCouponId()) {
                            selectedPos = i;
                            selectedCouponData = couponList.get(i);
                            break;
                        }
                    }
                    if (selectedPos >= 0)
                        listViewCoupons.setItemChecked(selectedPos + 1, true);
                }

                // Started only after the adapter is set, because the loyalty header building reads
                // it.
                new BenefitsFragment.GetRedemableLoyaltyPointTask(getActivity()).execute();
            }
        }
    }

    /**
     * Re-reads the order in progress from storage, replacing the cached orderData.
     */
    public void reloadOrderDataObj(){
        orderData = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null,-1,false,0);
    }

}
