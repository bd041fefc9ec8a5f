/*
 * Runs the gift-card detail screen. It reads the card code, starting balance and origin flag from
 * the launching Intent, shows the balance in a header, and swaps one fragment at a time into
 * R.id.fragmentContainer. A three-tab bottom bar chooses the recharge, history or link-to-user
 * fragment. The recharge fragment's onProceed2Payment moves to the payment fragment, and
 * onPaymentDone or onPaymentCancelled return to recharge. While payment is showing, back presses
 * and tab taps first raise a Yes/No dialog, and currentDialogAction tells onDialogButtonClicked
 * which request the answer belongs to.
 */
package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.common.util.AppUtil;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.imenu4u.us.sd.spiceclub.R;

public class GiftCardDetailActivity extends CommonActionBarActivity implements RestoCustomListener, GiftCardOptionsLisener, CommonGCPaymentFragment.GiftcardPaymentListener {

    /**
     * Card code from the launching Intent, copied into the arguments of the recharge, history and
     * link fragments.
     */
    private String gcCode;
    private boolean isFromRestaurantSelection;
    /**
     * Balance from the Intent, 0 when the extra is absent; it seeds the header and goes into the
     * link and history fragments' arguments.
     */
    private float availableCredit;

    /**
     * Fragment now in the container, or null before the first load; the load methods use it to
     * choose add or replace, and back and tab handling check its type.
     */
    private Fragment fragment;
    /**
     * True from onResumeFragments until onPause, so onConfigurationChanged knows whether a
     * fragment transaction can run right away.
     */
    private boolean isResumeFragment = false;
    /**
     * Set when a configuration change arrives while fragments are not resumed, so
     * onResumeFragments does the reload once later.
     */
    private boolean reloadFragment = false;

    /**
     * Stored in currentDialogAction before a dialog is shown so onDialogButtonClicked can tell
     * which prompt was answered; 0 means nothing pending.
     */
    private static final int DIALOG_ACTION_userLogin = 1;
    private static final int DIALOG_ACTION_BackKeyPressed = 2;
    private static final int DIALOG_ACTION_BottombarNavSelected = 3;

    AHBottomNavigation bottomNavigation;

    /**
     * Tab the user tapped while payment was open, held until the cancel dialog is answered; -1
     * until then.
     */
    private int currenTabSelection = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gcCode = getIntent().getStringExtra("gcCode");
        availableCredit = getIntent().getFloatExtra("availableCredit", 0);
        isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", false);
        // The layout must be set before the header text and bottom bar look up their views in the
        // next calls.
        setContentView(R.layout.activity_giftcard_detail);
        setUpToolbar();
        setCustomTitleWithoutRestName("Gift Card Details");
        onShowAvailableCredit(availableCredit);
        // Besides building the tabs, this adds the first fragment (recharge) to the container.
        initBottomNavigationBar();
        // Touching the balance header hides the soft keyboard; returning false lets the touch
        // carry on to normal handling.
        findViewById(R.id.txtViewBalance).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(GiftCardDetailActivity.this);
                return false;
            }
        });
    }

    /**
     * Opens the QR scanner with action "getcode" under request code 556, whose result comes back
     * through onActivityResult.
     */
    public void onClickOfScanQRCodeBtn(View v){
        Intent intentGiftCard = new Intent(this, QRCodeScannerActivity.class);
        intentGiftCard.setAction("getcode");
        startActivityForResult(intentGiftCard,556);
    }

    /**
     * Recharge fragment gets only the card code. It is added when fragment is null (first load)
     * and replaces the current one otherwise, then fragment records it for later type checks.
     */
    private void loadGCRechargeFragment(){
        Bundle bundle = new Bundle();
        bundle.putString("gcCode", gcCode);
        Fragment frag = new GiftcardRechargeFragment();
        frag.setArguments(bundle);
        if(fragment != null){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
        }else{
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
        }
        fragment = frag;
    }

    /**
     * Link fragment also gets the balance and origin flag, so it can act on them without the
     * activity.
     */
    private void loadGCLink2UserFragment(){
        Bundle bundle = new Bundle();
        bundle.putString("gcCode", gcCode);
        bundle.putFloat("availableCredit", availableCredit);
        bundle.putBoolean("isFromRestaurantSelection", isFromRestaurantSelection);

        Fragment frag = new GiftcardLink2UserFragment();
        frag.setArguments(bundle);
        if(fragment != null){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
        }else{
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
        }
        fragment = frag;
    }

    /**
     * The deal, code and amount come from onProceed2Payment; this path always uses replace with no
     * null check on fragment.
     */
    private void loadGCPaymentFragment(GiftCardRechargeOptionData selectedDeal, String gcCode, float rechargeAmount){
        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedDeal", selectedDeal);
        bundle.putString("gcCode", gcCode);
        bundle.putFloat("rechargeAmount", rechargeAmount);
        Fragment frag = new Payment4LoadGCFragment();
        frag.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
        fragment = frag;
    }

    /**
     * History fragment gets the code and starting balance; same add-or-replace rule as the other
     * tab fragments.
     */
    private void loadGCHistoryFragment(){
        Bundle bundle = new Bundle();
        bundle.putString("gcCode", gcCode);
        bundle.putFloat("availableCredit", availableCredit);

        Fragment frag = new GiftcardHistoryFragment();
        frag.setArguments(bundle);
        if(fragment != null){
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
        }else{
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
        }
        fragment = frag;
    }

    @Override
    public void onShowAvailableCredit(float availableCredit) {
        TextView txtViewBalance = (TextView) findViewById(R.id.txtViewBalance);
        txtViewBalance.setText("Total Balance: " +RestoAppCache.getAppState(this).getCurrency()+ AppUtil.formatNumber(availableCredit));
    }

    @Override
    public void onRechargeOptionSelected(GiftCardRechargeOptionData data) {
        //Dont do anything
    }

    @Override
    public void onProceed2Payment(GiftCardRechargeOptionData selectedDeal, String gcCode, float rechargeAmount) {
        loadGCPaymentFragment(selectedDeal, gcCode, rechargeAmount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(fragment != null){
            if (isResumeFragment) {
                reloadFragment();
                reloadFragment =  false;
            } else {
                reloadFragment = true;
            }
        }
    }

    /**
     * Detach then attach in one transaction destroys and re-creates only the fragment's view,
     * keeping the same instance and arguments, so layouts for the new configuration are inflated.
     */
    private void reloadFragment(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.detach(fragment);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        isResumeFragment = true;
        if(reloadFragment) {
            reloadFragment();
            reloadFragment = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumeFragment = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When opened from restaurant selection, reports the menu as handled without letting the
        // parent add its items.
        return isFromRestaurantSelection ? true : super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(int position,int action,int Id) {

    }

    @Override
    public void onDialogButtonClicked(boolean isOk) {
        if (isOk) {
            if (currentDialogAction == DIALOG_ACTION_BackKeyPressed) {
                loadGCRechargeFragment();
            } else if (currentDialogAction == DIALOG_ACTION_BottombarNavSelected) {
                loadFragment4BottomTabSelection(currenTabSelection);
                bottomNavigation.setCurrentItem(currenTabSelection, false);
            }
        } else if (currentDialogAction == DIALOG_ACTION_userLogin) {
            new PersonService(this).navigateToUserLoginActivity(isFromRestaurantSelection);
        }
        currentDialogAction = 0;
    }

    @Override
    public void onDateTimeSelected(long millis) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String error) {

    }

    @Override
    public void onPaymentCompleted(boolean success, String error) {

    }

    @Override
    public void onPaymentDone(boolean isPaymentSuccess, float availableCredit, String stripeResponse, Bundle bundle) {
        if(isPaymentSuccess){
            onShowAvailableCredit(availableCredit);
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(this, stripeResponse, getString(R.string.lblOk), null);
        }
        loadGCRechargeFragment();
    }

    @Override
    public void onPaymentCancelled() {
        loadGCRechargeFragment();
    }

    @Override
    public void onProceed4Payment(Bundle bundle) {

    }

    @Override
    public void onBackPressed() {
        if(fragment instanceof Payment4LoadGCFragment){
            currentDialogAction = DIALOG_ACTION_BackKeyPressed;
            new CommonAlertDialog(this).showDialog(this, getString(R.string.lblMsgCancelPayment),  getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
            return;
        }
        super.onBackPressed();
    }

    private void initBottomNavigationBar() {
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.VISIBLE);

        //////////////////// Bottom Bar Tabs ////////////////////////////////////////////////
        AHBottomNavigationItem tabCart = new AHBottomNavigationItem(getString(R.string.lblRechargeGC), R.drawable.recharge, R.color.color_tab_2);
        // Tabs are added in order, so index 0 is recharge, 1 is history and 2 is link-card,
        // matching loadFragment4BottomTabSelection.
        AHBottomNavigationItem tabSavedCart = new AHBottomNavigationItem(getString(R.string.lblHistory), R.drawable.transhistory, R.color.color_tab_3);
        AHBottomNavigationItem tabOrderHistory = new AHBottomNavigationItem(getString(R.string.lblAttachCard), R.drawable.linkgiftcard, R.color.color_tab_1);
        bottomNavigation.addItem(tabCart);
        bottomNavigation.addItem(tabSavedCart);
        bottomNavigation.addItem(tabOrderHistory);

        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));
        bottomNavigation.setForceTint(true);
        bottomNavigation.setColored(true);
        // Tab 0 is selected before the listener is set, so its fragment is loaded directly on the
        // next line.
        bottomNavigation.setCurrentItem(0);
        loadGCRechargeFragment();

        // Change colors
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));
        // Set listeners
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                AndroidAppUtil.hideKeyboard(GiftCardDetailActivity.this);
                boolean paymentFragmentLoaded = fragment instanceof Payment4LoadGCFragment;
                if (position == 0 && paymentFragmentLoaded) {
                    return false;
                }
                if (paymentFragmentLoaded) {
                    currenTabSelection = position;
                    currentDialogAction = DIALOG_ACTION_BottombarNavSelected;
                    new CommonAlertDialog(GiftCardDetailActivity.this).showDialog(GiftCardDetailActivity.this, getString(R.string.lblMsgCancelPayment), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                    return false;
                }
                loadFragment4BottomTabSelection(position);
                return true;
            }
        });
    }

    /**
     * Maps the tab index to its fragment; any other index leaves the container as it is.
     */
    private void loadFragment4BottomTabSelection(int position) {
        switch (position) {
            case 0:
                loadGCRechargeFragment();
                break;
            case 1:
                loadGCHistoryFragment();
                break;
            case 2:
                loadGCLink2UserFragment();
                break;
        }
    }
}
