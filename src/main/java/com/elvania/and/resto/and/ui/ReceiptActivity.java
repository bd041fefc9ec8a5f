/*
 * Shows the e-receipt list for the currently selected restaurant, and opens the tapped order's
 * tracking page in a web view. Orders are loaded once in onCreate through OrderService and handed
 * to ReceiptOrderListBaseAdapter, with this activity as its listener. The listener callbacks here
 * are empty, so the adapter's share tap has no effect on this screen. In master-app builds, an
 * extra text link lets the user switch restaurant unless a restaurant update is pending.
 */
package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class ReceiptActivity extends CommonActionBarActivity implements RestoCustomListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_layout);
		setUpToolbar();
		findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_BACKGROUND_COLOR"));
		setCustomTitle4ActionBar(getResources().getString(R.string.lblEReceipts));

		ListView lv = (ListView) findViewById(R.id.listViewMyOrders);
		lv.setDivider(new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR")));
		lv.setDividerHeight(1);

		// The list is fetched once for the cached selected restaurant and does not refresh while
		// this activity stays open.
		int selRestId = RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId();
		OrderService orderService = new OrderService(getApplicationContext());
		ArrayList<OrderData> retList = orderService.getOrderList(selRestId, true, true, false);
		ReceiptOrderListBaseAdapter adapter = new ReceiptOrderListBaseAdapter(retList, this, this);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the adapter's getItem, which returns the
				// OrderData for the row.
				OrderData orderData = (OrderData) parent.getItemAtPosition(position);
				Intent intent= new Intent(ReceiptActivity.this, WebViewActivity.class);
		    	// The web view receives the tracking URL built from the internal order id, while
		    	// its title shows the display id.
		    	intent.putExtra("url", AndroidAppUtil.getTrackOrderURL(orderData.getOrderId()));
		    	intent.putExtra("title","Order "+orderData.getDisplayOrderId());
		    	startActivity(intent);
			}
		});

		if(AndroidAppUtil.isMasterApp()){
			TextView txtViewOtherRestOrders = (TextView) findViewById(R.id.txtViewOtherRestOrders);
			txtViewOtherRestOrders.setVisibility(View.VISIBLE);
			final SpannableString sString = new SpannableString(getResources().getString(R.string.lblMsgChangeRest4Receipt));
			// Colours the first 10 characters blue so they look like a link. The string resource
			// must be at least 10 characters long, or setSpan throws.
			sString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 10, 0);
			txtViewOtherRestOrders.setText(sString);
			txtViewOtherRestOrders.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SyncService syncService = new SyncService(getApplicationContext());
					// While this flag is set, a restaurant sync is still in progress, so switching
					// restaurant is blocked with a message.
					boolean hasNewRestFlag = syncService.getChangeFlag("hasNewRestaurant");
					if(hasNewRestFlag){
						Toast.makeText(ReceiptActivity.this, 
								getResources().getString(R.string.msgUpdateInProgress), Toast.LENGTH_SHORT).show();
					}else{
						navigateToRestaurantSelectionActivity();
					}
				}
			});
		}
	}

	/**
	 * Listener callbacks this screen does not act on; they include the share tap from the adapter.
	 */
	@Override
	public void onItemSelected(int selectedPosition, int envokingAction, int additionalFlag) {

	}

	@Override
	public void onDialogButtonClicked(boolean isOkButton) {

	}

	@Override
	public void onDateTimeSelected(long pickedTime) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delOption) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String payeezyInvalidFieldsError) {

	}

	@Override
	public void onPaymentCompleted(boolean ePaymentSuccess, String payeezyFailureMsg) {

	}
	
}
