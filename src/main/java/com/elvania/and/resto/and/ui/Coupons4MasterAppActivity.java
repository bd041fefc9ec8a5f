/*
 * Lists coupons from all restaurants and lets a tapped coupon start an order. onCreate starts a
 * background task that loads the coupons and fills the list, or shows a no-data layout when none
 * come back. A tap stores the coupon in selectedCoupon and sets the inherited currentDialogAction
 * before a Yes/No dialog opens, and onDialogButtonClicked reads both, so the tap must come first.
 * A coupon with a master link id of zero or less leads straight into its own restaurant; any other
 * coupon leads to restaurant selection.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class Coupons4MasterAppActivity extends CommonActivity4MasterApp implements RestoCustomListener {
	
	CouponData selectedCoupon;
	/**
	 * Stored in currentDialogAction when the coupon dialog opens, so onDialogButtonClicked knows
	 * which question the answer belongs to.
	 */
	private static final int DIALOG_ACTION_selectCoupon =1;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon4allrest_layout);
		
		// Setup the toolbar
		setUpToolbar();
		setCustomTitleWithoutRestName(getResources().getString(R.string.lblCoupons));
		
		// The true argument is the task's showProgressBar flag, so progress is shown while the
		// coupons load.
		new CouponSyncTask(Coupons4MasterAppActivity.this,true).execute();
		
		((ListView)findViewById(R.id.listViewCoupons4AllRest)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedCoupon = (CouponData) parent.getItemAtPosition(position);
				currentDialogAction=DIALOG_ACTION_selectCoupon;
				String msg = "Do you want to place order with this coupon?";
				// A master link id of zero or less ties the coupon to one restaurant, so the
				// question names that restaurant; for example, an id of 0 asks about
				// getRestaurantName(), while an id of 5 keeps the generic question.
				if(selectedCoupon.getMasterCouponLinkId()<=0){
					msg = "Do you want to place order in " + selectedCoupon.getRestaurantName() + " with this coupon?";
				}
				
				new CommonAlertDialog(Coupons4MasterAppActivity.this).showDialog(Coupons4MasterAppActivity.this, msg, "Yes", "No");
				
			}
		});
		
	}
	
	public class CouponSyncTask extends RestoCommonTask {
		
		String errorMsg = null;
		/**
		 * Stays null if the service throws, and onPostExecute then treats it the same as an empty
		 * list.
		 */
		ArrayList<CouponData> couponList = null;
		public CouponSyncTask(Activity actContext,boolean showProgressBar) {
			super(actContext,showProgressBar);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try{
				// An ApplicationException is kept as errorMsg instead of being thrown, so
				// onPostExecute can show it as a toast.
				couponList  = new CouponService(appContext).getCouponList4AllRestaurants();
			} catch(ApplicationException ex){
				errorMsg = ex.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both a null and an empty list show layoutDataNA, so after a failure the user sees
			// the no-data layout and the error toast together.
			if(couponList!=null && couponList.size()>0){
				CouponList4MasterAppBaseAdapter listAdapter = new CouponList4MasterAppBaseAdapter(couponList, appContext);
				((ListView)findViewById(R.id.listViewCoupons4AllRest)).setAdapter(listAdapter);
			}else{
				findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
			}
			
			if(!AndroidAppUtil.isBlank(errorMsg)){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		} 
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isOk) {
		if(isOk){
			if(currentDialogAction==DIALOG_ACTION_selectCoupon){
				// Uses the same test as the tap handler: a non-positive link id marks the coupon
				// as in progress with the flag false, looks up that restaurant's deployment data
				// by restoId and selects it, and a positive id opens restaurant selection instead.
				if(selectedCoupon.getMasterCouponLinkId()<=0){
					CouponService couService = new CouponService(this);
					couService.setInProgressCoupon(selectedCoupon, false);
					RestaurantDeploymentData deployData = new RestaurantDeploymentService(this).getRestaurantDeploymentData_app(selectedCoupon.getRestoId()); 
					new SelectRestaurantTask(this,true,deployData, true).execute();
				}else{
					navigateToRestaurantSelectionActivity();
				}
			}
		}
		// Reset after either button so a later dialog answer is not taken as a coupon choice.
		currentDialogAction = 0;
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {
		
	}

	@Override
	public void onPaymentCompleted(boolean isError, String msg) {
		
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When opened with isFromCustomerView set to true, any menu item just closes this screen
		// and counts as handled; otherwise the superclass handles it.
		boolean isFromCustomerView = getIntent().getBooleanExtra("isFromCustomerView", false);
		if(isFromCustomerView){
			finish();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

}
