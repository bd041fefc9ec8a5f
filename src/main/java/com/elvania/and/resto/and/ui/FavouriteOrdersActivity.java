/*
 * Lists the favourite orders for the currently selected restaurant and opens ReviewOrderActivity
 * for a tapped order. When the user is logged in, onCreate starts GetMyOrderHistoryTask to sync
 * order history, and onResume loads the list through OrderService. The isSyncOrders flag is shared
 * by both paths: while a sync is pending, an empty list does not yet show the "no favourite
 * orders" panel. When the task finishes it reloads on success and shows the panel if the list is
 * still empty. In the master app, a highlighted text link leads to restaurant selection unless a
 * new-restaurant update is still pending.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class FavouriteOrdersActivity  extends CommonActionBarActivity implements RestoCustomListener{

	ListView listViewOrders;
	/**
	 * True from the start of a sync until its onPostExecute; while true, setOrderListAdapter
	 * leaves an empty list untouched.
	 */
	boolean isSyncOrders=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_layout);
		setUpToolbar();
		// Colors come from the app configuration map, so each deployment can have its own theme.
		findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_BACKGROUND_COLOR"));
		setCustomTitle4ActionBar(getResources().getString(R.string.lblFavouriteOrders));
		listViewOrders = (ListView) findViewById(R.id.listViewMyOrders);
		listViewOrders.setDivider(new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR")));
		listViewOrders.setDividerHeight(1);
		listViewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				OrderData orderData = (OrderData) parent.getItemAtPosition(i);
				Intent intent = new Intent(FavouriteOrdersActivity.this, ReviewOrderActivity.class);
				intent.putExtra("appOrderId", orderData.getAppOrderId());
				// The extra tells ReviewOrderActivity that the order was opened from the
				// favourites list.
				intent.putExtra("isFavouriteOrders", true);
				startActivity(intent);
			}
		});
		if(AndroidAppUtil.isUserLoggedIn(this)){
		// Set before execute because onResume runs right after onCreate and would otherwise show
		// the empty panel before the sync returns.
		isSyncOrders=true;
		// The progress bar is shown only when isOrdersAvailable reports no stored orders for the
		// selected restaurant id; otherwise the sync runs quietly over the existing list.
		new GetMyOrderHistoryTask(FavouriteOrdersActivity.this, !new OrderService(FavouriteOrdersActivity.this).isOrdersAvailable(null, RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(),true)).execute();
		}
		if(AndroidAppUtil.isMasterApp()) {
			TextView txtViewOtherRestOrders = (TextView) findViewById(R.id.txtViewOtherRestOrders);
			txtViewOtherRestOrders.setVisibility(View.VISIBLE);
			SpannableString spanString = new SpannableString(getResources().getString(R.string.lblMsgChangeRest4FavOrder));
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
			// Only the first ten characters of the message are drawn in blue, marking the
			// clickable part.
			spanString.setSpan(fcs, 0, 10, 0);
			txtViewOtherRestOrders.setText(spanString);
			txtViewOtherRestOrders.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SyncService syncService = new SyncService(getApplicationContext());
					// While the "hasNewRestaurant" change flag is set, a toast reports the update
					// in progress and navigation is skipped.
					boolean hasNewRest = syncService.getChangeFlag("hasNewRestaurant");
					if(hasNewRest == true) {
						Toast.makeText(FavouriteOrdersActivity.this, getResources().getString(R.string.msgUpdateInProgress), Toast.LENGTH_SHORT).show();
					} else {
						navigateToRestaurantSelectionActivity();
					}
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setOrderListAdapter();
	}
	
	private void setOrderListAdapter() {
		ArrayList<OrderData> orderList = new OrderService(getApplicationContext()).getOrderList(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), false, true,true);
		// With orders, a new adapter is built on each resume, so edits made in ReviewOrderActivity
		// appear on return.
		if(orderList != null && orderList.size() > 0) {
			FavouriteOrderListBaseAdapter orderAdapter = new FavouriteOrderListBaseAdapter(orderList, FavouriteOrdersActivity.this);
			listViewOrders.setAdapter(orderAdapter);
		} else {
			if(isSyncOrders==false) {
				showOrderNAMsg();
			}
		}
	}
	
	private void showOrderNAMsg() {
		// The list and the start-order button are hidden together so that only the not-available
		// panel shows. The message is parsed as HTML and can scroll.
		listViewOrders.setVisibility(View.GONE);
		findViewById(R.id.btnStartNewOrder).setVisibility(View.GONE);
		findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
		TextView txtViewMsgNA = (TextView) findViewById(R.id.txtViewMsgNA);
		txtViewMsgNA.setText(Html.fromHtml(getResources().getString(R.string.msgFavouriteOrderNA)));
		txtViewMsgNA.setMovementMethod(new ScrollingMovementMethod());
		Button btnNalogo = (Button)findViewById(R.id.btnNALogo);
		btnNalogo.setText(getResources().getString(R.string.lblNoFavOrders));
	}

	/**
	 * These listener callbacks are required by RestoCustomListener, but this screen does not use
	 * them.
	 */
	@Override
	public void onItemSelected(int position, int action, int Id) {}

	@Override
	public void onDialogButtonClicked(boolean ok) {	}
	
	@Override
	public void onDateTimeSelected(long dateTime) {}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {}
	
	@Override
	public void onPaymentTokenCreated(String token,String error) {}
	@Override
	public void onPaymentCompleted(boolean isSuccess,String error) {}

	/**
	 * Inner class so that it can read and write isSyncOrders and refresh the activity's list.
	 */
	public class GetMyOrderHistoryTask extends RestoCommonTask {
		boolean result;
		String errorMsg=null;

		public GetMyOrderHistoryTask(Activity pContext, boolean showProgressBar){
			super(pContext, showProgressBar);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				isSyncOrders=true;
				result = new OrderService(appContext).getOrderList_sync();
			} catch (ApplicationException e) {
				// The ApplicationException message is kept for the toast on the UI thread, and
				// result stays false.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result2) {
			super.onPostExecute(result2);
			// Cleared on the UI thread before the reload, so the empty check below can show the
			// panel.
			isSyncOrders=false;
			if(errorMsg != null) {
				Toast.makeText(FavouriteOrdersActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
			// The list is reloaded only when the sync succeeds; after a failure, whatever adapter
			// is already set stays.
			if(result) {
				setOrderListAdapter();
			} 
			// An empty list, or a list with no adapter, counts as 0 here, so the panel also
			// appears after a failed or empty sync.
			if(listViewOrders.getCount() <= 0) {
				showOrderNAMsg();
			}
		}
	}
}
