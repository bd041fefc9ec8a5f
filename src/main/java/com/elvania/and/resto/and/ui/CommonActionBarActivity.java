/*
 * Base activity that the app's screens extend to get a shared toolbar, a common options menu with
 * an order-cart badge, and a set of navigation helpers. A subclass must call setUpToolbar after
 * setting its content view, because it looks up R.id.toolbar. It must also do so before
 * setCustomTitle4ActionBar or setCustomTitleWithoutRestName, which write into the toolbar field.
 * Each onResume invalidates the menu, so onCreateOptionsMenu rebuilds it from the in-progress
 * order id held in RestoAppCache. Menu choices, including clicks on the cart's custom action view,
 * go through onOptionsItemSelected. LogoutUserAsynkTask calls the logout service in doInBackground
 * and, on success, clears user state in onPostExecute and leaves this activity.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.service.SyncService;
import com.imenu4u.us.sd.spiceclub.R;

public class CommonActionBarActivity extends AppCompatActivity implements AndroidAppConstants{
	
	/**
	 * Null until setUpToolbar runs; both title setters dereference it, so calling them earlier
	 * throws a NullPointerException.
	 */
	Toolbar toolbar;
	/**
	 * navigate2Playstore sets this back to 0 whenever it cannot open the store link.
	 */
	protected int currentDialogAction = 0;
	PopupWindow infoPopupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Blanks the title and subtitle before installing the toolbar, so no default label shows until
	 * a title setter runs. Only non-master builds recolor it from the app configuration map. The
	 * Up arrow enabled at the end arrives in onOptionsItemSelected as android.R.id.home.
	 */
	protected void setUpToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setSubtitle("");
		setSupportActionBar(toolbar);
		if(!AndroidAppUtil.isMasterApp()) {
			toolbar.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_THEME_COLOR"));
			toolbar.setTitleTextColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_HEADER_TEXT_COLOR"));
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	protected void setCustomTitle4ActionBar(String title) {
		toolbar.setTitle(title);
		// The subtitle is the selected restaurant's name from the cached app state, not a value
		// passed in.
		toolbar.setSubtitle(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoName());
	}

	protected void setCustomTitleWithoutRestName(String title) {
		// A blank title falls back to the app_name string, and the subtitle is cleared so a
		// restaurant name set earlier does not remain.
		String titleText = (!AndroidAppUtil.isBlank(title))? title:getResources().getString(R.string.app_name);
		toolbar.setTitle(titleText);
		toolbar.setSubtitle("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces onCreateOptionsMenu to run again, so the cart's visibility and count pick up
		// order changes made on other screens while this one was paused.
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the four ids handled here; any other id is left to the superclass's
		// result.
		boolean success = true;
		switch (item.getItemId()) {
		case R.id.action_setlocation:
			LocationDialogFragment dialogFragment = new LocationDialogFragment();
			dialogFragment.show(getSupportFragmentManager(), "Set Location");
			break;
		case R.id.action_review_order:
			navigateToReviewOrder();
			break;
		case android.R.id.home:
			Intent intent = NavUtils.getParentActivityIntent(this);
			// A screen opened from a notification may have no parent in its task, so the parent
			// stack is rebuilt with TaskStackBuilder. Otherwise the activity navigates up to the
			// existing parent.
			if(getIntent().getBooleanExtra("isFromNotification",false)){
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
				stackBuilder.addNextIntentWithParentStack(intent);
				stackBuilder.startActivities();
			}else{
				// The parent receives isSyncData set to true only on this normal Up path, not on
				// the notification path.
				intent.putExtra("isSyncData", true);
				NavUtils.navigateUpTo(this, intent);
			}
			break;
		case R.id.action_home:
			OrderService orderService = new OrderService(this);
			orderService.navigate2MenuHomeActivity();
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}
		

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.application_menu, menu);
		 
		// An order id of 0 or below means no order is in progress, so the cart item is hidden. The
		// clear-order item is hidden in every case.
		if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() <=0){
			menu.findItem(R.id.action_review_order).setVisible(false);
		}else{
			setOrderCartMenu(menu);
		}
		menu.findItem(R.id.action_clear_order).setVisible(false);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Makes the cart item visible, then installs custom action views only when the order holds at
	 * least one item. For example, a count of 3 shows the badge text "3", while a count of 0
	 * leaves the cart as a plain menu item. A custom action view does not pass its clicks to
	 * onOptionsItemSelected by itself. The cart view therefore keeps its MenuItem in its tag and
	 * forwards it, and the home view repeats the action_home branch directly.
	 */
	protected void setOrderCartMenu(Menu menu){
		MenuItem cartMenu = menu.findItem(R.id.action_review_order);
		cartMenu.setVisible(true);
		int itemCount = new OrderDetailService(getApplicationContext()).getMenuCountInOrder(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
		if(itemCount > 0){
			View actionViewReviewOrder = getLayoutInflater().inflate(R.layout.actionview_menu_cart, null);		
			TextView txtCartItems = (TextView)actionViewReviewOrder.findViewById(R.id.txtCartItems);
			txtCartItems.setTextColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_HEADER_TEXT_COLOR"));
			txtCartItems.setText(itemCount+"");
			MenuItemCompat.setActionView(menu.findItem(R.id.action_review_order), actionViewReviewOrder);
			actionViewReviewOrder.setTag(menu.findItem(R.id.action_review_order));
			
			actionViewReviewOrder.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			        onOptionsItemSelected((MenuItem) v.getTag());
			    }
			});
			
			MenuItemCompat.setActionView(menu.findItem(R.id.action_home), R.layout.actionview_home);
			MenuItemCompat.getActionView(menu.findItem(R.id.action_home)).setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	OrderService orderService = new OrderService(CommonActionBarActivity.this);
					orderService.navigate2MenuHomeActivity();
			    }
			});
		}
	}

	/**
	 * While the SyncService flag "hasChangesForMenuItem" is set, this only shows a toast.
	 * Otherwise it opens ReviewOrderActivity for the current order, but only when that order id is
	 * positive; with no order it does nothing.
	 */
	public void navigateToReviewOrder() {
		if(new SyncService(getApplicationContext()).getChangeFlag("hasChangesForMenuItem")) {
			Toast.makeText(this, "Please wait.Restaurant data update is in progress.",Toast.LENGTH_LONG).show();
		}else if (RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() > 0) {
			Intent baseIntent = new Intent(this, ReviewOrderActivity.class);
			baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			baseIntent.putExtra("appOrderId", RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
			startActivity(baseIntent);
		}
	}

	
	/**
	 * CLEAR_TOP makes an instance of the target already in the task come forward, with the
	 * activities above it removed, instead of stacking a duplicate. Most helpers below use it too.
	 */
	protected void navigateToGiftCardActivity(boolean isFromRestaurantSelection) {
		Intent baseIntent = new Intent(this, GiftCardActivity.class);
		baseIntent.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);
		baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(baseIntent);
	}
	
	protected void navigateToMyOrderActivity() {
		Intent baseIntent = new Intent(this, MyOrdersActivity.class);
		baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(baseIntent);
	}
	
	protected void navigateToFavouriteOrderActivity() {
		Intent baseIntent = new Intent(this, FavouriteOrdersActivity.class);
		baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(baseIntent);
	}
	
	protected void navigateToFeedbackActivity(boolean isFromNotification) {
		Intent baseIntent = new Intent(this, FeedbackActivity.class);
		// This is the same extra that onOptionsItemSelected reads to choose the TaskStackBuilder
		// path for Up.
		baseIntent.putExtra("isFromNotification", isFromNotification);
		baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(baseIntent);
	}
	
	protected void navigateToRestaurantSelectionActivity() {
		Intent intent = new Intent(this, RestaurantSelectionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	protected void navigateToForgotPwd() {
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Unlike the other helpers, this sets no CLEAR_TOP flag, so each call adds a new
	 * NewCreditActivity to the task.
	 */
	protected void navigate2CreditActivity(){
		Intent intent = new Intent(this, NewCreditActivity.class);
		startActivity(intent);
	}
	
	protected void navigate2BuyGiftCardActivity(){
		Intent intent = new Intent(this, BuyGiftCardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	/**
	 * Returns whether any installed activity resolves the ACTION_VIEW intent. It starts the intent
	 * only in that case, avoiding the ActivityNotFoundException that startActivity raises when
	 * nothing handles it.
	 */
	protected boolean  navigateToNativeBrowser(String linkUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
		 boolean hasApplication =false;
		 
		if (getPackageManager().resolveActivity(intent, 0) == null) // no app can handle the link
			hasApplication = false;
		else { // an app can handle the link
			hasApplication = true;
			startActivity(intent);
		}
		return hasApplication;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

	/**
	 * Shows a modal prompt whose only button opens this package's store listing and then finishes
	 * the activity. The cancel listener also finishes the activity.
	 */
	public void showForcedUpgradeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Latest update for the App is available and you need to upgrade your app to proceed further.")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						navigate2Playstore("market://details?id="+ getPackageName());
						finish();
					}
				});
		builder.setCancelable(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener (){
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}
	
	/**
	 * A blank URL and a URL that no installed app resolves each produce their own toast and reset
	 * currentDialogAction to 0.
	 */
	protected void navigate2Playstore(String appPlayStoreUrl) {
		if (!AndroidAppUtil.isBlank(appPlayStoreUrl)) {
			Uri googPlayUri = Uri.parse(appPlayStoreUrl);
			Intent googleStoreIntent = new Intent(Intent.ACTION_VIEW,googPlayUri);
			if (getPackageManager().resolveActivity(googleStoreIntent, 0) != null) { // play store app is installed
				startActivity(googleStoreIntent);
			} else { // google play app is not installed
				currentDialogAction = 0;
				Toast.makeText(this, "Please install Google Play app.",Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "App URL not available.",Toast.LENGTH_LONG).show();
			currentDialogAction = 0;
		}
	}
	
/**
 * Inner, not static, so onPostExecute can use the enclosing activity's getSystemService,
 * getResources, navigation helper and finish. The logout uses the login id and password stored in
 * the cached app config.
 */
public class LogoutUserAsynkTask extends RestoCommonTask {
		
		/**
		 * Defaults to false, so an ApplicationException leaves the task reporting failure.
		 * errorMsg then carries the message, and the msgLogoutFail string is shown only when no
		 * message was caught.
		 */
		boolean status;
		String errorMsg = null;
		
		public LogoutUserAsynkTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				status = new PersonService(appContext)
					.logoutUser_sync(RestoAppCache.getAppConfig(appContext).getUserLoginId(), RestoAppCache.getAppConfig(appContext).getUserLoginPassword());
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		} 
		
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result); 
			if(!status){
				Toast.makeText(actContext,(errorMsg != null)? errorMsg : getResources().getString(R.string.msgLogoutFail),Toast.LENGTH_LONG).show();
			}else{
				
				// On success, notifications are cleared and user data is reset before the success
				// toast. The master app also forgets the last visited restaurant. The screen then
				// moves to user login in a restaurant build or to restaurant selection in the
				// master app, and finish removes this activity from Back.
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				
				new PersonService(actContext).resetAllUserData(true, false, true, false);
				new AppService(getApplicationContext()).changeFBLikeCouponNotificationPref(false);
				if(AndroidAppUtil.isMasterApp()){
					new RestaurantDeploymentService(appContext).resetLastVisitedRest();
				}
				
				Toast.makeText(actContext,getResources().getString(R.string.msgLogoutSuccess),Toast.LENGTH_LONG).show();
				
				if(!AndroidAppUtil.isMasterApp()){
					new PersonService(actContext).navigateToUserLoginActivity(false);
				}else{
					navigateToRestaurantSelectionActivity();
				}
				finish();
				
			}
		}
}
}
