/*
 * Runs the gift card purchase flow as a chain of fragments in one container: the list, the buy
 * details, the payment and the acknowledgement, each pushed onto the back stack. Fragment
 * callbacks such as onBuyButtonClicked, onProceed4Payment, onPaymentDone and onPaymentCancelled
 * drive the moves between screens. In the master app a drawer lists the restaurants that support
 * credit, plus an entry with id 0. When the drawer closes, the checked ids become a
 * comma-separated string that is handed to the list fragment if it changed. Back and up ask for
 * confirmation while the payment fragment is visible, and otherwise pop the back stack through
 * handleBackstack.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GCData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class BuyGiftCardActivity extends CommonActionBarActivity
        implements RestoCustomListener, CommonGCPaymentFragment.GiftcardPaymentListener, GiftCardListRecyclerAdapter.OnBuyButtonClickListener {

    /**
     * Stored in the inherited currentDialogAction so that onDialogButtonClicked knows which prompt
     * was answered.
     */
    protected static final int DIALOG_ACTION_BackKeyPressed = 1;
    public static final String FRAGMENT_TAG_GCPayment="GCPAY";
    public static final String FRAGMENT_TAG_GCPaySuccess="GCPAYSUCCESS";
    public static final String FRAGMENT_TAG_BuyGC = "BUYGC";
    public static final String FRAGMENT_TAG_GiftCardList = "GCLIST";

    MenuItem menuFilter;
    DrawerLayout drawerLayout;
    ListView listviewFilters;
    /**
     * Null when no restaurant is checked; otherwise the checked ids joined by commas, so checking
     * ids 0 and 12 gives "0,12".
     */
    String selectedRestIDs=null;
    /**
     * Re-fetched by tag after recreation and whenever the back stack returns to one entry, so it
     * points to the live list fragment.
     */
    GiftCardListFragment gcListFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buygiftcard);
        setUpToolbar();

        setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if(AndroidAppUtil.isMasterApp()){
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    setCustomTitleWithoutRestName("Select Restaurant");
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    setCustomTitleWithoutRestName(getResources().getString(R.string.lblTitleBuyGiftcard));

                    // ListView returns an empty array here unless its adapter reports stable ids,
                    // and an empty array leaves restIds null.
                    long[] ids = listviewFilters.getCheckedItemIds();
                    StringBuilder restIds = null;

                    for (long id : ids) {
                        if (restIds == null) {
                            restIds = new StringBuilder(String.valueOf(id));
                        } else {
                            restIds = restIds.append(",").append(String.valueOf(id));
                        }
                    }
                    // Detects a change when exactly one side is null, or when both are set and
                    // differ. If selectedRestIDs is set and restIds is null, the second clause is
                    // already true, so restIds.toString() in the third clause is never reached
                    // with null.
                    if((selectedRestIDs == null && restIds != null)
                            || (restIds == null && selectedRestIDs != null)
                            || (selectedRestIDs != null && !selectedRestIDs.equals(restIds.toString()))){
                        selectedRestIDs = (restIds!= null) ? restIds.toString() : null;
                        if(gcListFragment != null){
                            gcListFragment.onSelectedRestChanged(selectedRestIDs);
                        }
                    }
                    // Rebuilding the menu lets onCreateOptionsMenu swap the filter icon back,
                    // matching the drawer state.
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });


            listviewFilters = (ListView)findViewById(R.id.listviewFilters);
            listviewFilters.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // An extra entry with id 0 and business tag "TableMenu" is inserted at position 0,
            // ahead of the service's list.
            ArrayList<RestaurantDeploymentData> restNamesList = new RestaurantDeploymentService(this).getCreditSupportedRestNames();
            RestaurantDeploymentData restaurantDeploymentData = new RestaurantDeploymentData();
            restaurantDeploymentData.setRestaurantId(0);
            restaurantDeploymentData.setBusinessTag("TableMenu");
            restNamesList.add(0, restaurantDeploymentData);

            RestList4BuyGCAdapter adapter = new RestList4BuyGCAdapter(this, restNamesList);
            listviewFilters.setAdapter(adapter);
        } else {
            // Outside the master app the drawer stays locked shut, and listviewFilters and
            // menuFilter stay null.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // On a fresh start the list fragment is added; after recreation the fragment manager has
        // restored it, so only the reference is looked up again by its tag.
        if (savedInstanceState == null) {
            loadGCListFragment();
        } else {
            Fragment restoredFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GiftCardList);
            gcListFragment = (restoredFragment instanceof GiftCardListFragment) ? (GiftCardListFragment)restoredFragment : null;
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // A count of 1 means only the list entry remains, so the filter item and the list
                // title are restored.
                if (fragmentManager.getBackStackEntryCount() == 1) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GiftCardList);
                    gcListFragment = (fragment instanceof GiftCardListFragment) ? (GiftCardListFragment)fragment: null;
                    setVisiblity4FilterDrawer(true);
                    setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
                }
            }
        });

    }

    /**
     * Uses add, not replace, with GCLIST as both tag and back stack name. It is the first entry,
     * so popBackStack(GCLIST, 0) and a count of 1 both mean the list is showing. The current
     * selectedRestIDs, null on first creation, is passed as an argument.
     */
    private void loadGCListFragment() {
        GiftCardListFragment gcListfragment = new GiftCardListFragment();
        Bundle args = new Bundle();
        args.putString("selectedRestIDs", selectedRestIDs);
        gcListfragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, gcListfragment, FRAGMENT_TAG_GiftCardList).addToBackStack(FRAGMENT_TAG_GiftCardList).commit();
        gcListFragment = gcListfragment;
    }

    private void loadBuyGiftCardFragment(GCData gcData) {
        setVisiblity4FilterDrawer(false);
        setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
        BuyGiftCardFragment buyGiftCardFragment = new BuyGiftCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("gcData", gcData);
        buyGiftCardFragment.setArguments(args);
        // Pushes the second back stack entry; payment becomes the third and the acknowledgement
        // the fourth, which handleBackstack relies on.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, buyGiftCardFragment).addToBackStack(FRAGMENT_TAG_BuyGC).commit();
    }

    private void loadCheckoutGiftCardFragment(Bundle payment4GiftCard) {
        setVisiblity4FilterDrawer(false);
        setCustomTitleWithoutRestName(getString(R.string.lblPayment));
        Payment4BuyGCFragment payment4BuyGCFragment = new Payment4BuyGCFragment();
        payment4BuyGCFragment.setArguments(payment4GiftCard);
        // The tag lets onBackPressed and the up handler detect that the payment screen is visible.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, payment4BuyGCFragment, FRAGMENT_TAG_GCPayment).addToBackStack(FRAGMENT_TAG_GCPayment).commit();
    }

    private void loadGCBuyAcknowledgementFragment(Bundle args) {
        setVisiblity4FilterDrawer(false);
        setCustomTitleWithoutRestName("Payment Done");
        GiftCardBuyAckFragment gcBuyAckFragment = new GiftCardBuyAckFragment();
        gcBuyAckFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, gcBuyAckFragment).addToBackStack(FRAGMENT_TAG_GCPaySuccess).commit();
    }

    @Override
    public void onPaymentTokenCreated(String chargeToken, String mobileNo) {
    }

    @Override
    public void onPaymentCompleted(boolean status, String errorMsg) {
    }

    @Override
    public void onItemSelected(int resourceId, int targetId, int parentId) {
    }

    /**
     * Acts only on OK; a cancelled prompt leaves currentDialogAction unchanged.
     */
    @Override
    public void onDialogButtonClicked(boolean okClicked) {
        if (okClicked) {
            if (currentDialogAction == DIALOG_ACTION_BackKeyPressed) {
                setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
                boolean isBackActionHandled = handleBackstack();
                if(!isBackActionHandled){
                    super.onBackPressed();
                }
            }
            currentDialogAction = 0;
        }
    }


    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {}
    @Override
    public void onDateTimeSelected(long deliveryTime) {}


    /**
     * menuFilter is null before the menu is built and always null outside the master app, hence
     * the check.
     */
    private void setVisiblity4FilterDrawer(boolean visible) {
        if(menuFilter != null) {
            menuFilter.setVisible(visible);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.application_menu, menu);
        MenuItem menuHome = menu.findItem(R.id.action_home);
        menuHome.setVisible(false);
        if(AndroidAppUtil.isMasterApp()){
            menuFilter = menu.findItem(R.id.action_filter);
            // The icon reflects the drawer state at the time the menu is built; the drawer
            // listener calls invalidateOptionsMenu on open and close to refresh it.
            menuFilter.setIcon(drawerLayout.isDrawerOpen(GravityCompat.END) ? R.drawable.cross : R.drawable.ic_filter);
            menuFilter.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isActionHandled = true;
        if (item.getItemId() == R.id.action_filter) {
            if(drawerLayout.isDrawerOpen(listviewFilters)) {
                drawerLayout.closeDrawer(listviewFilters);
            } else {
                drawerLayout.openDrawer(listviewFilters);
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The null check covers non-master apps, where no drawer list exists.
            if(listviewFilters != null && drawerLayout.isDrawerOpen(listviewFilters) ){
                drawerLayout.closeDrawer(listviewFilters);
            }else {
                // Mirrors onBackPressed so the toolbar up button gets the same confirmation while
                // paying.
                Fragment currentFrag = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GCPayment);
                if(currentFrag != null && currentFrag.isVisible()){
                    currentDialogAction = DIALOG_ACTION_BackKeyPressed;
                    new CommonAlertDialog(this).showDialog(this, getString(R.string.lblMsgCancelPayment), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                } else {
                    boolean isBackActionHandled = handleBackstack();
                    if(!isBackActionHandled){
                        isActionHandled = super.onOptionsItemSelected(item);
                    }
                }
            }
        } else {
            isActionHandled = super.onOptionsItemSelected(item);
        }
        return isActionHandled;
    }

    @Override
    public void onBuyButtonClicked(GCData gcData) {
        loadBuyGiftCardFragment(gcData);
    }

    @Override
    public void onPaymentDone(boolean paymentStatus, float amount, String paymentMode, Bundle args) {
        loadGCBuyAcknowledgementFragment(args);
    }

    @Override
    public void onPaymentCancelled() {
        setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
        // Pops the payment entry, returning to the buy details screen beneath it.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onProceed4Payment(Bundle payment4GiftCard) {
        loadCheckoutGiftCardFragment(payment4GiftCard);
    }

    @Override
    public void onBackPressed() {
        Fragment currentFrag = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GCPayment);
        if(currentFrag != null && currentFrag.isVisible()){
            currentDialogAction = DIALOG_ACTION_BackKeyPressed;
            new CommonAlertDialog(this).showDialog(this, getString(R.string.lblMsgCancelPayment), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
        } else {
            boolean isBackActionHandled = handleBackstack();
            if(!isBackActionHandled){
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns false when the caller should fall back to default handling. With 4 entries (list,
     * buy, payment, acknowledgement), popping to GCLIST with flag 0 keeps the list entry.
     * Otherwise one entry is popped; because popBackStack only queues the pop, the count read next
     * still holds the old value. With 2 entries it reads 2 and returns true, and with 1 entry it
     * returns false.
     */
    private boolean handleBackstack() {
        boolean isActionHandled = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // four entries means the payment-done screen is showing: return straight to the gift card list
        if (backStackCount == 4) {
            fragmentManager.popBackStack(FRAGMENT_TAG_GiftCardList, 0);
        } else {
            fragmentManager.popBackStack();
            if(fragmentManager.getBackStackEntryCount() <= 1){
                isActionHandled = false;
            }
        }
        return isActionHandled;
    }
}
