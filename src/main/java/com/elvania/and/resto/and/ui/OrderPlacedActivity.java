/*
 * Shows the confirmation screen after an order is placed. It reads the loyalty points, the order
 * id and two optional limit warnings from the launching intent, then loads the order by that id.
 * It fills in the order id, the expected time, the payment transaction and the loyalty rows, and
 * hides any row that has nothing to show. When a limit warning is present, it is shown blinking,
 * and the restaurant phone number inside it is made tappable to place a call. A nested background
 * task then fetches coupons and either lists their descriptions or hides the offers section.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderPlacedActivity extends AppCompatActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_placed);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// Both int extras default to 0 when absent, and an orderId of 0 is passed to the order
		// lookup unchanged.
		int loyaltyPointEarned = getIntent().getIntExtra("loyaltyPointEarned", 0);	
		int orderId = getIntent().getIntExtra("orderId", 0);
		String maxOrderPerTimeSlotLimitMsg = getIntent().getStringExtra("maxOrderPerTimeSlotLimitMsg");
		String maxQtyPerDayLimitMsg = getIntent().getStringExtra("maxQtyPerDayLimitMsg");
		
		// The warning appears when either message is non-blank; when both are present, the
		// time-slot message is used.
		if(!AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg) || !AndroidAppUtil.isBlank(maxQtyPerDayLimitMsg)){
			String message = maxOrderPerTimeSlotLimitMsg;
			if(AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg)){
				message = maxQtyPerDayLimitMsg;
			}
			
			// The phone number belongs to the restaurant currently selected in the app state, and
			// it is formatted before being substituted into the message.
			String restPhoneNo = PhoneNumberUtils.formatNumber(new RestaurantService(getApplicationContext()).getRestaurantData(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId()).getPhoneNo());
			message = message.replace("<Restaurant_Phone_No>", restPhoneNo);
			// The span covers the first occurrence of the formatted number. For example, a number
			// starting at index 10 with 14 characters gives a span from 10 to 24.
			int phNoStartIndex = message.indexOf(restPhoneNo);
			int phNoEndIndex = phNoStartIndex + restPhoneNo.length();
			
			ClickableSpan clickableSpan = new ClickableSpan() {
	            @Override
	            public void onClick(View view) {
	                new RestaurantService(OrderPlacedActivity.this).makeCallToRestaurant(OrderPlacedActivity.this);
	            }
			};
			SpannableString spannableString = new SpannableString(message);
			// With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span does not become
			// part of the link.
			spannableString.setSpan(clickableSpan, phNoStartIndex, phNoEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        
	        TextView txtViewWarningMessage = (TextView) findViewById(R.id.txtViewWarningMessage);
	        txtViewWarningMessage.setVisibility(View.VISIBLE);
	        txtViewWarningMessage.setText(spannableString);
	        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so
	        // the number would not be callable.
	        txtViewWarningMessage.setMovementMethod(LinkMovementMethod.getInstance());
	        
	        // Alpha goes from 0 to 1 over 700 ms and then reverses, repeating forever, which makes
	        // the warning blink after a 20 ms start delay.
	        final Animation anim = new AlphaAnimation(0.0f, 1.0f);
	        anim.setDuration(700); //You can manage the blinking time with this parameter
	        anim.setStartOffset(20);
	        anim.setRepeatMode(Animation.REVERSE);
	        anim.setRepeatCount(Animation.INFINITE);
	        txtViewWarningMessage.startAnimation(anim);
	        
	        ((ImageView)findViewById(R.id.imgViewStatus)).setImageResource(R.drawable.ic_warning_black);
		}
		
        // The order is looked up by id alone; the remaining arguments are passed as zero, null or
        // false.
        OrderData orderData = new OrderService(this).getOrderData(0, null, orderId, false, 0);
         
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.lightGray)));
        
        ((TextView)findViewById(R.id.txtViewOrderId)).setText(String.valueOf(orderData.getDisplayOrderId()));

        String orderTimePrefix = null;
        // The delivery type code picks the label: "D" gives dine time, "T" gives pickup time, and
        // any other value, including null, gives delivery time. The comparison is made on the
        // literal, so a null type does not throw.
        if("D".equalsIgnoreCase(orderData.getDeliveryType())){
			orderTimePrefix = getResources().getString(R.string.lblSelectDineTime);
		}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
			orderTimePrefix = getResources().getString(R.string.lblSelectPickupTime);
		}else{
			orderTimePrefix = getResources().getString(R.string.lblSelectDelTime);
		}
		// The pattern formats as, for example, "07:30 PM Jan 05". The expected delivery value is
		// passed to Date, so it is read as epoch milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a MMM dd");
        ((TextView)findViewById(R.id.txtViewExpDelTime)).setText(sdf.format(new Date(orderData.getExpDelivery())));
        TextView lblExpDelTime = ((TextView)findViewById(R.id.txtViewLblExpDelTime));
        lblExpDelTime.setText("Expected " + orderTimePrefix +" :");
        
        
        // When there is no transaction number, the value, its divider and its label are all hidden
        // together.
        if(!AppUtil.isBlank(orderData.getPaymentTransactionNo())){
            ((TextView)findViewById(R.id.txtViewTransactionId)).setText(orderData.getPaymentTransactionNo());	
        }else{
        	findViewById(R.id.txtViewTransactionId).setVisibility(View.GONE);	
        	findViewById(R.id.dividerPaymentId).setVisibility(View.GONE);	
        	findViewById(R.id.txtViewLblPaymentId).setVisibility(View.GONE);	
        }
        
        TextView txt = null;
        // Loyalty points are shown only when the login status equals 1 and more than zero points
        // were earned; otherwise the whole row is hidden.
        if(AndroidAppUtil.getUserLogInStatus(this)==1 && loyaltyPointEarned > 0){
	        txt = (TextView)findViewById(R.id.txtViewLPEarned);
	        txt.setText(String.valueOf(loyaltyPointEarned));
        }else{
        	findViewById(R.id.dividerLP).setVisibility(View.GONE);
        	findViewById(R.id.txtViewLblLP).setVisibility(View.GONE);
        	findViewById(R.id.txtViewLPEarned).setVisibility(View.GONE);
        }
        
        // The coupon fetch starts only after every other view has been filled.
        new CouponSyncTask(OrderPlacedActivity.this).execute();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No item is handled here; every selection is passed to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	public void onClickOfFeedbackButton(View view){
		Intent intent = new Intent(this, FeedbackActivity.class);
		intent.putExtra("isFromNotification", false);
		// CLEAR_TOP makes an existing FeedbackActivity in the task come forward and clears the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void onClickOfRateusButton(View view){
		 // Builds a market URI for this app's package. resolveActivity checks that some app can
		 // open it before starting; if none can, a toast is shown instead.
		 String urlText = "market://details?id=" + getPackageName();
		  Uri url = Uri.parse(urlText);
          Intent intent = new Intent(Intent.ACTION_VIEW, url );
          if(getPackageManager().resolveActivity(intent, 0) != null){
        	  startActivity(intent);
          }else{
        	  Toast.makeText(this,"Please install Google Play App.", Toast.LENGTH_LONG).show();
          }
          
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu has no entries.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// The parent intent carries isSyncData as true. navigateUpTo returns to the parent and
		// finishes this screen.
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		upIntent.putExtra("isSyncData", true);
	    NavUtils.navigateUpTo(this, upIntent);
	}
	
	/**
	 * An inner class, so it can use the activity's findViewById and isFinishing. The three fields
	 * below carry state from one phase of the task to the next.
	 */
	public class CouponSyncTask extends RestoCommonTask {

		public CouponSyncTask(Activity actContext) {
			super(actContext, false);
		}
		
		View progressView; 
		String errorMsg = null;
		ArrayList<CouponData> couponList = null;
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        // The progress bar id comes from the Google Play services resources.
	        progressView = findViewById(com.google.android.gms.R.id.progressBar);
	        progressView.setVisibility(View.VISIBLE);
	    }

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// On ApplicationException, the message is kept and couponList stays null, so
				// onPostExecute hides the offers section.
				couponList = new CouponService(appContext).getCouponList_sync(null);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// UI updates are skipped once the activity is finishing.
			if(!isFinishing()){
				if(couponList != null && couponList.size() > 0){
					StringBuilder couponDesc = new StringBuilder();
					for(CouponData coupon : couponList){
						// Each coupon becomes one line of the form "-description" followed by a
						// newline.
						couponDesc.append("-").append(coupon.getCouponDesc()).append("\n");
					}
					((TextView)findViewById(R.id.txtViewMoreOffers)).setText(couponDesc.toString());
				}else{
					findViewById(R.id.layoutOffers).setVisibility(View.GONE);
				}
				
				progressView.setVisibility(View.GONE);
			}
		}
	} 
	
}
