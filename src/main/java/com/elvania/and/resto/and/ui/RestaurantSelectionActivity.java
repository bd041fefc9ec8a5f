/*
 * Runs the restaurant selection screen, built from a four-page pager (nearby, favorite, visited,
 * map), a left drawer of account features and a right drawer of filters. On creation it either
 * downloads the whole restaurant deployment list or pulls changes to a stored one. When started
 * with "fromLaunch", it either takes one GPS fix through GoogleApiClient or makes the user pick a
 * location. It tells the page fragments about changes through local broadcasts ("OnMarkFavRest",
 * "ListFilter", "RefreshMap", "ShowOnMap"). Dialog answers are routed through currentDialogAction,
 * which is set before each CommonAlertDialog is shown and read in onDialogButtonClicked.
 */
package com.elvania.and.resto.and.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.GeoCoderTask;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.elvania.and.resto.vo.RestoDrawerItem;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Acts as the callback target for the page fragments, the location dialog and the Play services
 * client, so all of their events are handled here.
 */
public class RestaurantSelectionActivity extends CommonActivity4MasterApp implements RestoCustomListener,
		LocationDialogFragment.OnLocationSet,MasterRestSelectionListener ,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,MapRestListFragment.OnpinLocationChagedListener{

	/**
	 * Values stored in currentDialogAction so onDialogButtonClicked knows which dialog was
	 * answered; 0 means no pending action.
	 */
	private static final int DIALOG_ACTION_logout = 1;
	private static final int DIALOG_ACTION_userLogin = 2;
	private static final int DIALOG_ACTION_EnableGps = 3;

	/**
	 * Request code matched in onActivityResult for the result of SearchRestaurantActivity.
	 */
	private int REQUEST_CODE_SearchRestaurant = 212;

	ViewPager mviewPager;
	TabLayout tabLayout;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle actionBarDrawerToggle;
	/**
	 * Set true by onStop and onRestaurantSelected so that the next onResume runs
	 * UpdateRestOpenCloseStatusTask; nothing here sets it back to false.
	 */
	boolean syncRestOpenCloseStatus = false;
	/**
	 * Set by locListener on the first fix; the 10-second timeout in requestLocationUpdates reads
	 * it to decide whether to give up.
	 */
	boolean locationFound = false;
	MenuItem menuFilter;
	/**
	 * Created lazily in requestLocationUpdates; it is dismissed by the timeout or handed to
	 * GeoCoderTask along with the fix.
	 */
	ProgressDialog pDialog;
	GoogleApiClient apiClient;
	/**
	 * The timeout handler and runnable are cleared by whichever comes first: the first fix, the
	 * timeout itself or onDestroy.
	 */
	Handler handler;
	Runnable runnable;
	/**
	 * Stays true for 2000 ms after a first back press; a second press inside that window closes
	 * the screen.
	 */
	boolean doubleBackToExitPressedOnce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before any LikeView is inflated in showFBLikeShareDialog.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_restaurant_selection_layout);
		setUpToolbar();

		// Clears the stored open/close flag on start, as onRestaurantSelected does before it
		// selects a restaurant.
		new AppService(this).setRestOpenCloseStatus(false);
		setCustomTitleWithoutRestName(getResources().getString(R.string.app_name));

		MasterAppFragmentPagerAdapter fragmentPagerAdapter = new MasterAppFragmentPagerAdapter(getSupportFragmentManager());
        mviewPager = findViewById(R.id.container);
		// Keeps two pages on each side alive. From page 1 or 2 all four pages stay built, but from
		// page 0 the map page (3) falls outside the range and its state is released by the
		// adapter.
		mviewPager.setOffscreenPageLimit(2);
		mviewPager.setAdapter(fragmentPagerAdapter);
		tabLayout = findViewById(R.id.tabs);
		// Tab labels come from MasterAppFragmentPagerAdapter.getPageTitle.
		tabLayout.setupWithViewPager(mviewPager);

		drawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);

		// The toggle's open and close callbacks retitle the toolbar and rebuild the menu for each
		// drawer state.
		actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.app_name,R.string.app_name){
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				boolean filterDrawer;

				// The right drawer holds the filters; any other drawer is treated as the options
				// drawer.
				if(drawerView.getId()==R.id.right_drawer){
					filterDrawer=true;
				}else{
					filterDrawer=false;
				}
				setCustomTitleWithoutRestName(filterDrawer?"Filters":"Select Option");

				if(filterDrawer){
					// A fresh FilterAdapter is built each time the filter drawer opens.
					setupFilters();
				}
				// Causes onCreateOptionsMenu to run again, which sets item visibility from the
				// drawer that is now open.
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				setCustomTitleWithoutRestName(getResources().getString(R.string.app_name));
				invalidateOptionsMenu();
			}
		};

		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		ListView drawerListView = findViewById(R.id.left_drawer);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes before the feature runs, so a screen that the feature starts
                // opens over a closed drawer.
                drawerLayout.closeDrawers();
                RestoDrawerItem drawerItem =  (RestoDrawerItem) parent.getItemAtPosition(position);
                onDrawerItemSelected(drawerItem.getRestoFeature());
            }
        });

		// With no stored restaurants, the full list is downloaded behind a progress bar; otherwise
		// only changes are fetched, with no progress bar.
		if(!new RestaurantDeploymentService(getApplicationContext()).isMasterAppRestAvailable()) {
			DownloadRestDeploymentList displayTask = new DownloadRestDeploymentList(this, true);
			displayTask.execute();
		}else{
			new UpdateRestaurantChangesTask(this, false).execute();
		}
		// Location handling runs only when the launching intent carries fromLaunch=true.
		if(getIntent().getBooleanExtra("fromLaunch", false)) {
			// If GPS-based location is chosen, a fix is fetched; otherwise, if no location filter
			// is set, a dialog that cannot be cancelled forces the user to pick one.
			if (new AppService(this).isGpsLocationSet()) {

				// Once connected, the client calls onConnected, which checks permissions and
				// starts requestLocationUpdates.
				apiClient = new GoogleApiClient.Builder(this, this, this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(LocationServices.API)
						.build();

				// When both the GPS and the network providers are off, the user is asked to enable
				// them, and a Yes answer is handled by the DIALOG_ACTION_EnableGps case in
				// onDialogButtonClicked.
				if (!AndroidAppUtil.isGpsProviderEnabled(this) && !AndroidAppUtil.isNetworkProviderEnabled(this)) {
					currentDialogAction = DIALOG_ACTION_EnableGps;
					new CommonAlertDialog(this).showDialog(this, "Location services are not enabled.Do you want to enable location services?", "Yes", "No");
				} else {
					apiClient.connect();
				}

			} else if (!new AppService(getApplicationContext()).isLocationFilterSet()) {
				LocationDialogFragment dialogFragment = new LocationDialogFragment();
				dialogFragment.setCancelable(false);
				dialogFragment.show(getSupportFragmentManager(), "Set Location");
			}
		}
		// Checked last, so the upgrade dialog is shown after any location dialog started above.
		if(new AppService(this).forceUpgrade()){
			showForcedUpgradeDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawer list is rebuilt on every resume so the Register/Login/Logout entries match
		// the login status after the user returns from those screens.
		SearchRestoDrawerBaseAdapter baseAdapter = new SearchRestoDrawerBaseAdapter(populateDrawerList(), this);
		ListView drawerListView = findViewById(R.id.left_drawer);
        drawerListView.setAdapter(baseAdapter);
        // Refreshes open/close status after the user comes back from a restaurant or from another
        // app.
        if(syncRestOpenCloseStatus){
			UpdateRestOpenCloseStatusTask task = new UpdateRestOpenCloseStatusTask(this);
			task.execute();
		}
	}

	public void setupFilters() {
		FilterAdapter filterAdapter = new FilterAdapter(this);
		ListView listViewFilter = findViewById(R.id.listviewFilters);
        listViewFilter.setAdapter(filterAdapter);
	}

	/**
	 * Reads the chosen cuisine, order type and sort option from the adapter and saves them. It
	 * then sends OnMarkFavRest for the lists, and sends ListFilter as well when the map page
	 * (index 3) is showing.
	 */
	public void onClickOfApplyFilterButton(View view) {
		FilterAdapter filterAdapter = ((FilterAdapter)((ListView)findViewById(R.id.listviewFilters)).getAdapter());
		Set<String> cuisionFilter = filterAdapter.getCuisionFilterSet();
		Set<String> orderTypeFilter = filterAdapter.getOrderTypeFilterSet();
		new AppService(getApplicationContext()).saveFilters(orderTypeFilter,cuisionFilter);
		new AppService(getApplicationContext()).setSortFilter(filterAdapter.getSelectedSortOption());
		drawerLayout.closeDrawer(GravityCompat.END);
		broadcastChanges();
		if(mviewPager.getCurrentItem() == 3){
			broadcastFilter();
		}
	}

    /**
     * Saving null sets clears both filter sets and the sort option. Only OnMarkFavRest is sent,
     * whichever page is current.
     */
    public void onClickOfClearFilterButton(View view) {
        new AppService(getApplicationContext()).saveFilters(null, null);
		new AppService(getApplicationContext()).setSortFilter(null);
        broadcastChanges();
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    /**
     * A login status of 1 counts as logged in. Register is added only for other values, and the
     * last entry is Logout for status 1 and Login otherwise. Example: a logged-out user sees
     * Register, Gift Card, Coupons, Loyalty, Like and Login.
     */
    private ArrayList<RestoDrawerItem> populateDrawerList() {
        ArrayList<RestoDrawerItem> restoDrawerList = new ArrayList<>();
        if(AndroidAppUtil.getUserLogInStatus(getApplicationContext()) != 1) {
            restoDrawerList.add(getDrawerItem(RestoFeature.REGISTER, R.drawable.drawer_register_selector, getResources().getString(R.string.lblRegNewUser)));
        }
        restoDrawerList.add(getDrawerItem(RestoFeature.GIFT_CARD, R.drawable.ic_giftcard, getResources().getString(R.string.lblGiftCard)));
        restoDrawerList.add(getDrawerItem(RestoFeature.COUPONS, R.drawable.drawer_coupon_selector, getResources().getString(R.string.lblCoupons)));
        restoDrawerList.add(getDrawerItem(RestoFeature.LOYALTY_POINT, R.drawable.drawer_lps_selector, getResources().getString(R.string.lblLoyaltiPoint)));

        restoDrawerList.add(getDrawerItem(RestoFeature.FACEBOOK_LIKESHARE, R.drawable.ic_likeshare, getResources().getString(R.string.lblLike)));

        if(AndroidAppUtil.getUserLogInStatus(this) == 1) {
            restoDrawerList.add(getDrawerItem(RestoFeature.LOGOUT, R.drawable.drawer_logout_selector, getResources().getString(R.string.lblLogout)));
        } else {
            restoDrawerList.add(getDrawerItem(RestoFeature.LOGIN, R.drawable.drawer_login_selector, getResources().getString(R.string.lblLogin)));
        }
        return restoDrawerList;
    }

    private RestoDrawerItem getDrawerItem(RestoFeature feature, int imgResource, String text) {
        RestoDrawerItem restoDrawerItem = new RestoDrawerItem();
        restoDrawerItem.setRestoFeature(feature);
        restoDrawerItem.setText(text);
        restoDrawerItem.setImgResourceId(imgResource);
        return  restoDrawerItem;
    }

	/**
	 * Resets the stored order info and navigation before SelectRestaurantTask runs, and sets
	 * syncRestOpenCloseStatus so the next resume refreshes open/close status.
	 */
	@Override
	public void onRestaurantSelected(RestaurantDeploymentData restaurantDeploymentData) {
		new OrderService(getApplicationContext()).saveOrderInfo(0L, 0L,"N", true);
		new OrderService(getApplicationContext()).resetNavigation();
		new OrderService(getApplicationContext()).setOnlyFirstTime(true);
		SelectRestaurantTask selectRestaurantTask = new SelectRestaurantTask(this, true, restaurantDeploymentData, true);
		selectRestaurantTask.execute();
		syncRestOpenCloseStatus = true;
		new AppService(this).setRestOpenCloseStatus(false);
	}

	@Override
	public void onShowMap(RestaurantDeploymentData restaurantDeploymentData) {
				mviewPager.setCurrentItem(3);
				Intent intent = new Intent("ShowOnMap");
				intent.putExtra("restaurantDepId",restaurantDeploymentData.getDeploymentId());
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Permissions are requested only when neither fine nor coarse location is granted. Request
		// code 1010 is matched in onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},1010);
		}else{
			requestLocationUpdates();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 1010){
			// Only grantResults[0], the fine-location entry of the request, is checked. An empty
			// result array, as on a cancelled request, leads to the toast.
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				requestLocationUpdates();
			}else{
				Toast.makeText(this,"Grant location permisssion to see nearby restaurant.",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Shows a progress dialog, arms a 10-second timeout and asks for updates every second;
	 * locListener keeps the first fix and stops the updates.
	 */
	private void requestLocationUpdates() {

		// An existing dialog is reused, so repeated calls do not stack dialogs.
		if(pDialog == null){
			pDialog  = new ProgressDialog(this);
			pDialog.setMessage("Please wait.Getting nearby location.");
		}

		// gives up if no location arrives within 10 seconds
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// With no fix yet, the dialog is dropped and updates are stopped so the client
				// does not keep running after the user is told to set a location manually.
				if(!locationFound){
					if (pDialog != null) {
						pDialog.dismiss();
						pDialog = null;
					}
					Toast.makeText(RestaurantSelectionActivity.this,"We could not locate your location.Please set your location manually.",Toast.LENGTH_LONG).show();
					LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locListener);
					apiClient.disconnect();
				}
				// The runnable clears its own references, so later calls from locListener or
				// onDestroy find nothing left to cancel.
				if(handler != null)
					handler.removeCallbacks(runnable);
				handler = null;
				runnable = null;
			}
		};
		handler.postDelayed(runnable, 10000);

		LocationRequest locationRequest = new LocationRequest();
		// Both intervals are 1000 ms, but only the first update is used before the listener
		// unregisters.
		locationRequest.setInterval(1000);
		locationRequest.setFastestInterval(1000);

		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locListener);
		// The dialog is shown after the request is made and stays up until the timeout or
		// GeoCoderTask ends it.
		pDialog.show();
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Makes the next onResume refresh open/close status, because the data may be stale after
		// the screen was hidden.
		syncRestOpenCloseStatus = true;
	}

	@Override
	protected void onDestroy(){
		// The pending timeout is removed so it cannot run on a destroyed activity. Updates are
		// removed only when the client is still connected, because the listener and the timeout
		// disconnect it themselves.
		if(handler != null)
			handler.removeCallbacks(runnable);
		handler = null;
		runnable = null;
		if (apiClient != null && apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locListener);
			apiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The home action is hidden on this screen, since this screen is the starting point.
		menu.findItem(R.id.action_home).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Depends on menuFilter, which is assigned in onCreateOptionsMenu, so it may only be called
	 * after the menu has been inflated.
	 */
	private void setFilterVisibility(boolean isVisible){
		menuFilter.setVisible(isVisible);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.application_menu, menu);
		MenuItem menuSearhRest = menu.findItem(R.id.action_search_rest);

		menuFilter = menu.findItem(R.id.action_filter);

		// The icon shows whether any filter is saved and is refreshed whenever a drawer opens or
		// closes, because each of those events rebuilds the menu.
		menuFilter.setIcon(new AppService(getApplicationContext()).isFilterApplied()? R.drawable.ic_filter_applied:R.drawable.ic_filter);


		// Left drawer open hides filter, search and set-location. Right drawer open keeps only
		// filter. With no drawer open, all three are shown.
		if(drawerLayout.isDrawerOpen(GravityCompat.START)){
			setFilterVisibility(false);
			menuSearhRest.setVisible(false);
			menu.findItem(R.id.action_setlocation).setVisible(false);

		}else if(drawerLayout.isDrawerOpen(GravityCompat.END)){
			setFilterVisibility(true);
			menuSearhRest.setVisible(false);
			menu.findItem(R.id.action_setlocation).setVisible(false);
		}else{
			setFilterVisibility(true);
			menuSearhRest.setVisible(true);
			menu.findItem(R.id.action_setlocation).setVisible(true);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// While the filter drawer is open, any action item only closes it, which lets the filter
		// icon toggle the drawer.
		if(drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawer(GravityCompat.END);
		}else if(item.getItemId() == R.id.action_filter){
			if(drawerLayout.isDrawerOpen(GravityCompat.END)) {
				drawerLayout.closeDrawer(GravityCompat.END);
			}else{
				drawerLayout.openDrawer(GravityCompat.END);
			}
		}else if(item.getItemId() == R.id.action_search_rest){
			Intent intent = new Intent(this, SearchRestaurantActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SearchRestaurant);
		}else if(actionBarDrawerToggle.onOptionsItemSelected(item)) {
			drawerLayout.closeDrawer(GravityCompat.END);
		}else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Every case except LOGOUT and FACEBOOK_LIKESHARE first switches the app config and resets the
	 * selected restaurant id to 0 before it navigates. LOYALTY_POINT also requires a logged-in
	 * user.
	 */
	public void onDrawerItemSelected(RestoFeature restoFeature) {
		switch (restoFeature) {
			case LOGIN:
				new AppService(getApplicationContext()).changeAppConfig(2, 37, "api.service.example");
				new AppService(getApplicationContext()).changeSelectedRestaurantId(0);
				new PersonService(this).navigateToUserLoginActivity(true);
				break;
			case COUPONS:
				new AppService(getApplicationContext()).changeAppConfig(2, 37, "api.service.example");
				new AppService(getApplicationContext()).changeSelectedRestaurantId(0);
				new CouponService(this).navigate2Coupons4MasterApp(false);
				break;
			case CREDIT:
				new AppService(getApplicationContext()).changeAppConfig(2, 37, "api.service.example");
				new AppService(getApplicationContext()).changeSelectedRestaurantId(0);
				new CreditService(this).navigate2Credits4MasterApp(false);
				break;
			case LOYALTY_POINT:
				new AppService(getApplicationContext()).changeAppConfig(2, 37, "api.service.example");
				new AppService(getApplicationContext()).changeSelectedRestaurantId(0);
				if (validateUserLogin()){
					new LoyaltyPointService(this).navigate2LP4MAsterApp(false);
				}
				break;
			case REGISTER:
				new AppService(getApplicationContext()).changeAppConfig(2, 37, "api.service.example");
				new AppService(getApplicationContext()).changeSelectedRestaurantId(0);
				new PersonService(this).navigateToRegisterActivity(true);
				break;
			case GIFT_CARD:
				new AppService(getApplicationContext()).changeAppConfig(2, 37, "api.service.example");
				new AppService(getApplicationContext()).changeSelectedRestaurantId(0);
				navigateToGiftCardActivity(true);
				break;
			case  LOGOUT:
				// The logout itself runs only after a Yes answer, in the DIALOG_ACTION_logout case
				// of onDialogButtonClicked.
				currentDialogAction = DIALOG_ACTION_logout;
				new CommonAlertDialog(this).showDialog(this, "Do you want to logout?", getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
				break;
			case FACEBOOK_LIKESHARE:
				showFBLikeShareDialog();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {

	}

	@Override
	public void onDateTimeSelected(long selectedTime) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {
	}

	@Override
	public void onPaymentCompleted(boolean success, String errorMsg) {
	}

	@Override
	public void onDialogButtonClicked(boolean okClicked) {
		// Each handled action resets currentDialogAction to 0 so a later dialog cannot replay it.
		if (okClicked) {
			switch (currentDialogAction) {
				case DIALOG_ACTION_logout:
					currentDialogAction = 0;
					LogoutUserAsynkTask logoutUserAsynkTask = new LogoutUserAsynkTask(this, true);
					logoutUserAsynkTask.execute();
					break;
				case DIALOG_ACTION_EnableGps:
					currentDialogAction = 0;
					// Opens the system location settings and then connects the client; the
					// connection runs onConnected and the permission check from there.
					Intent viewIntent = new  Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(viewIntent);
					apiClient.connect();
					break;
				default:
					break;
			}
		} else {
			// In the login prompt from validateUserLogin, the negative button is labelled "Login",
			// so a negative answer leads to the login screen. OK falls through to the default case
			// and only closes the dialog.
			if (currentDialogAction == DIALOG_ACTION_userLogin) {
				new AppService(getApplicationContext()).changeAppConfig(2, 37, "api.service.example");
				new AppService(getApplicationContext()).changeSelectedRestaurantId(0);
				new PersonService(this).navigateToUserLoginActivity(true);
				currentDialogAction = 0;
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the hamburger indicator with the drawer state once the activity has been restored.
		actionBarDrawerToggle.syncState();
	}

	/**
	 * Sends OnMarkFavRest, which the list pages receive after any data or filter change.
	 */
	private void broadcastChanges(){
		Intent intent = new Intent("OnMarkFavRest");
		LocalBroadcastManager.getInstance(RestaurantSelectionActivity.this).sendBroadcast(intent);
	}

	/**
	 * Sent only when filters are applied while the map page is current.
	 */
	private void broadcastFilter(){
		Intent intent = new Intent("ListFilter");
		LocalBroadcastManager.getInstance(RestaurantSelectionActivity.this).sendBroadcast(intent);
	}

	/**
	 * Returns true for login status 1. Otherwise it records DIALOG_ACTION_userLogin, shows the
	 * login prompt and returns false, so the caller stops.
	 */
	private boolean validateUserLogin() {
		boolean result = true;
		if (AndroidAppUtil.getUserLogInStatus(getApplicationContext()) != 1) {
			result = false;
			currentDialogAction = DIALOG_ACTION_userLogin;
			new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgLoginUser), getResources().getString(R.string.lblOk), "Login");
		}
		return result;
	}

	/**
	 * Tells the map page to reload after the location changes.
	 */
	public void onLocationChange() {
		Intent intent = new Intent("RefreshMap");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/* this call back method will be call when user pick his location */
	@Override
	public void onLocationSet() {
		// Refreshes both the lists and the map after the user picks a location.
		broadcastChanges();
		onLocationChange();
	}

	/**
	 * Builds a popup with the app's theme color on the header and a LikeView set up for a page.
	 * The share button is hidden and a quit button dismisses the popup.
	 */
	public void showFBLikeShareDialog() {
		View parentView = getLayoutInflater().inflate(R.layout.popup_fblikeshare_layout, null);
		parentView.findViewById(R.id.layoutHeader).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR"));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setView(parentView ,0,0,0,0);

		TextView edLogin = parentView.findViewById(R.id.txtViewHeaderTitle);

		edLogin.setTextColor(Color.WHITE);
		edLogin.setText(getResources().getString(R.string.app_name));
		LikeView likeView = parentView.findViewById(R.id.likeView);
		likeView.setLikeViewStyle(
				LikeView.Style.BUTTON);
		likeView.setAuxiliaryViewPosition(
				LikeView.AuxiliaryViewPosition.TOP);
		likeView.setObjectIdAndType(
				"https://www.facebook.com/SamplePage-000000000",
				LikeView.ObjectType.PAGE);
		View shareButton = parentView.findViewById(R.id.btnShareFacebookButton);
		shareButton.setVisibility(View.GONE);
		TextView txtViewMsg = parentView.findViewById(R.id.txtViewMsg);
		txtViewMsg.setText(getResources().getString(R.string.msgLikeUs));

		View btnQuitPopup = parentView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Showing a dialog on a finishing activity fails because its window is going away, so the
		// dialog is skipped in that case.
		if(!RestaurantSelectionActivity.this.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing deploymentId extra reads as 0. Navigation is reset before the lookup, and if
		// no deployment matches, no restaurant is selected.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SearchRestaurant) {
			int deploymentId = data.getIntExtra("deploymentId", 0);
			new OrderService(getApplicationContext()).resetNavigation();
			RestaurantDeploymentData restaurantDeploymentData = new RestaurantDeploymentService(this).getRestaurantDeployment(deploymentId);
			if (restaurantDeploymentData != null) {
				new OrderService(getApplicationContext()).saveOrderInfo(0L, 0L, "N", true);
				new OrderService(getApplicationContext()).setOnlyFirstTime(true);
				SelectRestaurantTask selectRestaurantTask = new SelectRestaurantTask(this, true, restaurantDeploymentData, true);
				selectRestaurantTask.execute();
			}
		}
	}

	@Override
	public void onReloadAllRestaurant() {
		// Reloads the whole deployment list, with a progress bar, as onCreate does when none is
		// stored.
		DownloadRestDeploymentList displayTask = new DownloadRestDeploymentList(this, true);
		displayTask.execute();
	}

	@Override
	public void showRestaurantCalender(RestaurantDeploymentData restaurantDeploymentData) {
		new CalenderService(RestaurantSelectionActivity.this).navigateToRestaurantHrsActivity(
				restaurantDeploymentData.getRestaurantId(),restaurantDeploymentData.getFacilityId(),restaurantDeploymentData.getOrgnizationId(),true,restaurantDeploymentData.getBusinessTag());
	}

	@Override
	public void onPinChaged(boolean isVisible) {
		// The no-service warning is shown only while the map page is current.
		if(mviewPager.getCurrentItem() == 3) {
			new CommonAlertDialog(this).showDialog(this, "We do not provide service in this area.", "ok", null);
		}
	}

	@Override
	public void onBackPressed(){
		// The first press shows a toast and arms the flag; a handler clears it after 2000 ms, so
		// only a second press within that window falls through to the default back behaviour.
		if(doubleBackToExitPressedOnce){
			super.onBackPressed();
		}else{
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this,"Press again to close Foodly",Toast.LENGTH_SHORT).show();
			(new Handler()).postDelayed(new Runnable(){
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	/**
	 * Handles the first fix: it cancels the timeout and marks the location as found so the timeout
	 * cannot undo the work. It then gives the location and the progress dialog to GeoCoderTask,
	 * unregisters itself and disconnects, so only one fix is used.
	 */
	LocationListener locListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location loc) {
			if(handler != null)
				handler.removeCallbacks(runnable);
			handler = null;
			runnable = null;

			locationFound = true;

			GeoCoderTask coderTask = new GeoCoderTask(RestaurantSelectionActivity.this, null, null, true, loc, RestaurantSelectionActivity.this,null, pDialog,false);
			coderTask.execute();

			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
			apiClient.disconnect();
		}
	};

	/**
	 * Fetches the full deployment list off the main thread. A failure message is kept for
	 * onPostExecute, which shows it as a toast; success broadcasts OnMarkFavRest.
	 */
	public class DownloadRestDeploymentList extends RestoCommonTask{
		ArrayList<RestaurantDeploymentData> restDeploymentList;
		String errorMsg = null;

		public DownloadRestDeploymentList(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Called with null and 0 as arguments, for every restaurant in the list.
				restDeploymentList = new RestaurantDeploymentService(getApplicationContext()).getRestaurantDeploymentList_sync(null, 0);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (errorMsg != null) {
				Toast.makeText(RestaurantSelectionActivity.this, errorMsg, Toast.LENGTH_LONG).show();
			} else {
				broadcastChanges();
			}
		}
	}

	/**
	 * Fetches incremental restaurant changes. On failure, all change flags are reset through
	 * SyncService; the lists are told to reload only when the service reports changes.
	 */
	public class UpdateRestaurantChangesTask extends RestoCommonTask{

		boolean hasChanges = false;
		String errorMsg = null;

		public UpdateRestaurantChangesTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				hasChanges = new RestaurantDeploymentService(appContext).updateLastestRestChanges4MasterApp();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
				new SyncService(getApplicationContext()).resetAllChangeFlag();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (hasChanges) {
				broadcastChanges();
			}
		}
	}

	/**
	 * Refreshes open/close status without a progress bar. The lists are notified only when the
	 * service returns true.
	 */
	public class UpdateRestOpenCloseStatusTask extends RestoCommonTask {
		String errorMsg = null;
		boolean hasChanges = false;

		public UpdateRestOpenCloseStatusTask(Activity actContext) {
			super(actContext, false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				hasChanges = new RestaurantDeploymentService(appContext).getRestaurantOpenCloseStatus();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (hasChanges) {
				broadcastChanges();
			}
		}
	}

	/**
	 * Provides four fixed pages. Index 3 is the map, which other methods identify with
	 * getCurrentItem() == 3, so reordering the pages would break those checks.
	 */
	public class MasterAppFragmentPagerAdapter extends FragmentStatePagerAdapter {
		private int NUM_ITEMS = 4;

		public MasterAppFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// Returns total number of pages
		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) {
			// A position outside 0 to 3 yields null; the pager never asks for one because getCount
			// is 4.
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = NearbyRestListFragment.getInstance(position);
					break;
				case 1:
					fragment = FavoriteRestListFragment.getInstance(position);
					break;
				case 2:
					fragment = LastVisitedRestListFragment.getInstance(position);
					break;
				case 3:
					fragment = MapRestListFragment.getInstance(position);
					break;
				default:
					break;
			}
			return fragment;
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles for positions outside 0 to 3 stay empty.
			String str = "";
			switch (position) {
				case 0:
					str = "Near by";
					break;
				case 1:
					str = "Favorite";
					break;
				case 2:
					str = "Visited";
					break;
				case 3:
					str = "Map";
					break;
				default:
					break;
			}
			return str;
		}
	}
}
