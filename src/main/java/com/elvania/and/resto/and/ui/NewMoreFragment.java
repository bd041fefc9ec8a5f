/*
 * Builds the "More" screen as a list of section headers and feature rows and hands it to
 * NewMoreAdapter; gift card, gift meal, referral and WiFi rows appear only when their feature
 * checks pass. Taps come back through onListItemClickListener, which either starts an activity or
 * first checks login or restaurant selection. A failed check shows a CommonAlertDialog and records
 * in currentDialogAction which prompt is open, so onDialogButtonClicked knows what the button
 * means. The Facebook popup creates a CallbackManager that onActivityResult forwards to, and the
 * isFacebookSharing flag lets onActivityResult tell a share result apart from other returning
 * results. Either path may start AddSocialCouponTask, which on success moves to the offer list
 * through the host activity's callback.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RestoDrawerItem;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class NewMoreFragment extends Fragment implements NewMoreAdapter.onClickListener, RestoCustomListener {

    /**
     * Codes stored in currentDialogAction to say which follow-up a dialog button should trigger; 0
     * means the dialog has no follow-up.
     */
    private final int DIALOG_ACTION_userLogin = 5;
    private static final int DIALOG_ACTION_WiFiOnOff = 9;
    private static final int DIALOG_ACTION_SelectRest = 10;
    /**
     * Assigned in onAttach only when the host activity implements MenuHomeNavigationListener; it
     * is used by giftMeal and by the coupon task's success path.
     */
    MenuHomeNavigationListener callBack;
    /**
     * Set just before each CommonAlertDialog is shown and reset to 0 once its action has run, so a
     * later dialog is not mistaken for an earlier one.
     */
    int currentDialogAction = 0;
    ListView listView;
    View rootView;
    Typeface typeface;

    CallbackManager fbShareCallbackManager = null;
    /**
     * True from a tap on the share button until the next onActivityResult, which clears it after
     * deciding whether to grant the "SM" coupon.
     */
    boolean isFacebookSharing = false;
    /**
     * Must match the adapter's test of menu type 1 for header rows.
     */
    private final int MENU_TYPE_HEADER = 1;
    private final int MENU_TYPE_MENU = 2;
    private boolean isLoggedInUser;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        rootView = inflater.inflate(R.layout.fragment_new_more_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        // The font is used only for the popup title in showFBLikeShareDialog.
        typeface = Typeface.createFromAsset(getActivity()
                .getAssets(), "font.otf");
        // Called after listView is found, because setUpMenuList installs the adapter on it.
        setUpMenuList();

        return rootView;
    }

    /**
     * Returns false and opens a login prompt when no user is logged in. onDialogButtonClicked
     * opens the login screen when the button it reports is not the positive one.
     */
    private boolean validateUserLogin() {
        boolean status = true;
        if (isLoggedInUser == false) {
            status = false;
            currentDialogAction = DIALOG_ACTION_userLogin;
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
            commonAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgLoginUser), getResources().getString(R.string.lblOk), "Login");
        }
        return status;
    }

    /**
     * Rebuilds the whole list and installs a fresh adapter on every call. handleWifiFeature calls
     * it again so the WiFi label reflects the new preference. It also refreshes isLoggedInUser.
     */
    public void setUpMenuList() {
        isLoggedInUser = AndroidAppUtil.isUserLoggedIn(getActivity());
        ArrayList<RestoDrawerItem> list = new ArrayList<>();
        // Header rows carry a null feature, so the adapter ignores taps on them. The divider value
        // 8 equals View.GONE.
        list.add(getRestoDrawerItem(null, "NOTIFICATION", 0, MENU_TYPE_HEADER, 8));
        list.add(getRestoDrawerItem(RestoFeature.NOTIFICATION, "Notifications", R.drawable.im_notification, MENU_TYPE_MENU, View.VISIBLE));

        boolean enableGiftCard = FeatureUtil.isGiftCardFeatureEnabled(getActivity());
        boolean enableGiftMeal = FeatureUtil.isGiftMealFeatureEnabled(getActivity());
        boolean enableReferAFreind = FeatureUtil.isReferralFeatureEnabled(getActivity());
        // The promotions header is added only when at least one of its three entries will follow
        // it.
        if (enableGiftCard || enableGiftMeal || enableReferAFreind) {

            list.add(getRestoDrawerItem(null, "PRAMOTIONS", 0, MENU_TYPE_HEADER, 8));
            if (enableGiftCard) {
                list.add(getRestoDrawerItem(RestoFeature.GIFT_CARD, "Gift Card", R.drawable.im_giftcard, MENU_TYPE_MENU, View.VISIBLE));
            }
            if (enableGiftMeal) {
                list.add(getRestoDrawerItem(RestoFeature.GIFT_MEAL, "Gift A meal", R.drawable.im_giftmeal, MENU_TYPE_MENU, View.VISIBLE));
            }
            if (enableReferAFreind) {
                // The last row of a section passes View.GONE for its divider, so no line is drawn
                // before the next header.
                list.add(getRestoDrawerItem(RestoFeature.REFER_FRIEND, "Refer A Friend", R.drawable.im_ref_friend, MENU_TYPE_MENU, 8));
            }
        }

        list.add(getRestoDrawerItem(null, "RESTAURANT INFO", 0, MENU_TYPE_HEADER, 8));
        list.add(getRestoDrawerItem(RestoFeature.CALL, "Call", R.drawable.im_call, MENU_TYPE_MENU, View.VISIBLE));
        list.add(getRestoDrawerItem(RestoFeature.DIRECTIONS, "Direction", R.drawable.im_direction, MENU_TYPE_MENU, View.VISIBLE));
        list.add(getRestoDrawerItem(RestoFeature.RESTAURANT_HOURS, "Restaurant Hours", R.drawable.im_resthrs, MENU_TYPE_MENU, 8));

        list.add(getRestoDrawerItem(null, "LIKE AND FEEDBACK", 0, MENU_TYPE_HEADER, 8));
        list.add(getRestoDrawerItem(RestoFeature.FACEBOOK_LIKESHARE, "Like Us Facebook", R.drawable.im_fblike, MENU_TYPE_MENU, View.VISIBLE));
        list.add(getRestoDrawerItem(RestoFeature.FEEDBACK, "Feedback", R.drawable.im_feedback, MENU_TYPE_MENU, View.VISIBLE));

        boolean isEnableWifiFeature = FeatureUtil.isWifiFeatureEnabled(getActivity());
        if (isEnableWifiFeature) {
            // The label shows the user's stored WiFi preference, not whether the feature is
            // available; availability decides only whether the row appears at all.
            String wifiFeatureStr = "WIFI(OFF)";
            AppService appService = new AppService(FacebookSdk.getApplicationContext());
            boolean wifiUserPref = appService.isWifiFeatureEnabledByUser();
            if (wifiUserPref) {
                wifiFeatureStr = "WIFI(ON)";
            }
            list.add(getRestoDrawerItem(RestoFeature.WIFI, wifiFeatureStr, R.drawable.im_wifi, MENU_TYPE_MENU, View.GONE));
        }
        // The fragment is the adapter's click listener, so taps arrive in onListItemClickListener.
        NewMoreAdapter mMoreFeatureAdapter = new NewMoreAdapter(getActivity(), list,this);
        listView.setAdapter(mMoreFeatureAdapter);
    }

    /**
     * Packs the five row attributes into a RestoDrawerItem. mDivederVisible must be a View
     * visibility constant, because the adapter passes it to setVisibility unchanged.
     */
    public RestoDrawerItem getRestoDrawerItem(RestoFeature mRestoFeature, String mMenuName, int mDrawable, int mMenuType, int mDivederVisible) {
        RestoDrawerItem mRestoDrawerItem = new RestoDrawerItem();
        mRestoDrawerItem.setRestoFeature(mRestoFeature);
        mRestoDrawerItem.setText(mMenuName);
        mRestoDrawerItem.setImgResourceId(mDrawable);
        mRestoDrawerItem.setMenuType(mMenuType);
        mRestoDrawerItem.setDeviderVisible(mDivederVisible);
        return mRestoDrawerItem;
    }

    @Override
    public void onListItemClickListener(RestoFeature restoFeature) {
        // Switching on a null enum would throw, but the adapter calls this only for rows with a
        // non-null feature.
        switch (restoFeature) {
            case GIFT_CARD: {
                Intent intent = new Intent(getActivity(), GiftCardActivity.class);
                intent.putExtra("isFromRestaurantSelection", false);
                // CLEAR_TOP reuses an existing GiftCardActivity in the task instead of stacking
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);

                break;
            }
            case GIFT_MEAL: {
                giftMeal();
                break;
            }
            case REFER_FRIEND: {
                getActivity().startActivity(new Intent(getActivity(), ReferralFriendListActivity.class));
                break;
            }
            case CALL: {
                // Call, directions and hours all need a selected restaurant; without one,
                // validateRestaurantSelection shows the selection prompt instead.
                if (validateRestaurantSelection()) {
                    RestaurantService restaurantService = new RestaurantService(getActivity());
                    restaurantService.makeCallToRestaurant(getActivity());
                }
                break;
            }
            case DIRECTIONS: {
                if (validateRestaurantSelection()) {
                    showDirection();
                }
                break;
            }
            case RESTAURANT_HOURS: {
                if (validateRestaurantSelection()) {
                    CalenderService calenderService = new CalenderService(getActivity());
                    calenderService.navigateToRestaurantHrsActivity(0, 0, 0, false, null);
                }
                break;
            }
            case FACEBOOK_LIKESHARE: {
                showFBLikeShareDialog();
                break;
            }
            case FEEDBACK: {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            }
            case NOTIFICATION: {
                startActivity(new Intent(getActivity(), NewNotificationActivity.class));
                break;
            }
            case WIFI: {
                // The message offers the opposite of the current preference: the "disable" text
                // when WiFi is on and the "enable" text when it is off. Confirming it leads
                // onDialogButtonClicked to handleWifiFeature, which flips the preference.
                String msg = getResources().getString(R.string.msgWifiDisable);
                AppService appService = new AppService(FacebookSdk.getApplicationContext());
                boolean wifiUserPref = appService.isWifiFeatureEnabledByUser();
                if (wifiUserPref == false) {
                    msg = getResources().getString(R.string.msgWifiEnable);
                }

                currentDialogAction = DIALOG_ACTION_WiFiOnOff;
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
                commonAlertDialog.showDialog(getActivity(), msg, "Yes",
                        "No");
            }
        }
    }

    /**
     * Any selected restaurant id above zero counts as selected. Zero or a negative id opens a
     * prompt whose non-positive button leads to the restaurant selection screen.
     */
    private boolean validateRestaurantSelection() {
        boolean status = (RestoAppCache.getAppState(getActivity()).getSelectedRestoId() > 0);
        if (status == false) {
            currentDialogAction = DIALOG_ACTION_SelectRest;
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
            commonAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgSelectRestaurant), getResources().getString(R.string.lblOk), "Select Restaurant");
        }
        return status;
    }


    /**
     * Opens a maps app with a geo query built from the restaurant's address. For example, address
     * line "L", address "C" and zip "Z" give "geo:0,0?q=L C,Z"; with a blank zip the ",Z" part is
     * dropped.
     */
    private void showDirection() {
        if (validateRestaurantSelection()) {
            RestaurantService restaurantService = new RestaurantService(FacebookSdk.getApplicationContext());
            RestaurantData restaurantData = restaurantService.getRestaurantData(RestoAppCache.getAppState(FacebookSdk.getApplicationContext()).getSelectedRestoId());
            // The lookup is abandoned only when both address fields are blank; one filled field is
            // enough to build a query.
            if (AndroidAppUtil.isBlank(restaurantData.getAddress1()) && AndroidAppUtil.isBlank(restaurantData.getAddress1line())) {
                // Resetting the action makes the info dialog's buttons do nothing in
                // onDialogButtonClicked.
                currentDialogAction = 0;
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
                commonAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgRestoAddressNotAvailabel), getResources().getString(R.string.lblOk), null);
                return;
            }
            String geoURLStr = "geo:0,0?q=" + restaurantData.getAddress1line() + " " + restaurantData.getAddress1();
            if (AndroidAppUtil.isBlank(restaurantData.getZipCode()) == false) {
                geoURLStr += "," + restaurantData.getZipCode();
            }
            Uri geoLocation = Uri.parse(geoURLStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);
            // resolveActivity returns null when no installed app can handle the geo URI, which
            // opens the install-maps message instead of starting the intent.
            if (getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
                startActivity(intent);
            } else {
                currentDialogAction = 0;
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
                commonAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgInstallGMap), getResources().getString(R.string.lblOk), null);
            }
        }
    }


    /**
     * Checks run in order: login first, then restaurant selection, then pending data sync. The
     * first check that fails stops the flow, and only the first failed check shows its prompt.
     */
    private void giftMeal() {
        if (validateUserLogin()) {
            if (validateRestaurantSelection()) {
                SyncService syncService = new SyncService(FacebookSdk.getApplicationContext());
                // While menu item changes are still flagged as pending, the gift flow is refused
                // with a toast so the menu is not shown with stale data.
                boolean hasRestoMenuItemUpdate = syncService.getChangeFlag("hasChangesForMenuItem");
                if (hasRestoMenuItemUpdate == true) {
                    Toast.makeText(getActivity(), "Please wait.Restaurant data update is in progress.", Toast.LENGTH_LONG).show();
                    return;
                }

                OrderService orderService = new OrderService(FacebookSdk.getApplicationContext());
                // Marks the coming order as a gift meal before navigating to the menu list through
                // the host activity.
                orderService.setGiftAMeal("Y");

                callBack.onNavigate2MenuList();
            }
        }
    }


    @Override
    public void onItemSelected(int listId, int selectedPosition, int selectedId) {

    }

    @Override
    public void onDialogButtonClicked(boolean isPositiveButton) {
        // Login and restaurant selection act on the non-positive button, while the WiFi prompt
        // acts only on the positive ("Yes") button.
        if (isPositiveButton == false)
            switch (currentDialogAction) {
                case DIALOG_ACTION_userLogin: {
                    navigateUserLoginActivity();
                    break;
                }
                case DIALOG_ACTION_SelectRest: {
                    // The action is cleared before navigating so that a later dialog does not
                    // repeat the navigation.
                    currentDialogAction = 0;
                    ((CommonActionBarActivity) getActivity()).navigateToRestaurantSelectionActivity();
                    break;
                }
            }
        else if (currentDialogAction == DIALOG_ACTION_WiFiOnOff) {
            currentDialogAction = 0;
            handleWifiFeature();
        }

    }

    /**
     * Inverts the stored WiFi preference and saves it. Turning it off deletes every WiFi
     * configuration made by RestoWifiManager. Turning it on configures WiFi for each restaurant
     * from getRestaurantList_app. The menu is rebuilt afterwards so the row label changes between
     * ON and OFF.
     */
    private void handleWifiFeature() {
        AppService appService = new AppService(FacebookSdk.getApplicationContext());
        boolean isEnableWifiFeature = appService.isWifiFeatureEnabledByUser();
        isEnableWifiFeature = (isEnableWifiFeature == false);
        appService.updateWifiUserPref(isEnableWifiFeature);
        if (isEnableWifiFeature == false) {
            new RestoWifiManager(getActivity()).deleteAllWifiConfiguration();
        } else {
            RestaurantService restaurantService = new RestaurantService(FacebookSdk.getApplicationContext());
            ArrayList<RestaurantData> resList = restaurantService.getRestaurantList_app();
            RestoWifiManager restoWifiManager = new RestoWifiManager(getActivity());
            for (RestaurantData restaurantData : resList) {
                restoWifiManager.configureWifi(restaurantData);
            }
        }
        setUpMenuList();
    }

    public void navigateUserLoginActivity() {
        PersonService personService = new PersonService(getActivity());
        personService.navigateToUserLoginActivity(false);
    }

    @Override
    public void onDateTimeSelected(long selectedDateTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryOptionSelected) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String errMsg) {

    }

    @Override
    public void onPaymentCompleted(boolean status, String errMsg) {

    }

    /**
     * Shows a popup with a Like button for the configured Facebook page and a share button for the
     * configured link. Its colours come from the app customization values and its title is the
     * selected restaurant name.
     */
    public void showFBLikeShareDialog() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.popup_fblikeshare_layout, null);
        popupView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(FacebookSdk.getApplicationContext(), "APP_CUST_BACKGROUND_COLOR"));
        popupView.findViewById(R.id.layoutHeader).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR"));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = dialogBuilder.create();
        // Zero spacing lets the custom layout fill the dialog edge to edge.
        dialog.setView(popupView, 0, 0, 0, 0);

        TextView txtViewPopupTitle = (TextView) popupView.findViewById(R.id.txtViewHeaderTitle);
        txtViewPopupTitle.setTypeface(typeface);
        txtViewPopupTitle.setTextColor(AppCustomizationUtil.getAppConfigMapValue(FacebookSdk.getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));
        String title = RestoAppCache.getAppState(getContext()).getSelectedRestoName();
        // Falls back to the app name when no restaurant name is cached.
        if (AndroidAppUtil.isBlank(title)) {
            title = getResources().getString(R.string.app_name);
        }
        txtViewPopupTitle.setText(title);

        String pageURL = RestoAppCache.getAppState(getActivity()).getFacebookPageURL();
        // The Like button is shown only when a page URL is configured; otherwise it is hidden.
        if (AndroidAppUtil.isBlank(pageURL) == false) {
            LikeView likeView = (LikeView) popupView.findViewById(R.id.likeView);
            likeView.setLikeViewStyle(LikeView.Style.BUTTON);
            likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.TOP);
            likeView.setObjectIdAndType(pageURL, LikeView.ObjectType.PAGE);
            likeView.setVisibility(View.VISIBLE);
        } else {
            popupView.findViewById(R.id.likeView).setVisibility(View.GONE);
        }

        ShareButton shareButton = (ShareButton) popupView.findViewById(R.id.btnShareFacebookButton);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the next activity result as coming from sharing, so onActivityResult does
                // not also grant the "SM" coupon for it.
                isFacebookSharing = true;
            }

        });
        String shareUrl = RestoAppCache.getAppState(FacebookSdk.getApplicationContext()).getFacebookShareURL();
        String shareText = RestoAppCache.getAppState(FacebookSdk.getApplicationContext()).getFacebookShareText();
        shareText = AndroidAppUtil.isBlank(shareText) ? "" : shareText;
        // A blank share URL falls back to the page URL. If both are blank, the content URL is left
        // null and only the description is shared.
        shareUrl = AndroidAppUtil.isBlank(shareUrl) ? pageURL : shareUrl;
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentDescription(shareText)
                .setContentUrl(AndroidAppUtil.isBlank(shareUrl) ? null : Uri.parse(shareUrl))
                .build();
        shareButton.setShareContent(shareLinkContent);
        // A new manager is created on each popup and replaces the previous one. onActivityResult
        // forwards results to the latest manager so the share callback can fire.
        fbShareCallbackManager = CallbackManager.Factory.create();
        shareButton.registerCallback(fbShareCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A successful share grants the "SS" social coupon, but only to a logged-in user.
                if (isLoggedInUser)
                    new AddSocialCouponTask(getActivity(), true, "SS").execute();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }

        });
        View btnMessageQuit = popupView.findViewById(R.id.btnQuitPopup);
        btnMessageQuit.setVisibility(View.VISIBLE);
        btnMessageQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity would fail, so the popup is skipped in that
        // case.
        if (getActivity().isFinishing() == false)
            dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login may change while the fragment is off screen, and the coupon checks depend on this
        // flag.
        isLoggedInUser = AndroidAppUtil.isUserLoggedIn(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the cast fails, the error is only logged and callBack stays unassigned.
            callBack = (MenuHomeNavigationListener) activity;
        } catch (ClassCastException e) {
            Log.i("Error", "class CastExecption");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded first so that Facebook share callbacks run before the coupon check
        // below.
        if (fbShareCallbackManager != null) {
            fbShareCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Any RESULT_OK for a logged-in user that did not come from the share button grants the
        // "SM" coupon. For example, a share-button result with RESULT_OK grants nothing here,
        // because isFacebookSharing is still true.
        if ((resultCode == Activity.RESULT_OK) && (isLoggedInUser == true) && (isFacebookSharing == false)) {
            new AddSocialCouponTask(getActivity(), true, "SM").execute();
        }

        // Cleared after every result, so the flag applies to one returning result only.
        isFacebookSharing = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Requests a social coupon of the given type in the background. It shows any
     * ApplicationException message as a toast, and on success moves the host to the offer list.
     */
    public class AddSocialCouponTask extends RestoCommonTask {
        boolean status;
        String errorMsg = null;
        String couponType;

        public AddSocialCouponTask(Activity actContext, boolean showProgressBar, String couponType) {
            super(actContext, showProgressBar);
            this.couponType = couponType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CouponService couponService = new CouponService(appContext);
                // An ApplicationException leaves status false and keeps its message for
                // onPostExecute.
                status = couponService.addSocialCoupon(couponType);
            } catch (ApplicationException e) {
                this.errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A failure without a message is silent; only a non-blank error message shows a toast.
            if (status == false) {
                if (AndroidAppUtil.isBlank(errorMsg) == false) {
                    Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
                }
            } else {
                callBack.onNavigate2OfferList();
            }
        }


    }
}
