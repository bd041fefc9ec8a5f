/*
 * Shows the friends the logged-in user has referred for the selected restaurant and lets the user
 * share a referral message. onCreate loads the restaurant into restaurantData and starts
 * SyncReferralFriendList, whose onPostExecute fills the list and the header message. The refer
 * button checks login status and the referral end date, then opens RefShareDialogFragment. Its
 * callback, onSelectApp4Share, sends the text built by getRefShareMsg to the chosen app and, when
 * the app state's referral benefits value is "SRM", starts AllocateRegBenifitOnShareTask.
 * currentDialogAction records which alert is open so that onDialogButtonClicked knows what its OK
 * button means.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ReferralFriendListResponse;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReferralFriendListActivity extends CommonActionBarActivity implements RestoCustomListener, RefShareDialogFragment.OnSelectApp4Share {
    /**
     * Stored in currentDialogAction while the login prompt is open; 0 means OK needs no follow-up.
     */
    private static final int DIALOG_ACTION_login = 1;
    /**
     * Loaded once in onCreate and read by the button handler, the message builders and the list
     * task.
     */
    RestaurantData restaurantData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_referralfriend_layout);
	    
	    // Colours come from the app customization config rather than the layout.
	    findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(ReferralFriendListActivity.this,"APP_CUST_BACKGROUND_COLOR"));
		
		setUpToolbar();
	    setCustomTitle4ActionBar("Referral Friend List");
	    
	    Button btnReferFriend = (Button) findViewById(R.id.btnReferFriend);
	    btnReferFriend.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_THEME_COLOR"));
	    btnReferFriend.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_HEADER_TEXT_COLOR"));
	    
	    restaurantData = new RestaurantService(getApplicationContext()).getRestaurantData(
				RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
		
	    // Runs with a progress bar; the screen is filled only when the task reaches onPostExecute.
	    new SyncReferralFriendList(ReferralFriendListActivity.this,true).execute();
	}

	@Override
    protected void onPause() {
        super.onPause();
    }
	
	@Override
    protected void onResume() {
        super.onResume();
    }

	public void onClickOfReferFriendButton(View view) {
		// Any status other than 1 counts as logged out; answering Yes to the prompt leads to login
		// through onDialogButtonClicked.
		if (AndroidAppUtil.getUserLogInStatus(getApplicationContext()) != 1) {
			currentDialogAction = DIALOG_ACTION_login;
			CommonAlertDialog commonDialog = new CommonAlertDialog(this);
			commonDialog.showDialog(ReferralFriendListActivity.this,  
					getResources().getString(R.string.msgLoginUser),
			getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
		} else {
			//Check referral end date passed
			if (restaurantData.getReferralEndDate() > 0 && new Date().getTime() > restaurantData.getReferralEndDate()) {
				// An end date of 0 or less means no end; otherwise it is epoch milliseconds
				// compared with now. Resetting the action to 0 makes OK on this notice do nothing.
				currentDialogAction = 0;
				CommonAlertDialog commonDialog = new CommonAlertDialog(this);
				commonDialog.showDialog(ReferralFriendListActivity.this,  
						"Referral program ended on "+new SimpleDateFormat("dd MMM yyyy").format(new Date(restaurantData.getReferralEndDate())),
						getString(R.string.lblOk), null);
			} else {
				// The dialog lists share targets and calls onSelectApp4Share with the user's
				// choice.
				RefShareDialogFragment dialogFragment = new RefShareDialogFragment ();
				dialogFragment.show(getSupportFragmentManager(), "Refer a Friend");
			}
		}
	}
	
	/**
	 * Fills the restaurant's referral template by plain text replacement, and each placeholder is
	 * replaced wherever it appears. The referral code comes from the selected restaurant id and
	 * the logged-in person id. The benefit event becomes "registration" only for "REG"; any other
	 * value, including null, becomes "first order".
	 */
	public String getRefShareMsg() {
		String msg = restaurantData.getReferralMsg();
		msg = msg.replace("<APP_NAME>", getString(R.string.app_name));
		msg = msg.replace("<ANDROID_URL>", restaurantData.getAppMarketURL());
		msg = msg.replace("<IOS_URL>", restaurantData.getiOsAppURL());
		msg = msg.replace("<REFERRAL_CODE>", AppUtil.getReferralCode(
					RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), 
					RestoAppCache.getAppConfig(getApplicationContext()).getCurrentLoginPersonId()));
		// The friend's benefit uses the friend discount, while the referrer's benefit at
		// <REFERRAL_BENEFIT> uses the customer discount. Each is formatted as currency type +
		// formatNumber(value) + " discount".
		String benefit = restaurantData.getCurrencyType()+AppUtil.formatNumber(restaurantData.getReferralCustFrndDisc())+" discount";
		msg = msg.replace("<FRIEND_BENEFIT>", benefit);
		msg = msg.replace("<REFERRAL_BENEFIT_EVENT>", "REG".equals(restaurantData.getReferralBenefits())?"registration":"first order");
		benefit = restaurantData.getCurrencyType()+AppUtil.formatNumber(restaurantData.getReferralCustDisc())+" discount";
		msg = msg.replace("<REFERRAL_BENEFIT>", benefit);
		// The end date is formatted as "dd MMM yyyy" in the device's default locale and time zone.
		return msg.replace("<REFERRAL_ENDDATE>", new SimpleDateFormat("dd MMM yyyy").format(new Date(restaurantData.getReferralEndDate())));
	}
	
	@Override
	public void onDialogButtonClicked(boolean isOk) {
		// Only OK on the login prompt acts; the action is cleared after navigating so a later
		// alert's OK does not repeat it.
		if (isOk) {
		    if (currentDialogAction == DIALOG_ACTION_login) {
		        new PersonService(this).navigateToUserLoginActivity(false);
		        currentDialogAction = 0;
		    }
		}
	}

	/**
	 * No-op overrides; nothing on this screen acts on these events.
	 */
	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token ,String actualTokenData) {
	}

	@Override
	public void onItemSelected(int position, int action , int Id) {
	}
	
	private class SyncReferralFriendList extends RestoCommonTask{
		/**
		 * The three fields are written on the background thread and read only in onPostExecute,
		 * after doInBackground has finished.
		 */
		ArrayList<PersonData> refFriendList = null;
		String error=null;
		/**
		 * Passed into getReferralFriendList; its loyalty points and referral coupon are read in
		 * onPostExecute.
		 */
		ReferralFriendListResponse friendListResponse = new ReferralFriendListResponse();
		public SyncReferralFriendList(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}

		protected Void doInBackground(Void... params) {
			try {
		        refFriendList = (new PersonService(appContext)).getReferralFriendList(friendListResponse);
				
			} catch (ApplicationException e) {
				// On failure, refFriendList stays null, so only the toast and the header message
				// appear.
				error = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(!AndroidAppUtil.isBlank(error)){
				Toast.makeText(actContext, error, Toast.LENGTH_LONG).show();
			}
			
			// The column header and adapter are attached only when at least one friend exists; an
			// empty result leaves the list bare.
			if(refFriendList!=null && refFriendList.size()>0) {
					
					RefFriendListBaseAdapter baseAdapter;
					baseAdapter = new RefFriendListBaseAdapter(refFriendList,actContext, ReferralFriendListActivity.this, infoPopupWindow,
							friendListResponse.getLoyaltyPoints4Customer(),restaurantData, friendListResponse.getReferralCouponCustomer());
					ListView listViewReferralFriendList = (ListView) findViewById(R.id.listViewReferralFriendList);
					
					View headerView = getLayoutInflater().inflate(R.layout.listview_referralfriends_layout, null);
					// The header is added before setAdapter because older ListView versions reject
					// addHeaderView once an adapter is set.
					listViewReferralFriendList.addHeaderView(headerView);
					listViewReferralFriendList.setAdapter(baseAdapter);
					
					// Column captions written into the header row just inflated.
					TextView txtViewCustomerName = (TextView) findViewById(R.id.txtViewCustomerName);
					txtViewCustomerName.setText("Referred Friend");
					txtViewCustomerName.setTypeface(null, Typeface.BOLD);
					
					TextView txtViewReferralBenifit = (TextView) findViewById(R.id.txtViewReferralBenifit);
					txtViewReferralBenifit.setText("Benefit");
					txtViewReferralBenifit.setTypeface(null, Typeface.BOLD);
					txtViewReferralBenifit.setTextColor(Color.BLACK);
			}
			
			//Check referral end date passed
			if (restaurantData.getReferralEndDate() > 0 && new Date().getTime() > restaurantData.getReferralEndDate()) {
				// This is the same end-date rule as the refer button. Once the program has
				// expired, the message is replaced and the button hidden instead of describing the
				// benefit.
				TextView txtViewHeaderMsg = (TextView) findViewById(R.id.txtReferralFriendMsg);
				txtViewHeaderMsg.setText("Referral program is not available now.");
				findViewById(R.id.btnReferFriend).setVisibility(View.GONE);
			} else {
				showRefFrdTitleMsg(friendListResponse);
			}
		}
	}
	
	/**
	 * Builds the header text. Benefit type "L" gives loyalty points, "D" gives a bold coupon code
	 * and "C" gives credit, and any other type adds no benefit sentence. A "REG" or "OFO" trigger
	 * appends its condition. For example, type "C", currency "$" and trigger "REG" give "\n\nRefer
	 * a friend and get $" + formatNumber(disc) + " credit when your friend register successfully".
	 */
	private void showRefFrdTitleMsg(ReferralFriendListResponse friendListResponse) {
		CharSequence referralBenefitMsg = "";
		if ("L".equals(restaurantData.getReferralBenefitsType())) {
			referralBenefitMsg = "\n\nRefer a friend and get loyalty points worth "+restaurantData.getCurrencyType()+AppUtil.formatNumber(restaurantData.getReferralCustDisc());
			if ("REG".equals(restaurantData.getReferralBenefits())) {
				referralBenefitMsg += " when your friend register successfully";
			} else if ("OFO".equals(restaurantData.getReferralBenefits())) {
				referralBenefitMsg += " when your friend's first order delivered successfully";
			}
		} else if ("D".equals(restaurantData.getReferralBenefitsType())) {
			// TextUtils.concat keeps the bold span; appending with String + as in the other
			// branches would drop the styling.
			SpannableString refCouponCode = new SpannableString(friendListResponse.getReferralCouponCustomer());
			refCouponCode.setSpan(new StyleSpan(Typeface.BOLD), 0, refCouponCode.length(), 0);
			referralBenefitMsg = TextUtils.concat("\n\nRefer a friend and get discount coupon ", refCouponCode);
			if ("REG".equals(restaurantData.getReferralBenefits())) {
				referralBenefitMsg = TextUtils.concat(referralBenefitMsg, " when your friend register successfully");
			} else if ("OFO".equals(restaurantData.getReferralBenefits())) {
				referralBenefitMsg = TextUtils.concat(referralBenefitMsg, " when your friend's first order delivered successfully");
			}
		} else if ("C".equals(restaurantData.getReferralBenefitsType())) {
			referralBenefitMsg = "\n\nRefer a friend and get "+restaurantData.getCurrencyType()+AppUtil.formatNumber(restaurantData.getReferralCustDisc())+" credit";
			if ("REG".equals(restaurantData.getReferralBenefits())) {
				referralBenefitMsg += " when your friend register successfully";
			} else if ("OFO".equals(restaurantData.getReferralBenefits())) {
				referralBenefitMsg += " when your friend's first order delivered successfully";
			}
		}
		
		// Logged-in users see their bold referral code followed by the benefit text; others see a
		// login notice. Both end with ".".
		if (AndroidAppUtil.getUserLogInStatus(getApplicationContext()) == 1) {
			SpannableString refCode = new SpannableString(AppUtil.getReferralCode(
					RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), 
					RestoAppCache.getAppConfig(getApplicationContext()).getCurrentLoginPersonId()));
			refCode.setSpan(new StyleSpan(Typeface.BOLD), 0, refCode.length(), 0);
			
			TextView txtViewHeaderMsg = (TextView) findViewById(R.id.txtReferralFriendMsg);
			txtViewHeaderMsg.setText(TextUtils.concat("Your referral code is ", refCode,referralBenefitMsg,"."));
		} else
			((TextView)findViewById(R.id.txtReferralFriendMsg)).setText(TextUtils.concat("This feature requires user login.", referralBenefitMsg,"."));
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the home action on this screen.
		MenuItem homeMenu = menu.findItem(R.id.action_home);
		homeMenu.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPaymentCompleted(boolean sucess,String errpr) {

	}

	@Override
	public void onSelectApp4Share(ResolveInfo resolveInfo) {
	    // Targeting the chosen package sends the intent straight to that app without a system
	    // chooser.
	    Intent shareIntent = new Intent();
		shareIntent.setPackage(resolveInfo.activityInfo.packageName);
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try out "+getString(R.string.app_name)+" app");
		shareIntent.putExtra(Intent.EXTRA_TEXT, getRefShareMsg());
		startActivity(shareIntent);
		
		// The "SRM" setting is read from the cached app state, not from restaurantData.
		String referralBenefitsOn = RestoAppCache.getAppState(getApplicationContext()).getReferralBenefits();
		if ("SRM".equals(referralBenefitsOn)) {
			new AllocateRegBenifitOnShareTask(ReferralFriendListActivity.this,false).execute();
		}
	}
	
	private class AllocateRegBenifitOnShareTask extends RestoCommonTask {
		/**
		 * Shadowed by the onPostExecute parameter, which is why it is read there as this.result.
		 */
		boolean result;
		String error = null;
		public AllocateRegBenifitOnShareTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}
		protected Void doInBackground(Void... params) {
			try {
		        result = (new PersonService(appContext)).allocateRefBenifitOnShareMsg();
		    } catch (ApplicationException e) {
		        error = e.getMessage();
		        e.printStackTrace();
		    }
		    return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// result stays false when the service throws, so the toast then shows the exception
			// message.
			if (!this.result ) {
				Toast.makeText(actContext, error, Toast.LENGTH_LONG).show();
			}
		}
	}
}
