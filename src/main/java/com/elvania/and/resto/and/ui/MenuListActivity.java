/*
 * Hosts the main restaurant screen: a side drawer of menu categories, a bottom tab bar and a
 * fragment container that shows a menu list, profile, offers or more-options fragment. Tab taps
 * call the load methods, which set the toolbar title and pass through addOrReplaceFragment; that
 * method records the shown fragment and its index and locks or unlocks the drawer to match.
 * Whether an order is in progress, read from RestoAppCache each time, decides if a cart tab is
 * inserted before the last tab, so initBottomNavigationBar, onResume and setNotifiCount must agree
 * on tab positions. Several confirmation dialogs share the inherited currentDialogAction field,
 * which onDialogButtonClicked reads to decide what a Yes or No answer means.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.common.util.AppUtil;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;

public class MenuListActivity extends CommonActionBarActivity implements RestoCustomListener, MenuHomeNavigationListener{
	
	/**
	 * Codes stored in currentDialogAction before a CommonAlertDialog is shown; they are distinct
	 * and non-zero because onDialogButtonClicked resets the field to 0 to mean no dialog is
	 * pending.
	 */
	private static final int DIALOG_ACTION_EnableWifi = 1;
	private static final int DIALOG_ACTION_BackKeyAlert4ActiveOrder = 2;
	private static final int DIALOG_ACTION_ChangeRest = 3;
	private static final int DIALOG_ACTION_CateringSupportOffline = 4;
	private static final int DIALOG_ACTION_CateringSupportBoth = 5;
	
	/**
	 * Network id taken from the launching intent when it offers Wi-Fi; stays -1 otherwise and is
	 * passed to RestoWifiManager only after the user accepts.
	 */
	int wifiNetworkId = -1;
	DrawerLayout drawerLayout;
	ListView listView ;
	ActionBarDrawerToggle actionBarDrawerToggle;
	private Fragment fragment;
	/**
	 * Menu type passed to MenuCategoryService and MenuListFragment; set to "N" or "C" by the radio
	 * group and kept across recreation by onSaveInstanceState.
	 */
	String categoryType = "N";
	/**
	 * Category handed to the next MenuListFragment; -11 is both the default and the id of the row
	 * setMenuCategoryAdapter inserts at position 0, so tapping that row restores the default.
	 */
	int currentCategoryId = -11;
	int selectedPos = 0;
	/**
	 * Index of the fragment now shown (0 menu, 1 profile, 2 offers, 3 more), not a tab position;
	 * compared in addOrReplaceFragment to pick the slide direction.
	 */
	int currentIndex = 0;
	/**
	 * Tab position to reselect in onResume; it can differ from currentIndex because the cart tab
	 * shifts the more tab from 3 to 4.
	 */
	int currentSelectTabPos = 0;
	TextView customToolbarTitle;
	String couponCode;
	AHBottomNavigation bottomNavigation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_menulist_layout);
		
		setUpCustomToolbar();
		
		// A blank or absent extra falls back to "N"; a saved value then overrides the intent so a
		// recreated screen keeps the type the user switched to.
		categoryType = AndroidAppUtil.isBlank(getIntent().getStringExtra("categoryType"))?"N":getIntent().getStringExtra("categoryType");
		if (savedInstanceState != null && !AndroidAppUtil.isBlank(savedInstanceState.getString("categoryType"))) {
			categoryType = savedInstanceState.getString("categoryType");
		}
		currentCategoryId = getIntent().getIntExtra("categoryId", -11);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer toggle swaps the toolbar title while the drawer is open and restores the
		// restaurant name, with its change-restaurant arrow in the master app, when it closes.
		actionBarDrawerToggle = new ActionBarDrawerToggle(MenuListActivity.this,drawerLayout, R.string.app_name, R.string.app_name){
			public void onDrawerOpened(View drawerView){
				super.onDrawerOpened(drawerView);
				setToolbarTitle("Select Category",false);
			}
			
			public void onDrawerClosed(View drawerView){
				super.onDrawerClosed(drawerView);
				setToolbarTitle(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoName(), AndroidAppUtil.isMasterApp());
			}
		};
		
		// Posting defers the first syncState until the layout has run; onPostCreate syncs again
		// after state restore.
		drawerLayout.post(new Runnable() {
	        @Override
	        public void run() {
	        	actionBarDrawerToggle.syncState();
	        }
	    });
		drawerLayout.setDrawerListener(actionBarDrawerToggle) ;
		
		listView = (ListView) findViewById(R.id.left_drawer);
		listView.setSelector(AppDrawableUtility.getDrawableItemBgSelector(getApplicationContext()));
		listView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_DRAWERCOLOR"));
		// A drawer tap updates currentCategoryId even when another fragment is shown, so the next
		// loadMenuListFragment opens on that category; only a visible MenuListFragment is told at
		// once.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	selectedPos = position;
	            	MenuCategoryData categoryData = (MenuCategoryData)parent.getItemAtPosition(position);
	            	currentCategoryId =  categoryData.getCategoryId();
	            	drawerLayout.closeDrawers();
	            	if (fragment instanceof MenuListFragment) {
	            		((MenuListFragment)fragment).onCategorySelected(currentCategoryId,categoryType); 
	            	}
	            }
	        });
		
		// Any catering setting other than "NO" shows the normal/catering radio group; "NO" hides
		// it, leaving categoryType at its intent or saved value.
		if (!"NO".equalsIgnoreCase(RestoAppCache.getAppState(getApplicationContext()).getCateringSupport())) {
			RadioGroup radioGroupMenuType = (RadioGroup) findViewById(R.id.radioGroupMenuType);
			radioGroupMenuType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					if (R.id.radioBtnNormalMenu == radioGroup.getCheckedRadioButtonId()) {
						categoryType = "N";
						loadMenuListFragment();
					} else {
						
						// Only "ON" switches straight to the catering menu; "OF" and "BT" ask
						// first and leave the choice to onDialogButtonClicked, and any other value
						// does nothing, so the catering button stays checked while the normal menu
						// remains.
						if ("ON".equalsIgnoreCase(RestoAppCache.getAppState(getApplicationContext()).getCateringSupport())) {
							categoryType = "C";
							loadMenuListFragment();
						} else if ("OF".equalsIgnoreCase(RestoAppCache.getAppState(getApplicationContext()).getCateringSupport())) {
							
							currentDialogAction = DIALOG_ACTION_CateringSupportOffline;
							CommonAlertDialog commonAlertDialog = new CommonAlertDialog(MenuListActivity.this,false,false,true);
							commonAlertDialog.showDialog(MenuListActivity.this, getResources().getString(R.string.msgCateringOrderConfirmation), 
									getResources().getString(R.string.lblYesNo_Yes),  getResources().getString(R.string.lblYesNo_NO));
						} else if ("BT".equalsIgnoreCase(RestoAppCache.getAppState(getApplicationContext()).getCateringSupport())) {
							
							currentDialogAction = DIALOG_ACTION_CateringSupportBoth;
							CommonAlertDialog commonAlertDialog = new CommonAlertDialog(MenuListActivity.this,false,false,true);
							commonAlertDialog.showDialog(MenuListActivity.this, "Catering Order", "Contact Restaurant",  "Online");
							
						}
					}
					
				}
			});
		} else {
			findViewById(R.id.radioGroupMenuType).setVisibility(View.GONE);
		}
		
		// Must follow the drawer, list and toggle setup, because loading the menu fills the
		// category list and sets the drawer lock state.
		loadMenuListFragment();
		// Only the first menu load gets the scroll position from the launching intent; overwriting
		// it with -1 keeps later tab switches from reusing it.
		getIntent().putExtra("menuListScrollPos", -1);
		
		// doStartUpTask must run after this, since a notification launch selects tab 2 on
		// bottomNavigation.
		initBottomNavigationBar();
		
		doStartUpTask();
	}
	
	private void setUpCustomToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setSubtitle("");
		setSupportActionBar(toolbar);
		if (!AndroidAppUtil.isMasterApp()) {
			toolbar.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_THEME_COLOR"));
			toolbar.setTitleTextColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_HEADER_TEXT_COLOR"));
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void setToolbarTitle(String title, boolean showChangeRest) {
		// The title view is looked up once and reused on later calls.
		customToolbarTitle = customToolbarTitle==null?(TextView)findViewById(R.id.customToolbarTitle):customToolbarTitle;
		customToolbarTitle.setText(title);
		if (showChangeRest) {
			customToolbarTitle.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.ic_downarrow, 0);
			customToolbarTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A positive order id means an order is in progress; switching restaurants
					// then needs confirmation, and the Yes branch in onDialogButtonClicked deletes
					// that order before navigating.
					if (RestoAppCache.getAppState(MenuListActivity.this).getCurrentAppOrderIdInProgess() >0) {
						currentDialogAction = DIALOG_ACTION_ChangeRest;
						CommonAlertDialog commonAlertDialog = new CommonAlertDialog(MenuListActivity.this);
						commonAlertDialog.showDialog(MenuListActivity.this, "There is currently active order.This will clear current order.Do you want to continue?",
								getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
					} else {
						navigateToRestaurantSelectionActivity();
					}
				}
			});
		} else {
			customToolbarTitle.setCompoundDrawablesWithIntrinsicBounds (0, 0, 0, 0);
			customToolbarTitle.setOnClickListener(null);
		}
	}
	
	private void doStartUpTask() {
		
		// Each launch extra is handled on its own: its notification is cancelled, then the
		// matching dialog, tab or popup is shown, so one intent can trigger several of them.
		boolean isWifiAvailable = getIntent().getBooleanExtra("isWifiAvailable", false);
		if (isWifiAvailable) {
			wifiNetworkId = getIntent().getIntExtra("networkId", -1);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_Wifi);
			currentDialogAction = DIALOG_ACTION_EnableWifi;
			CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
			commonAlertDialog.showDialog(this, getResources().getString(R.string.msgConnectWifi), "Yes", "No");
		} 
		
		if (getIntent().getBooleanExtra("isFromNotification", false)) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_PushCoupon);
			bottomNavigation.setCurrentItem(2);
		}
		
		
		if (getIntent().getBooleanExtra("isFBLikeCouponNotification", false)) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_FBLikeCoupon);
			showFBLikeNotification(getIntent().getStringExtra("msg"));
		}
		
		// The forced upgrade check wins; the optional upgrade dialog is considered only when no
		// forced upgrade is due.
		if (new AppService(this).forceUpgrade()) {
			showForcedUpgradeDialog();
		} else if (new AppService(this).checkNewAppVersionAvailable()) {
			showUpgradeDialog();
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		actionBarDrawerToggle.syncState();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// An open end-side drawer is closed first and the press is consumed. When the drawer
		// indicator is disabled, as for every non-menu fragment, the toggle does not consume the
		// home press, so it falls to the home branch and returns to the menu tab.
		if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawer(GravityCompat.END);
			return true;
		} else if (actionBarDrawerToggle.onOptionsItemSelected(item)){
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			bottomNavigation.setCurrentItem(0);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tab bar is rebuilt only when the cart tab's presence no longer matches the order
		// state (order active but fewer than 5 tabs, or no order but 5 tabs); otherwise only the
		// selection and badges are refreshed.
		if (RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() > 0 && bottomNavigation.getItemsCount() < 5) {
			bottomNavigation.removeAllItems();
			initBottomNavigationBar();
		} else if (RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() <= 0 &&  bottomNavigation.getItemsCount() == 5) {
			bottomNavigation.removeAllItems();
			initBottomNavigationBar();
		} else {
			bottomNavigation.setCurrentItem(currentSelectTabPos);
			setNotifiCount();
		}
		
		// Receiver is registered only while resumed and removed in onPause, so category refreshes
		// and tech-property changes sent while paused are not seen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RefreshList");
		intentFilter.addAction("OnTechPropChange");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);
	}
	
	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onPause();
	}

	/**
	 * Does nothing on this screen, like the date, delivery, payment-token and payment-completed
	 * callbacks below.
	 */
	@Override
	public void onItemSelected(int menuId, int qty, int extId) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		if (isOk) {
			// Each handled case clears currentDialogAction first, so a later dialog, such as the
			// invalid-URL alert shown here, falls to the default branch when answered.
			switch (currentDialogAction) {
			case DIALOG_ACTION_EnableWifi:
				currentDialogAction = 0;
				RestoWifiManager wifiManager = new RestoWifiManager(this);
				wifiManager.connectWifi(wifiNetworkId);
				break;
			case DIALOG_ACTION_BackKeyAlert4ActiveOrder:
				currentDialogAction = 0;
				OrderService orderService = new OrderService(getApplicationContext());
				orderService.deleteOrderData(0, RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
				// Calls the superclass back handling directly, skipping this class's
				// onBackPressed, which would only switch tabs.
				super.onBackPressed();
				break;
			case DIALOG_ACTION_ChangeRest:
				currentDialogAction = 0;
				OrderService orderService2 = new OrderService(getApplicationContext());
				orderService2.deleteOrderData(0, RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
				navigateToRestaurantSelectionActivity();
				break;
			case DIALOG_ACTION_CateringSupportOffline:
				currentDialogAction = 0;
				if (!navigateToNativeBrowser(RestoAppCache.getAppState(getApplicationContext()).getUrlOfflineSupport())) {
					CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
					commonAlertDialog.showDialog(this, getResources().getString(R.string.msgInvalidURL), getResources().getString(R.string.lblOk), null);
				}
				// Checking the normal button fires the radio group listener, which sets
				// categoryType to "N" and reloads the menu list, undoing the catering selection.
				RadioButton radioBtnNormalMenu = (RadioButton)findViewById(R.id.radioBtnNormalMenu);
				radioBtnNormalMenu.setChecked(true);
				break;
			case DIALOG_ACTION_CateringSupportBoth:
				currentDialogAction = 0;
				// For the "BT" dialog the positive button reads Contact Restaurant, so Yes opens
				// the offline support URL just like the "OF" case.
				if (!navigateToNativeBrowser(RestoAppCache.getAppState(getApplicationContext()).getUrlOfflineSupport())) {
					CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
					commonAlertDialog.showDialog(this, getResources().getString(R.string.msgInvalidURL), getResources().getString(R.string.lblOk), null);
				}
				radioBtnNormalMenu = (RadioButton)findViewById(R.id.radioBtnNormalMenu);
				radioBtnNormalMenu.setChecked(true);
				break;
			default:
				break;
			}
		} else {
			// The negative button of the "BT" dialog reads Online and opens the catering menu, but
			// only if the setting is still "BT"; a No on the "OF" dialog puts the radio group back
			// on the normal menu.
			if (currentDialogAction == DIALOG_ACTION_CateringSupportBoth 
					&& "BT".equalsIgnoreCase(RestoAppCache.getAppState(getApplicationContext()).getCateringSupport())) {
				categoryType = "C";
				loadMenuListFragment();
				currentDialogAction = 0;
			} else if (currentDialogAction == DIALOG_ACTION_CateringSupportOffline) {
				RadioButton radioBtnNormalMenu = (RadioButton)findViewById(R.id.radioBtnNormalMenu);
				radioBtnNormalMenu.setChecked(true);
				currentDialogAction = 0;
			}
		}
		
	}

	@Override
	public void onDateTimeSelected(long timeInMillSeconds) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMsg) {		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate, where it takes priority over the intent extra.
		outState.putString("categoryType", categoryType);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPaymentCompleted(boolean isPaymentSuccess, String authCode) {
	}
	
	public void setMenuCategoryAdapter() {
		// When the list has rows, a blank category with id -11 is inserted at index 0. A null or
		// empty list gets no such row and goes to the adapter unchanged.
		ArrayList<MenuCategoryData> categoryList = new MenuCategoryService(getApplicationContext()).getMenuCategoryList_app(categoryType);
		if (categoryList!=null && categoryList.size() >0) {
			MenuCategoryData categoryData = new MenuCategoryData();
			categoryData.setCategoryId(-11);
			categoryList.add(0,categoryData);
		}
		MenuCategoryBaseAdapter adapter = new MenuCategoryBaseAdapter(categoryList, this,null);
        listView.setAdapter(adapter);
	}
	
	/**
	 * Called again after removeAllItems whenever the cart tab must appear or vanish; the view is
	 * looked up only on the first call.
	 */
	private void initBottomNavigationBar() {
        if (bottomNavigation == null) {
            bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
            bottomNavigation.setVisibility(View.VISIBLE);
        }
        
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(getString(R.string.lblMenu), R.drawable.ic_bottom_menu);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(getString(R.string.lblProfile), R.drawable.ic_bottom_profile);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(getString(R.string.lblOffers), R.drawable.ic_bottom_offers);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(getString(R.string.lblMore), R.drawable.ic_bottom_more);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(getString(R.string.lblCart), R.drawable.ic_bottom_cart);
        
        
        //addItem the items
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        
        // Tab layout with an active order is Menu 0, Profile 1, Offers 2, Cart 3, More 4; without
        // one, More sits at 3.
        if (RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() >0) 
        	bottomNavigation.addItem(item5);
        
        bottomNavigation.addItem(item4);
        
        // Set background color
        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.bottomNavigationBG));

        // Change colors
        bottomNavigation.setAccentColor(getResources().getColor(R.color.bottomNavigationAccent));
        bottomNavigation.setInactiveColor(getResources().getColor(R.color.bottomNavigationInActive));
        bottomNavigation.setForceTint(true);//TO show the ICON inactive color as well.

        bottomNavigation.setBehaviorTranslationEnabled(true);
        bottomNavigation.setTranslucentNavigationEnabled(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(false);

        // Set Current Item in bottom navigation
        int currentItem = (currentIndex == 3 && RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() >0) ? 4 : currentIndex;
        currentSelectTabPos = currentItem;
        
        // In this library the false argument selects the tab without calling the listener, so the
        // fragment already shown is not reloaded.
        bottomNavigation.setCurrentItem(currentItem, false);
        
        setNotifiCount();
        
        // Clears any listener from an earlier call before attaching a new one.
        bottomNavigation.removeOnTabSelectedListener();
        // Set listener-Tab Click
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                switch (position) {
                    case 0:
                        // Reselecting the tab of the fragment already shown does nothing, so the
                        // fragment and its state are not recreated.
                        if (!(fragment instanceof MenuListFragment)) {
                        	currentSelectTabPos = position;
                        	loadMenuListFragment();
                        }
                        break;
                    case 1:
                        if (!(fragment instanceof UserProfileFragment)) {
                        	currentSelectTabPos = position;
                        	loadUserProfileFragment();
                        }
                        break;
                    case 2:
                        if (!(fragment instanceof OfferFragment)) {
                        	currentSelectTabPos = position;
                        	loadOfferFragment();
                        }
                        break;
                    case 3:
                    	// With an active order, tab 3 is the cart
                    	if (RestoAppCache.getAppState(MenuListActivity.this).getCurrentAppOrderIdInProgess() >0) {
                    		// Resetting to 0 makes onResume select the menu tab when the user
                    		// returns from the review-order screen rather than leave Cart
                    		// highlighted.
                    		currentSelectTabPos = 0;
                    		navigateToReviewOrder();
                    		return true;
                    	}
                        if (!(fragment instanceof NewMoreFragment)) {
                            currentSelectTabPos = position;
                            loadMoreFragment();
                        }
                        break;
                    case 4:
                        // Position 4 exists only when the cart tab is present, and it is then the
                        // more tab.
                        currentSelectTabPos = position;
                        loadMoreFragment();
                        break;
                       
                }

                return true;
            }
        });
    }
	
	private void setNotifiCount(){
		// Badges go where the tab layout puts them: with an order, slot 3 (cart) shows the item
		// count and slot 4 (more) the new-notification count; without one, slot 3 is the more tab.
		// An empty string is set when the count is 0.
		int notifCount = new BannerService(getApplicationContext()).getNewNotifCount(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), new Date().getTime());
        if (RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() > 0) {
        	int itemCount = new OrderDetailService(getApplicationContext()).getMenuCountInOrder(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
        	bottomNavigation.setNotification(String.valueOf(itemCount), 3);
        	if (notifCount>0) {
            	bottomNavigation.setNotification(String.valueOf(notifCount),4);
            } else {
            	bottomNavigation.setNotification("",4);
            }
        } else {
        	if (notifCount>0) {
        		bottomNavigation.setNotification(String.valueOf(notifCount),3);
            } else {
            	bottomNavigation.setNotification("",3);
            }
        }
	}
	
	public void loadMenuListFragment() {
		setToolbarTitle(RestoAppCache.getAppState(this).getSelectedRestoName(), AndroidAppUtil.isMasterApp());
		setMenuCategoryAdapter();
		MenuListFragment menuListFragment = new MenuListFragment();
		Bundle args = new Bundle();
		args.putInt("categoryId", currentCategoryId);
		args.putString("categoryType", categoryType);
		args.putInt("menuListScrollPos", getIntent().getIntExtra("menuListScrollPos", -1));
		// The stored coupon code reaches only this one fragment and is cleared just below, so
		// later loads get null.
		args.putString("isCouponApplied", couponCode);
		menuListFragment.setArguments(args);
		addOrReplaceFragment(menuListFragment, 0);
		
		couponCode = null;
	}
	
	public void loadUserProfileFragment() {
		setToolbarTitle("My Profile",false);
		UserProfileFragment userProfileFragment = new UserProfileFragment();
		addOrReplaceFragment(userProfileFragment,1);
	}
	
	public void loadOfferFragment() {
		setToolbarTitle("Offers",false);
		OfferFragment newOfferFragment =  new OfferFragment();
		addOrReplaceFragment(newOfferFragment,2);
	}
	
	public void loadMoreFragment(){
		setToolbarTitle("More Options",false);
		NewMoreFragment newMoreFragment =  new NewMoreFragment();
		addOrReplaceFragment(newMoreFragment, 3);
	}
	
	
	public void addOrReplaceFragment(Fragment mfragment, int index) {
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Slide direction follows tab order: going from index 0 to 2 enters from the right, from 3
		// to 1 enters from the left, and reloading the same index uses no custom animation.
		if (currentIndex < index) {
			fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_from_right, R.anim.fragment_exit_from_left);
		} else if (currentIndex != index) {
			fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_from_left, R.anim.fragment_exit_from_right);
		}

		
		// Replace is used when a fragment is tracked or the container already holds one, as after
		// recreation when the fragment manager restores the old fragment while the field is still
		// null; otherwise the first fragment is added.
		if (fragment!=null || getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)!=null) {
			fragmentTransaction.replace(R.id.fragmentContainer, mfragment).commit();
		} else {
			fragmentTransaction.add(R.id.fragmentContainer, mfragment).commit();
		}
		
		// These fields are updated only after the animation was chosen, because the comparison
		// above needs the old index.
		fragment = mfragment;
		setDrawerLayoutState(fragment);
		currentIndex = index;
	}
	
	public void setDrawerLayoutState(Fragment fragment) {
		// Only the menu list uses the category drawer; other fragments lock it closed and hide the
		// indicator, which also sends the home button to the tab-0 branch of
		// onOptionsItemSelected.
		if (fragment instanceof MenuListFragment) {
	  		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			actionBarDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_UNLOCKED);
			actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
			actionBarDrawerToggle.syncState();
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			actionBarDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
			actionBarDrawerToggle.syncState();
		}
	}
	
	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	// "OnTechPropChange" rechecks only the forced upgrade. Other registered actions
	        	// reload the categories when their objectType is "MCT".
	        	if ("OnTechPropChange".equals(intent.getAction()) ) {
	        		if (new AppService(getApplicationContext()).forceUpgrade()) {
						showForcedUpgradeDialog();
					}
	        	} else {
	        		String objectType = intent.getStringExtra("objectType");
		            if ("MCT".equalsIgnoreCase(objectType)) {
		            	setMenuCategoryAdapter();
		            }
	        	}
	        }
	    };
	    
	   
	    public void showFBLikeNotification(String msg){
			final View parentView = getLayoutInflater().inflate(R.layout.popup_fblikeshare_layout,null);		
			parentView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_BACKGROUND_COLOR"));		
			parentView.findViewById(R.id.layoutHeader).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_THEME_COLOR"));		

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.create();
			// Zero view spacing lets the inflated layout fill the dialog edge to edge.
			dialog.setView(parentView, 0, 0, 0, 0);
			TextView header = (TextView)parentView.findViewById(R.id.txtViewHeaderTitle);
			String title = RestoAppCache.getAppState(this).getSelectedRestoName();
			// A blank restaurant name falls back to the app name for the popup header.
			if(AndroidAppUtil.isBlank(title)){  
				title=getResources().getString(R.string.app_name);
			}
			header.setText(title);	
			header.setTextColor(AndroidAppUtil.isMasterApp()?Color.WHITE:AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_HEADER_TEXT_COLOR"));
		
			final int bodyTxtColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_BODY_TEXT_COLOR");
			
			TextView txtViewMsg = (TextView)parentView.findViewById(R.id.txtViewMsg);
			txtViewMsg.setTextColor(bodyTxtColor);	
			txtViewMsg.setText(msg);
			
			String url = RestoAppCache.getAppState(this).getFacebookPageURL();
			
			// The like button is shown only when a Facebook page URL is set; otherwise it is
			// hidden.
			if (!AndroidAppUtil.isBlank(url)) {
				LikeView likeView = (LikeView)parentView.findViewById(R.id.likeView);
				likeView.setLikeViewStyle(LikeView.Style.BUTTON);
				likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.TOP);
				likeView.setObjectIdAndType(url, LikeView.ObjectType.PAGE);
				likeView.setVisibility(View.VISIBLE);
			} else {
				parentView.findViewById(R.id.likeView).setVisibility(View.GONE);
			}
			
			CheckBox checkboxDoNotAsk = (CheckBox)parentView.findViewById(R.id.checkboxDoNotAsk);
			checkboxDoNotAsk.setTextColor(bodyTxtColor);	
			// Every toggle writes the new checked state straight to preferences, so unchecking
			// undoes an earlier check while the popup is open.
			checkboxDoNotAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					new AppService(getApplicationContext()).changeFBLikeCouponNotificationPref(isChecked);
				}
			});
			
			View.OnClickListener closeClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			
			final View btnQuitPopup = parentView.findViewById(R.id.btnQuitPopup);
			btnQuitPopup.setVisibility(View.VISIBLE);
			btnQuitPopup.setOnClickListener(closeClickListener);
			
			View btnShareFacebookButton = parentView.findViewById(R.id.btnShareFacebookButton);
			// The share button in the shared layout is hidden; only the like button and close
			// button are offered here.
			btnShareFacebookButton.setVisibility(View.GONE);
							
			// Skipping show while the activity is finishing avoids attaching a window to an
			// activity that is going away.
			if (!isFinishing()) {
				dialog.show();
			}
		}
	    
	    /**
	     * Fetches the Facebook-like coupon in doInBackground and shows it in the like popup in
	     * onPostExecute; an ApplicationException is kept as errorMsg and shown as a toast instead.
	     */
	    public class DisplayFbLikeCoupon4MasterApp extends RestoCommonTask {

			String couponDesc = null;
			String errorMsg = null;
			
			public DisplayFbLikeCoupon4MasterApp(Activity actContext, boolean showProgressBar) {
				super(actContext, showProgressBar);
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					CouponData couponData = new CouponService(appContext).getFBLikeCouponData_sync(false);
					couponDesc = "Like us on Facebook to get following coupon-\n" + couponData.getCouponDesc();
				} catch (ApplicationException e) {
					errorMsg = e.getMessage();
				}
				
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				if (!AndroidAppUtil.isBlank(errorMsg)) {
					Toast.makeText(actContext,errorMsg , Toast.LENGTH_LONG).show();
				}
				
				// With neither an error nor a description, onPostExecute shows nothing.
				if (!AndroidAppUtil.isBlank(couponDesc)) {
					showFBLikeNotification(couponDesc);
				}
			}
		}
	    
	    
	    @Override
	    public void onNavigate2MenuList() {
	    	// The single-argument call notifies the tab listener, which loads the menu list
	    	// fragment if another one is shown.
	    	bottomNavigation.setCurrentItem(0);
	    }
	    
	    @Override
	    public void onNavigate2OfferList() {
	    	bottomNavigation.setCurrentItem(2);
	    }

		@Override
		public void onReloadCategoryList() {
			setMenuCategoryAdapter();
		}
	    
	    public void showUpgradeDialog(){
			final View parentView = getLayoutInflater().inflate(R.layout.popup_upgrade_dialog_layout,null);
			parentView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_BACKGROUND_COLOR"));
			
			int themeColor = AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_THEME_COLOR");
			int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_HEADER_TEXT_COLOR");
			parentView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.create();
			dialog.setView(parentView, 0, 0, 0, 0);
			TextView header = (TextView)parentView.findViewById(R.id.txtViewHeaderTitle);
			header.setTextColor(AndroidAppUtil.isMasterApp()?Color.WHITE:AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_HEADER_TEXT_COLOR"));	
			String title=RestoAppCache.getAppState(this).getSelectedRestoName();
			if(AndroidAppUtil.isBlank(title)){  
				title=getResources().getString(R.string.app_name);
			}
			header.setText(title);	
			
			View btnQuitPopup = parentView.findViewById(R.id.btnQuitPopup);
			// The close button is hidden, so the dialog closes only through Yes or No.
			btnQuitPopup.setVisibility(View.GONE);
			
			CheckBox checkboxDoNotAsk = (CheckBox)parentView.findViewById(R.id.checkboxDoNotAsk);
			checkboxDoNotAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Checking the box stores the current app version, parsed to an int, with the
					// flag; unchecking stores false and 0.
					if (isChecked) {
						new AppService(MenuListActivity.this).changeAppUpgradePreferences(true,AppUtil.parseInt(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppVersion()));
					} else {
						new AppService(MenuListActivity.this).changeAppUpgradePreferences(false,0);
					}
				}
			});
			
			Button btnYes = (Button)parentView.findViewById(R.id.btnYes);
			btnYes.setBackgroundColor(themeColor);
			btnYes.setTextColor(headerTxtColor);
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Yes opens the market URL and dismisses whether or not the browser opened.
					navigateToNativeBrowser(RestoAppCache.getAppState(getApplicationContext()).getAppMarketURL());
					dialog.dismiss();
				}
			});
			
			Button btnNo = (Button)parentView.findViewById(R.id.btnNo);
			btnNo.setTextColor(headerTxtColor);
			btnNo.setBackgroundColor(themeColor);
			btnNo.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			if (!isFinishing()) {
				dialog.show();
			}
		} 

	    @Override
		public void onBackPressed() {
			// From any tab other than the first, Back returns to the menu tab through the tab
			// listener; only on tab 0 does it leave through the default back handling.
			if (bottomNavigation.getCurrentItem()>0) {
				bottomNavigation.setCurrentItem(0);
			} else {
				super.onBackPressed(); 
			}
		}
	    
	    @Override
		public boolean onPrepareOptionsMenu(Menu menu) {
	        // The home action item is always hidden on this screen.
	        MenuItem itemAppMenu = menu.findItem(R.id.action_home);
	        itemAppMenu.setVisible(false);
	        return super.onPrepareOptionsMenu(menu);
	    }
	  
}
