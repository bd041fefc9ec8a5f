/*
 * Shows the user's profile header and a menu of account actions, and carries out logout.
 * onActivityCreated finds the views, fills the header with setUserNameDetails and builds the menu
 * with setUpMenuList; both read the inherited isLoggedInUser flag. Menu taps come back through
 * onListItemClickListener. Choosing log out stores DIALOG_ACTION_logout in currentDialogAction and
 * shows a confirmation. A positive answer either connects mGoogleApiClient for "GP" users, so
 * onConnected revokes Google access before LogoutUserAsynkTask runs, or starts the task at once.
 * The task's onPostExecute clears local user state, then either rebuilds this screen as a guest or
 * moves to restaurant selection.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.elvania.and.common.util.RestoProgressBar;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestoDrawerItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class UserProfileFragment extends CommonFragment implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Stored in currentDialogAction so that onDialogButtonClicked can tell that the shared
	 * confirmation dialog was answering a logout request.
	 */
	private static final int DIALOG_ACTION_logout	    = 1;
	/**
	 * Built in onActivityCreated but connected only during a Google logout; onDestroy disconnects
	 * it if it is still connected.
	 */
	private GoogleApiClient mGoogleApiClient;	
	
	/**
	 * Zero means no pending action; the logout case resets it before acting on it.
	 */
	int currentDialogAction;	
	/**
	 * Covers the asynchronous Google connect; it is stopped in either onResult or
	 * onConnectionFailed before the logout task starts.
	 */
	private RestoProgressBar progressBar;	
	ListView listView;
	View rootView;
	TextView txtViewLoginReg;
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated and the later header and menu refreshes look
		// up child views through it.
		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        return rootView;
    }
    
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This fragment is registered as both connection listener and failure listener, so the
		// connection outcome decides which revocation path runs.
		mGoogleApiClient = buildGoogleApiClient();
		listView = (ListView)rootView.findViewById(R.id.listView_userProfile);
		txtViewLoginReg = (TextView)rootView.findViewById(R.id.txtViewLoginReg);
		// One listener is shared by the picture, the login text and the navigation icon; it checks
		// isLoggedInUser at click time, so it follows the state after a logout.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLoggedInUser) {
					navigateToMyProfileActivity();
				} else {
					navigateUserLoginActivity();
				}				
			}
		};
		
		// Has to run after txtViewLoginReg is assigned, because it sets that view's text.
		setUserNameDetails();

		rootView.findViewById(R.id.imageViewProfilePic).setOnClickListener(onClickListener);
		txtViewLoginReg.setOnClickListener(onClickListener);
		rootView.findViewById(R.id.imgViewNav2Profile).setOnClickListener(onClickListener);
		setUpMenuList();   
				
		View footerHeader = getActivity().getLayoutInflater().inflate(R.layout.footer_appversion, null);;	 
		listView.addFooterView(footerHeader);
		
		// The first two elements are joined with a slash, so {"1.2", "15"} displays as "App
		// Version" followed by "1.2/15" on the next line.
		String [] appVersion = AndroidAppUtil.getAppVersionInfo(getActivity());
    	TextView txtViewAppVersion = (TextView)rootView.findViewById(R.id.txtViewAppVer);
    	txtViewAppVersion.setText("App Version\n"+appVersion[0]+"/"+appVersion[1]);	
	}	
	

	private void setUserNameDetails() {
		// Logged-in users see their customer name from PersonService and an edit label; guests see
		// "Guest User" and a login prompt.
		if(isLoggedInUser) {
			txtViewLoginReg.setText("Edit Profile");
			TextView txtViewUserName = (TextView)rootView.findViewById(R.id.textViewUserName);
			txtViewUserName.setText(new PersonService(getActivity()).getPersonDetail().getCustomerName());			
		} else {
			txtViewLoginReg.setText("Click to Login/Register");
			TextView txtViewUserName = (TextView)rootView.findViewById(R.id.textViewUserName);
			txtViewUserName.setText("Guest User");
		}
	}
	
    private GoogleApiClient buildGoogleApiClient() {
        // The Plus API and login scope are requested here because disconnectAndRevokeAccess later
        // clears and revokes the account through this client.
        return new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }
	
	public void setUpMenuList() {
		ArrayList<RestoDrawerItem> optionList 			  = new ArrayList<RestoDrawerItem>();
		// The header row has a null feature, so a tap on it matches no case in
		// onListItemClickListener and falls through to default.
		RestoDrawerItem separatorDrawerItem_2 			  = getRestoDrawerItem(null, "Actions", 0, 1, View.GONE);
		RestoDrawerItem myOrderDrawerItem 				  = getRestoDrawerItem(RestoFeature.MYORDER, "My Order", R.drawable.im_myorder, 2, View.VISIBLE);
		RestoDrawerItem myFavoriteOrderDrawerItem 		  = getRestoDrawerItem(RestoFeature.FAVORITE_ORDER, getString(R.string.lblFavouriteOrders), R.drawable.im_favorite, 2, View.VISIBLE);
		RestoDrawerItem loyaltiPointsDrawerItem 		  = getRestoDrawerItem(RestoFeature.LOYALTY_POINT, "My Loyalty Points", R.drawable.im_loyalty, 2, View.VISIBLE);
		RestoDrawerItem delAddressDrawerItem  			  = getRestoDrawerItem(RestoFeature.DELIVERY_ADDRESS, "Delivery Address", R.drawable.im_deladd, 2, View.VISIBLE);
        
        optionList.add(separatorDrawerItem_2);
        optionList.add(myOrderDrawerItem);
        optionList.add(myFavoriteOrderDrawerItem);
        optionList.add(loyaltiPointsDrawerItem);
        optionList.add(delAddressDrawerItem);
        
        // Change password and log out are added only for logged-in users, so rebuilding the list
        // after logout removes them.
        if(isLoggedInUser){
        	RestoDrawerItem changePasswordDrawerItem 		  = getRestoDrawerItem(RestoFeature.CHANGE_PASSWORD, "Change Password", R.drawable.im_changepwd, 2, View.VISIBLE);
        	optionList.add(changePasswordDrawerItem);
        	RestoDrawerItem logoutDrawerItem 				  = getRestoDrawerItem(RestoFeature.LOGOUT, "Log Out", R.drawable.im_logout, 2, View.GONE);
        	optionList.add(logoutDrawerItem);
        }      
                
        // This fragment is passed to the adapter as its callback target, and that is how menu taps
        // reach onListItemClickListener.
        NewMoreAdapter mMoreFeatureAdapter = new NewMoreAdapter(getActivity(), optionList, this);
        listView.setAdapter(mMoreFeatureAdapter);
	}		
	
	@Override
	public void onListItemClickListener(RestoFeature restoFeature) {
		
		// Assumes the host activity is a MenuListActivity; any other host makes this cast throw
		// ClassCastException.
		MenuListActivity menuListActivity = (MenuListActivity)getActivity();
		
	    switch(restoFeature){

	    	// Guests are sent to the login screen with a toast instead of opening the feature;
	    	// loyalty points and delivery address use the same check.
	    	case FAVORITE_ORDER: 
	    		if(isLoggedInUser){
	    			menuListActivity.navigateToFavouriteOrderActivity();
	    		}else{
	    			navigateUserLoginActivity();
	    			Toast.makeText(getActivity(), getString(R.string.msgLoginUser), Toast.LENGTH_LONG).show();
	    		}
	    		break;
	    		
	    	case CHANGE_PASSWORD:
	    		// Has no login check, since setUpMenuList adds this entry only for logged-in
	    		// users.
	    		menuListActivity.startActivity(new Intent(menuListActivity, ChangePasswordActivity.class));
	    		break;

	    	case MYORDER:
	    		menuListActivity.navigateToMyOrderActivity();
	    		break;
	    		
	    	case FEEDBACK:
	    		menuListActivity.navigateToFeedbackActivity(false);
	    		break;	    			    		
	    		
	    	case LOYALTY_POINT:
	    		if(isLoggedInUser){
	    			LoyaltiPointDialog loyaltiPointDialog = new LoyaltiPointDialog(menuListActivity);
	    			loyaltiPointDialog.showDialog(true);
	    		} else {
	    			navigateUserLoginActivity();
	    			Toast.makeText(getActivity(), getString(R.string.msgLoginUser), Toast.LENGTH_LONG).show();
	    		}
	    		break;	
	    		
	    	case LOGOUT: 
	    		// The action is recorded before the dialog opens, because the answer arrives later
	    		// and separately in onDialogButtonClicked.
	    		currentDialogAction = DIALOG_ACTION_logout;
	    		CommonAlertDialog alert = new CommonAlertDialog(UserProfileFragment.this);
	    		alert.showDialog(getActivity(), "Do you want to logout?", getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
	    		break;	    		    		
	    		
	    	case DELIVERY_ADDRESS: 
	    		if(isLoggedInUser){
	    			new DelAddressService(getActivity()).navigate2DelAddressActivity(getActivity(), false, 0, 0, 0.0F);
	    		} else {
	    			navigateUserLoginActivity();
	    			Toast.makeText(getActivity(), getString(R.string.msgLoginUser), Toast.LENGTH_LONG).show();
	    		}
	    		break;
	    	default:
	    		break;
	    }
	}	
	
	
	/**
	 * Used by the header click listener and by the guest branches of the menu.
	 */
	public void navigateUserLoginActivity() {
		PersonService personService = new PersonService(getActivity());
		personService.navigateToUserLoginActivity(false);
	}
	
	/**
	 * The callbacks that follow have empty bodies; this screen does not act on them.
	 */
	@Override
	public void onItemSelected(int position, int action, int Id) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		// A negative answer does nothing, and currentDialogAction keeps its value.
		if(isOk){
			switch (currentDialogAction) {
				case DIALOG_ACTION_logout:
					currentDialogAction = 0;

					// Google sign-in users have their Google access revoked before logout
					if("GP".equals(new PersonService(getActivity()).getPersonDetail().getSocialSource())) {
						// The progress bar stays up while connect() runs asynchronously; the flow
						// continues in onConnected or onConnectionFailed.
						progressBar = new RestoProgressBar(getActivity());
						progressBar.show();
						mGoogleApiClient.connect();
					} else {
						// Users who did not sign in through Google skip revocation and go straight
						// to the server logout.
						new LogoutUserAsynkTask(getActivity(), true).execute();
					}					
					break;
			}
		}		
	}

	/**
	 * An inner, non-static class, so onPostExecute can reach the fragment's isLoggedInUser,
	 * setUpMenuList, setUserNameDetails and getActivity.
	 */
	public class LogoutUserAsynkTask extends RestoCommonTask{
		/**
		 * Stays false when logoutUser_sync throws, and in that case onPostExecute shows errorMsg
		 * instead of the generic failure text.
		 */
		boolean status;
		String errorMsg = null;
		
		public LogoutUserAsynkTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}
		
		@Override
		protected Void doInBackground(Void... param) {		
			try{
				PersonService personService = new PersonService(appContext);
				// The logout call sends the login id and password stored in the cached app
				// configuration.
				status = personService.logoutUser_sync(RestoAppCache.getAppConfig(appContext).getUserLoginId(), RestoAppCache.getAppConfig(appContext).getUserLoginPassword());
			}catch(ApplicationException e){
				errorMsg = e.getMessage();
			}
			return null;
		}

	    @Override  
	    protected void onPostExecute(Void result) {  
	      super.onPostExecute(result);

		    if(!status) {
		    	Toast.makeText(actContext, errorMsg!= null?errorMsg:getResources().getString(R.string.msgLogoutFail), Toast.LENGTH_LONG).show();
		    } else {
		    	//Cancel for all ids in app
		    	NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService(Activity.NOTIFICATION_SERVICE);
		    	// cancelAll removes every notification this app has posted.
		    	notificationManager.cancelAll();
		    	
		    	PersonService personService = new PersonService(actContext);
		    	personService.resetAllUserData(true, false, true, false);
		    	
		    	new AppService(getActivity()).changeFBLikeCouponNotificationPref(false);	 		    	
		    	
		    	// The master app also forgets the last visited restaurant and then goes to
		    	// restaurant selection; other builds stay on this screen as a guest.
		    	if(AndroidAppUtil.isMasterApp()){
		    		RestaurantDeploymentService rdService = new RestaurantDeploymentService(appContext);
		    		rdService.resetLastVisitedRest();
		    	}
				Toast.makeText(actContext, getResources().getString(R.string.msgLogoutSuccess), Toast.LENGTH_LONG).show();				
		    	if(!AndroidAppUtil.isMasterApp()){		    		
		    		// The flag is cleared before the rebuild so setUpMenuList leaves out the
		    		// account entries and setUserNameDetails shows "Guest User".
		    		isLoggedInUser = false;
			    	//Navigate to login activity
		    		new PersonService(actContext).navigateToUserLoginActivity(false);
		    		setUpMenuList();
		    		setUserNameDetails();
		    	} else {
					CommonActionBarActivity activity = (CommonActionBarActivity) getActivity();
					activity.navigateToRestaurantSelectionActivity();
		    	}
		    }
	    }  		
	}
	
	@Override
	public void onDateTimeSelected(long dateTime) {		
	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData addData) {
	}	
	
	@Override
	public void onPaymentTokenCreated(String inStripeToken, String paymentType) {
	}
	
	@Override
	public void onPaymentCompleted(boolean isSuccess, String errorMsg) {
	}


	/*---------------- Logout from google ----------------------*/
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Reached only after connect() succeeds, so the revoke calls always have a connected
		// client.
		disconnectAndRevokeAccess();
	}
	@Override
	public void onConnectionSuspended(int i) {
	    // Reconnects after a suspension so that revocation can still take place.
	    mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	    if (progressBar != null && progressBar.isShowing()) {
	    	progressBar.stop();
	    }
	    // A failed Google connection still leads to server logout, but only when AndroidAppUtil
	    // reports connectivity; without it the user stays logged in.
	    if(AndroidAppUtil.isInternetAvailableWithMsg(getActivity())){
	    	new LogoutUserAsynkTask(getActivity(), true).execute();
	    }	    
	}

	private void disconnectAndRevokeAccess() {
	    // The default account is cleared before revoking; the callback starts the server logout
	    // whatever Status comes back.
	    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
	    Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
	            .setResultCallback(new ResultCallback<Status>() {
	                @Override
	                public void onResult(@NonNull Status status) {
	                    if (progressBar != null && progressBar.isShowing()) {
	                    	progressBar.stop();
	                    }
	                	new LogoutUserAsynkTask(getActivity(), true).execute();
	                }

		        });
	}

	@Override
	public void onDestroy() {
		if(mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}
	
	/**
	 * Opened by the header views only when isLoggedInUser is true.
	 */
	protected void navigateToMyProfileActivity() {
		Intent intent = new Intent(getActivity(), UserProfileActivity.class);
		startActivity(intent);
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	}	
}
