/*
 * Shows the user's orders for the selected restaurant from local storage and refreshes them from
 * the server with two background tasks. If local history exists and the user is logged in, the
 * status task runs first, and isSyncOrders makes it start the history task afterwards; with no
 * local history, the history task runs directly. The list is rebuilt on every resume and on each
 * "RefreshOrderList" local broadcast received while resumed. currentDialogAction records which
 * confirmation dialog is open, so onDialogButtonClicked can send the answer to feedback, login or
 * the menu.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class MyOrdersActivity extends CommonActionBarActivity implements RestoCustomListener {
	
	/**
	 * Values held in currentDialogAction while a dialog is open; onDialogButtonClicked sets it
	 * back to 0 once it has acted.
	 */
	private static final int DIALOG_ACTION_FeedbackConfirm = 1;
	private static final int DIALOG_ACTION_GuestUserConfirmation = 13;
	
	ListView listViewOrders;
    /**
     * Set when the status sync starts so that its onPostExecute starts the history download
     * exactly once; both tasks clear it.
     */
    boolean isSyncOrders = false;
    /**
     * Read once in onCreate and passed to each new list adapter.
     */
    boolean isCommunicationFeatureEnabled = false;
    boolean isOrderNotesFeatureEnabled = false;
    
    /**
     * Registered only between onResume and onPause. It rebuilds the list from local storage, and
     * if the broadcast carries a positive deliveredOrderId it offers feedback for that order; a
     * missing extra defaults to 0 and skips the prompt.
     */
    private BroadcastReceiver orderStatusBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	setOrderListAdapter();
        	int deliveredOrderId = intent.getIntExtra("deliveredOrderId", 0);
	        if (deliveredOrderId > 0) {
	        	showOrderFeedbackConfirmation(deliveredOrderId);
	        }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_layout);
		setUpToolbar();
		this.findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_BACKGROUND_COLOR"));
		
		String selRestName = getIntent().getStringExtra("restName");
		String myOrderTitle = "My Orders";
		// The suffix is added only when the launching intent has a non-blank restName, but its
		// text comes from the cached selected restaurant name.
		if (!AndroidAppUtil.isBlank(selRestName)) {
			myOrderTitle += ": " + RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoName();
		}
		setCustomTitle4ActionBar(myOrderTitle);
		
		isCommunicationFeatureEnabled = FeatureUtil.isCommunicationFeatureEnabled(this);
		isOrderNotesFeatureEnabled = FeatureUtil.isOrderNotesFeatureEnabled(this);
		
		// A user who is not logged in gets no server sync in either branch and sees only local
		// data.
		boolean hasOrderHistory = new OrderService(this).isOrdersAvailable(null, RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), false);
		if (hasOrderHistory) {
			if (AndroidAppUtil.isUserLoggedIn(this)) {
				// The flag is set after execute(), but onPostExecute runs later on the main
				// thread, so the task still sees true and starts the history download.
				new GetMyOrderStatusAsynkTask(this, false).execute();
				isSyncOrders = true;
			}
		} else {
			isSyncOrders = false;
			if (AndroidAppUtil.isUserLoggedIn(this)) {
				// Shows a progress bar, since there is no local order yet to display.
				new GetMyOrderHistoryTask(this, true).execute();
			}
		}
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID_ORDER_Status);

		listViewOrders = (ListView)findViewById(R.id.listViewMyOrders);

		ColorDrawable divideColor = new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));
		listViewOrders.setDivider(divideColor);
		listViewOrders.setDividerHeight(1);

		// Opens the order review screen for the tapped row, keyed by its appOrderId.
		listViewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderData orderData = (OrderData)parent.getItemAtPosition(position);
				Intent nextActivity = new Intent(MyOrdersActivity.this, ReviewOrderActivity.class);
				nextActivity.putExtra("appOrderId", orderData.getAppOrderId());
				startActivity(nextActivity);
			}
		});
		
		// Same delivered-order prompt as the broadcast path, for when the activity is launched
		// with the extra.
		int deliveredOrderId = getIntent().getIntExtra("deliveredOrderId", 0);
        if (deliveredOrderId > 0) {
        	showOrderFeedbackConfirmation(deliveredOrderId);
        }

		if (AndroidAppUtil.isMasterApp()) {
			TextView txtViewOtherRestOrders = (TextView)findViewById(R.id.txtViewOtherRestOrders);
			txtViewOtherRestOrders.setVisibility(View.VISIBLE);
			txtViewOtherRestOrders.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
			SpannableString spannString = new SpannableString(getResources().getString(R.string.lblMsgChangeRest4Order));
			ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(Color.BLUE);
			// Colours characters 0 to 9 blue; the string resource needs at least ten characters,
			// or setSpan throws.
			spannString.setSpan(blueForegroundColorSpan, 0, 10, 0);
			txtViewOtherRestOrders.setText(spannString);

			txtViewOtherRestOrders.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SyncService syncService = new SyncService(getApplicationContext());
					// Restaurant selection is blocked with a toast while the new-restaurant sync
					// flag is set.
					boolean hasNewRest = syncService.getChangeFlag("hasNewRestaurant");
					if (hasNewRest) {
						Toast.makeText(MyOrdersActivity.this, getResources().getString(R.string.msgUpdateInProgress), Toast.LENGTH_SHORT).show();
					} else {
						navigateToRestaurantSelectionActivity();
					}
				}
			});
		}
	}

	/**
	 * Refused while the menu-data sync flag is set. With no order in progress (id <= 0), login
	 * status 1 goes straight to the menu, and any other status opens the guest dialog: its
	 * positive button leads to login and its negative button continues to the menu as a guest.
	 * With an order in progress, the in-progress coupon is cleared and the menu reopens.
	 */
	public void onClickOfStartOrderNow(View v) {
		
		boolean isWaitForSync = new SyncService(getApplicationContext()).getChangeFlag("hasChangesForMenuItem");
		
		if (isWaitForSync) {
			Toast.makeText(this, "Please wait.Restaurant data update is in progress.", Toast.LENGTH_LONG).show();
		} else {
			long appOrderIdInProgress = RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess();
			if (appOrderIdInProgress <= 0) {
				int loginStatus = AndroidAppUtil.getUserLogInStatus(getApplicationContext());
				if (loginStatus == 1) {
					new OrderService(this).navigate2MenuHomeActivity();
				} else {
					currentDialogAction = DIALOG_ACTION_GuestUserConfirmation;
					String gMsg = getResources().getString(R.string.msgGuestUserOrderConfirm);

					if (FeatureUtil.isReferralFeatureEnabled(getApplicationContext())) {
						// The resource text is followed by ",referral benefits." when referral is
						// on, or by a single period when it is off.
						gMsg += "," + "referral benefits.";
					} else {
						gMsg += ".";
					}

					new CommonAlertDialog(MyOrdersActivity.this).showDialog(MyOrdersActivity.this, gMsg, getResources().getString(R.string.lblLoginOrReg), getResources().getString(R.string.lblGuestUser));
				}
			} else {
				//Order already in progress: clear the in-progress coupon
				CouponService couponService = new CouponService(this);
				couponService.setInProgressCoupon(null, true);

				new OrderService(this).navigate2MenuHomeActivity();
			}
		}

	}

	/**
	 * The positive "Give Feedback" button reaches navigateToFeedbackActivity through
	 * onDialogButtonClicked.
	 */
	private void showOrderFeedbackConfirmation(int delOrderId) {
		currentDialogAction = DIALOG_ACTION_FeedbackConfirm;

		String msg = "Your Order " + delOrderId + " is delivered successfully.";
		new CommonAlertDialog(MyOrdersActivity.this).showDialog(MyOrdersActivity.this, msg, "Give Feedback", getResources().getString(R.string.lblOk));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so broadcasts update the list only while the
		// activity is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(orderStatusBroadcast, new IntentFilter("RefreshOrderList"));
		setOrderListAdapter();
	}
	
	/**
	 * Reads this restaurant's orders from local storage, and if an order is in progress inserts
	 * its data at position 0 so the current order comes first. An empty list swaps the ListView
	 * for the no-orders panel; otherwise every call builds a new adapter and replaces the old one.
	 */
	private void setOrderListAdapter() {
		ArrayList<OrderData> orderList = new OrderService(getApplicationContext()).getOrderList(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), false, true, false);
		if (RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() > 0) {
			OrderData orderData = new OrderService(getApplicationContext()).getOrderData(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess(), null, 0, false, RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
			orderList.add(0, orderData);
		}
		
		if (orderList != null && orderList.size() <= 0) {
			showOrderNAMsg();
		} else {
			MyOrderListBaseAdapter adapter = new MyOrderListBaseAdapter(orderList, this, isCommunicationFeatureEnabled, isOrderNotesFeatureEnabled);
            listViewOrders.setAdapter(adapter);
			listViewOrders.setVisibility(View.VISIBLE);
            findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the list and shows the no-orders panel, coloured from the app configuration, including
	 * the start-new-order button.
	 */
	private void showOrderNAMsg() {
		listViewOrders.setVisibility(View.GONE);
		findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
		TextView txtViewMsgNA = (TextView)findViewById(R.id.txtViewMsgNA);
        txtViewMsgNA.setText(getResources().getString(R.string.lblOrderNAMsg));
        txtViewMsgNA.setGravity(Gravity.CENTER_HORIZONTAL);
		txtViewMsgNA.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
		Button noAppLogoBtn = (Button)findViewById(R.id.btnNALogo);
		noAppLogoBtn.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR"));
		Button btnStartOrder = (Button)findViewById(R.id.btnStartNewOrder);
		btnStartOrder.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));
		btnStartOrder.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));

	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause to match the registration made after super.onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(orderStatusBroadcast);
		super.onPause();
	}

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
														    
    /**
     * Syncs order statuses from the server off the main thread. result and errorMsg are written in
     * doInBackground and read in onPostExecute on the main thread.
     */
    public class GetMyOrderStatusAsynkTask extends RestoCommonTask {

        String errorMsg = null;
        boolean result ;

        public GetMyOrderStatusAsynkTask(Activity actContext,boolean showProgressBar) {
            super(actContext,showProgressBar);
        }

        @Override
        protected Void doInBackground(Void... arg0)  {

            try {
            	result = new OrderService(appContext).getOrderStatus_sync();
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            } 
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            // The list is rebuilt only on success; an ApplicationException leaves result false,
            // and its message is shown as a toast.
            if(result && errorMsg==null) {
            	setOrderListAdapter();
            }

            if(errorMsg!=null) {
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
            
            // Clearing the flag first means the history download is started at most once per
            // onCreate.
            if (isSyncOrders) {
	            isSyncOrders = false;
	        	if (AndroidAppUtil.isUserLoggedIn(MyOrdersActivity.this)) {
	        		new GetMyOrderHistoryTask(MyOrdersActivity.this, false).execute();
				}
            }
        }
    }
    
    /**
     * Downloads the full order list from the server, then rebuilds or empties the screen from
     * local storage.
     */
    public class GetMyOrderHistoryTask extends RestoCommonTask {

        String errorMsg = null;
        boolean result ;
        
        public GetMyOrderHistoryTask(Activity actContext,boolean showProgressBar) {
            super(actContext,showProgressBar);
        }

        @Override
        protected Void doInBackground(Void... arg0)  {

            try {
            	isSyncOrders = false;
            	result = new OrderService(appContext).getOrderList_sync();
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            // On an ApplicationException the call never returns, so result stays false and only
            // the toast appears.
            if(result) {
            	setOrderListAdapter();
            }
            if(errorMsg!=null) {
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            }
            // Checks local storage again after the download; if there are still no orders, the
            // no-orders panel replaces the list.
            boolean hasOrderHistory = new OrderService(actContext).isOrdersAvailable(null, RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(),false);
            if (!hasOrderHistory) {
            	showOrderNAMsg();
			}
        }
    }
    
    /**
     * This listener callback and the ones below it have no use on this screen and are left empty.
     */
    @Override
	public void onItemSelected(int intListViewId, int action, int pageNo) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean doAction) {
		if (doAction) {
			switch (currentDialogAction) {
			case DIALOG_ACTION_FeedbackConfirm:
				navigateToFeedbackActivity(false);
				currentDialogAction = 0;
				break;

			case DIALOG_ACTION_GuestUserConfirmation:
				new PersonService(this).navigateToUserLoginActivity(false);
				currentDialogAction = 0;
				break;
			}
		} else {
			if (currentDialogAction == DIALOG_ACTION_GuestUserConfirmation) {
				currentDialogAction = 0;
				new OrderService(this).navigate2MenuHomeActivity();
			}
		}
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



}
