/*
 * Shows one stored order for review: its line items, a price breakdown and buttons that either
 * move an order with status OIP toward checkout or act on a past order (re-order, delete, cancel,
 * favourite). onCreate loads the order by id, may start a background sync of its details, and adds
 * the list header, footer and theme colours. onResume then rebuilds the list; for an active order
 * it re-checks coupons and the order time, and otherwise it just renders amounts. Each confirmable
 * choice sets currentDialogAction before showing a CommonAlertDialog, and onDialogButtonClicked
 * switches on that field, so the field must be set before the dialog appears. Amount views are
 * re-rendered by displayOrderAmt, which first reloads orderData from OrderService.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the listener interfaces so the list adapter, the alert dialogs and the delivery-type
 * dialog can call back into this screen; several payment and date callbacks are left empty.
 */
public class ReviewOrderActivity extends CommonActionBarActivity implements AndroidAppConstants, RestoCustomListener,
		DeliveryTypeListener {


	/**
	 * Compared in onCreate with the intent extra DeliveryTypeChanged; when they match, the
	 * place-order button is clicked automatically once the layout is ready.
	 */
	public static final int DELIVERY_CODE_ADDRESS = 457;
	/**
	 * The DIALOG_ACTION values are only tags matched in onDialogButtonClicked. They must stay
	 * distinct from each other and from 0, which means no pending action.
	 */
	private static final int DIALOG_ACTION_DeleteOrder = 16;
	private static final int DIALOG_ACTION_ConfirmOrderUpdate = 17;
	private static final int DIALOG_ACTION_AddMoreItems = 18;
	private static final int DIALOG_ACTION_ReorderConfirmation = 10;
	private static final int DIALOG_ACTION_clearOrder = 7;
	private static final int DIALOG_ACTION_cancelOrderConfirmation = 9;
	private static final int DIALOG_ACTION_cancelOrderResult = 8;	
	private static final int DIALOG_ACTION_MarkFavouriteOrder = 11;	
	private static final int DIALOG_ACTION_RemoveFRC = 4;
	private static final int DIALOG_ACTION_AddFundRaiser = 23;
	private static final int DIALOG_ACTION_NavigateToOrderInfo = 24;
	private static final int DIALOG_ACTION_ClearOrderMenu = 25;
	private static final int DIALOG_ACTION_login = 1;
	public static final int DIALOG_ACTION_ApplyCouponConfirm = 29;
	
	/**
	 * Passed to the delivery-address screen when placing an order with option H, and checked again
	 * in onActivityResult before checkout continues.
	 */
	private static final int REQUEST_CODE_SelectAddress = 456;
	
	
	
	/**
	 * Header and footer views are added to this list, so getAdapter returns a
	 * HeaderViewListAdapter; onItemSelected unwraps it to reach the ReviewOrderListBaseAdapter.
	 */
	ListView listViewOrderDetails;  

	/**
	 * Set just before a dialog is shown and reset to 0 once onDialogButtonClicked handles it.
	 */
	int currentDialogAction = 0;
	/**
	 * This value and appOrderDetailId are saved by the edit action in onItemSelected, so the
	 * loyalty-point confirmation dialog can reuse them later.
	 */
	int currentSelectedMenuId;
	int appOrderDetailId;
	String currencyType;
	/**
	 * Loaded from the restaurant in setupOrderFeatures and shown in the tax label.
	 */
	float taxPercentage;
	/**
	 * Minimum order total for option H; a value of 0 or less turns the check in
	 * onClickOfPlaceOrderButton off.
	 */
	float minDelAmt;
	boolean isFavouriteOrder = false;
	/**
	 * True only when the order status is OIP; this flag switches the screen between editable
	 * checkout and a read-only history view.
	 */
	boolean isActiveOrder = false;
	boolean isTestMode = false;
	OrderData orderData;
	/**
	 * Set to true whenever a loyalty amount above zero is applied, and passed to each new list
	 * adapter.
	 */
	Boolean isLoyaltyPointApplied;
	boolean isLoggedInUser = false;
	String orderTimePrefix ="";
	String categoryType;
	int categoryId;
	/**
	 * Local (app) order id: taken from the appOrderId extra, or the in-progress order when that
	 * extra is missing or not positive.
	 */
	int orderId;
	/**
	 * Assigned by showOrderDate; setDeliveryType writes into it, so showOrderDate must have run
	 * first.
	 */
	TextView txtViewChangeDelivertType;
	/**
	 * The global layout listener stays registered and fires on every layout pass; this flag limits
	 * the automatic place-order click to the first pass.
	 */
	boolean callOnce = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.activity_review_order_layout);
		setUpToolbar();
		// For example, an extra of 0 or -1 falls back to the cached in-progress order id, while an
		// extra of 42 opens order 42.
		orderId = (getIntent().getIntExtra("appOrderId", 0) <=0) ? RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess() : getIntent().getIntExtra("appOrderId", 0);
		isFavouriteOrder = getIntent().getBooleanExtra("isFavouriteOrders", false);
        // A null result means the order no longer exists locally, so the screen closes before any
        // view is touched.
        orderData = new OrderService(this).getOrderData(orderId, null, -1, false, 0);
		if(orderData == null){
			finish();
			return;
		}
		isActiveOrder = ("OIP".equalsIgnoreCase(orderData.getOrderStatus()));
        // A server order id above zero means the order has been submitted, so its display id is
        // shown as the title; otherwise a generic review title is used.
        setCustomTitle4ActionBar((orderData.getOrderId() > 0)? "Order Id-"+orderData.getDisplayOrderId() : getResources().getString(R.string.lblReviewOrder));
        
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getApplicationContext()) == 1;   
		// Details are fetched from the server only for an order that is not the one in progress
		// and has no detail rows stored locally, for example a past order opened for the first
		// time on this device.
		if((RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() != orderId) &&  (!new OrderDetailService(getApplicationContext()).isOrderDetailsAvailable(orderId))){
			new GetOrderDetailsHistoryTask(this, true).execute();			
		}
	
		// Must be assigned before setupOrderFeatures, which adds the header and footer to this
		// list.
		listViewOrderDetails = (ListView)findViewById(R.id.listViewOrderDetailList);
		setupOrderFeatures();
		setColor();
		
		// Expired menu items are purged before onResume builds the list, so the first list shown
		// already omits them.
		if((isActiveOrder) && (new OrderDetailService(this).checkExpiredMenusAndDeleteIt(orderData.getAppOrderId()))){
			Toast.makeText(this, "Order updated due to expired menus.", Toast.LENGTH_LONG).show();
		}
		
		// After a delivery type change, continue placing the order once the layout is ready
		if(getIntent().getIntExtra("DeliveryTypeChanged", 0) == DELIVERY_CODE_ADDRESS) {
			// Clicking the button runs the normal place-order checks. It waits for a global layout
			// so that the views and the data set up in onResume exist first.
			View rootView = getWindow().getDecorView().getRootView();
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(callOnce) {
						findViewById(R.id.btnPlaceOrder).performClick();
						callOnce = false;
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// Rebuilt on every resume so that edits made on other screens, such as changed items or
		// coupons, show up when the user comes back.
		intializeReviewOrderList();
		
		// These flags are set by createReorder. They are cleared in the intent so the warning
		// appears only once, even if the activity resumes again.
		if(this.getIntent().getBooleanExtra("hasMenuChange", false) || this.getIntent().getBooleanExtra("hasPriceChanged", false)){
			this.getIntent().putExtra("hasMenuChange", false);
			this.getIntent().putExtra("hasPriceChanged", false);
			// With no pending action, pressing OK on this notice does nothing.
			currentDialogAction = 0;
			new CommonAlertDialog(this).showDialog(this, "Please note that Menu has been changed after you marked it favorite. Please review the Menu and Modifiable Options before placing order.", "OK", null);
		}
	}
	
	/**
	 * Applies the themed colours from the app configuration to the fixed buttons, labels and
	 * sections; every referenced view must exist in the layout or the cast call fails.
	 */
	public void setColor() {
		
		int appTHEME_COLOR = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR");
		int appHEADER_TEXT_COLOR = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");
		
		Button btnPlaceOrder = ((Button)findViewById(R.id.btnPlaceOrder));
		btnPlaceOrder.setBackgroundColor(appTHEME_COLOR);
		btnPlaceOrder.setTextColor(appHEADER_TEXT_COLOR);
		
		Button btnChangeFavouriteOrder = ((Button)findViewById(R.id.btnChangeFavouriteOrder));
		btnChangeFavouriteOrder.setBackgroundColor(appTHEME_COLOR);
		btnChangeFavouriteOrder.setTextColor(appHEADER_TEXT_COLOR);
		
		Button btnBack = ((Button)findViewById(R.id.btnBack));
		btnBack.setBackgroundColor(appTHEME_COLOR);
		btnBack.setTextColor(appHEADER_TEXT_COLOR);
		
		Button btnCancelOrder = ((Button)findViewById(R.id.btnCancelOrder));
		btnCancelOrder.setTextColor(appHEADER_TEXT_COLOR);
		btnCancelOrder.setBackgroundColor(appTHEME_COLOR);
		
		Button btnDeleteOrder = (Button)findViewById(R.id.btnDeleteOrder);
		btnDeleteOrder.setTextColor(appHEADER_TEXT_COLOR);
		btnDeleteOrder.setBackgroundColor(appTHEME_COLOR);
		
		Button btnReOrder = (Button)findViewById(R.id.btnReOrder);
		btnReOrder.setBackgroundColor(appTHEME_COLOR);
		btnReOrder.setTextColor(appHEADER_TEXT_COLOR);
		
		// Body-coloured labels follow. The order-date label also gets LinkMovementMethod, which
		// the clickable "(Change)" span built by addClickPart needs in order to receive taps.
		int appBODY_TEXT_COLOR = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR");
		
		((TextView)findViewById(R.id.txtViewLblFrCode)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblOrderDate)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblOrderDate)).setMovementMethod(LinkMovementMethod.getInstance());
		((TextView)findViewById(R.id.txtViewLblTotalAmt)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewOrderTotalAmount)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblTax)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewOrderTaxAmount)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblCouponDiscount)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewOrderDiscountAmount)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblLPDiscount)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLoyalPointDiscount)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblDelCharges)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewOrderHomeDelCharges)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblCreditAmt)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewCreditAmtApplied)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblTips)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewTipAmt)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblTransId)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewTransId)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblConvFee)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewConvFeeAmt)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewLblTotalBill)).setTextColor(appBODY_TEXT_COLOR);
		((TextView)findViewById(R.id.txtViewTotalBillAmount)).setTextColor(appBODY_TEXT_COLOR);
		
		int appBACKGROUND_COLOR = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BACKGROUND_COLOR");
		findViewById(R.id.layoutFRCode).setBackgroundColor(appBACKGROUND_COLOR);
		findViewById(R.id.layoutOrderDate).setBackgroundColor(appBACKGROUND_COLOR);
		findViewById(R.id.layoutPriceDetails).setBackgroundColor(appBACKGROUND_COLOR);
		
		
		
		int appTHEME_COLOR_ALT = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR_ALT");
		// Master apps use the alternate header text colour; other apps reuse the normal header
		// text colour.
		int appHEADER_TEXT_COLOR_ALT = AndroidAppUtil.isMasterApp() ? AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR_ALT") : AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR");
		
		TextView txtViewLblPriceDetails = ((TextView)findViewById(R.id.txtViewLblPriceDetails));
		txtViewLblPriceDetails.setBackgroundColor(appTHEME_COLOR_ALT);
		txtViewLblPriceDetails.setTextColor(appHEADER_TEXT_COLOR_ALT);
		
		TextView txtViewLblMoreOptions = ((TextView)findViewById(R.id.txtViewLblMoreOptions));
		txtViewLblMoreOptions.setBackgroundColor(appTHEME_COLOR_ALT);
		txtViewLblMoreOptions.setTextColor(appHEADER_TEXT_COLOR_ALT);
		
		((TextView)findViewById(R.id.txtViewTotalItems)).setTextColor(appHEADER_TEXT_COLOR_ALT);
		((TextView)findViewById(R.id.txtViewTotalBill)).setTextColor(appHEADER_TEXT_COLOR_ALT);

	}

	/**
	 * Also reached from the custom clear-order action view, which passes its own menu item, so
	 * both routes share the same confirmation dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retStatus = true;

		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if (item.getItemId() == R.id.action_clear_order) {
			currentDialogAction = DIALOG_ACTION_ClearOrderMenu;
			new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.lblClear),
					getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
		}else {
			retStatus = super.onOptionsItemSelected(item);
		}
		return retStatus;
	}

	/**
	 * Caches restaurant-level values in fields that later methods read, and attaches the header
	 * and footer. It runs in onCreate, before onResume sets the first adapter.
	 */
	public void setupOrderFeatures(){
        RestaurantData restaurantData = new RestaurantService(getApplicationContext()).getRestaurantData(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
        currencyType = restaurantData.getCurrencyType();
        taxPercentage = restaurantData.getTax();
        minDelAmt = restaurantData.getMinimumDelAmount();
        // Only the exact value "Y" turns on test mode.
        isTestMode = "Y".equals(restaurantData.getTestMode());

        View vFooter = getLayoutInflater().inflate(R.layout.listview_review_footer, null);
		View vHeader = getLayoutInflater().inflate(R.layout.listview_review_header, null);
		vHeader.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR_ALT"));
		// Both views are added as non-selectable rows. Adding them is what makes ListView wrap the
		// adapter set later in a HeaderViewListAdapter.
		listViewOrderDetails.addFooterView(vFooter, null, false);
		listViewOrderDetails.addHeaderView(vHeader, null, false); 
		
		// With the fund-raiser feature off, the whole fund-raiser row and its divider are hidden
		// instead of wired up.
		if(FeatureUtil.isFundRaiserFeatureEnabled(getApplicationContext())){
			((TextView)findViewById(R.id.txtViewLblFrCode)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					currentDialogAction = DIALOG_ACTION_AddFundRaiser;
					new AddFRCodeDialog(ReviewOrderActivity.this, ReviewOrderActivity.this).showDialog();
				}
			});		
			
			((ImageView)findViewById(R.id.imgViewFundRaiser)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					// If a code is present, the icon asks to remove it. If not, the icon acts as
					// the label does and opens AddFRCodeDialog.
					if(!AndroidAppUtil.isBlank(orderData.getFrCode())){
						currentDialogAction = DIALOG_ACTION_RemoveFRC;
						new CommonAlertDialog(ReviewOrderActivity.this).showDialog(ReviewOrderActivity.this, "Do you want to remove Fund Raiser Code?",
								getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));						 
					}else{
						findViewById(R.id.txtViewLblFrCode).performClick();
					}
				}
			});				
		}else{
			findViewById(R.id.layoutFRCode).setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
		}
		
		// A refund number is shown only for status OCL; otherwise a payment number is shown when
		// present. If neither applies, the transaction row keeps its layout default.
		if(("OCL".equalsIgnoreCase(orderData.getOrderStatus())) && !AndroidAppUtil.isBlank(orderData.getRefundTransactionNo())){
			findViewById(R.id.layoutTransId).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtViewLblTransId)).setText("Refund Id:");
			((TextView)findViewById(R.id.txtViewTransId)).setText(orderData.getRefundTransactionNo());
		}else if(!AndroidAppUtil.isBlank(orderData.getPaymentTransactionNo())){
			findViewById(R.id.layoutTransId).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtViewLblTransId)).setText("Payment Id:");
			((TextView)findViewById(R.id.txtViewTransId)).setText(orderData.getPaymentTransactionNo());
		}
	}

	@Override
	protected void onPause() {
		super.onPause(); 
	}



	/**
	 * The clear-order item appears only for an active order; the review and home items are always
	 * hidden on this screen.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_clear_order).setVisible(isActiveOrder);
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_home).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The custom clear-order view is attached only for an active order; onPrepareOptionsMenu still
	 * controls whether the item is visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if(isActiveOrder){
			setClearOrderActionView(menu);
		}
		return true;
	}


	/**
	 * Replaces the clear-order item with a themed text view. The item is stored as the view's tag
	 * so a click can forward it to onOptionsItemSelected.
	 */
	protected void setClearOrderActionView(Menu menu) {
		MenuItem menuItem_ClearOrder = menu.findItem(R.id.action_clear_order).setVisible(true);
		View actionViewClearOrder = (View) getLayoutInflater().inflate(R.layout.actionview_clear_order,null);
		TextView txtView = ((TextView)actionViewClearOrder.findViewById(R.id.txtViewClearOrder));
		txtView.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));
		MenuItemCompat.setActionView(menuItem_ClearOrder, actionViewClearOrder);
		actionViewClearOrder.setTag(menuItem_ClearOrder);
		actionViewClearOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelected((MenuItem)v.getTag());
			}
		});
	}


	/**
	 * Reloads the order and its detail rows and builds a fresh adapter each time, then sets button
	 * visibility and amounts to match the order's state.
	 */
	private void intializeReviewOrderList() {
		orderData = new OrderService(this).getOrderData(orderId, null, -1, false, 0);
		if(orderData == null){
			finish();
			return;
		}		
		isLoyaltyPointApplied = (orderData.getLoyaltiAmtApplied() > 0)?true:false; 


		
		ArrayList<OrderDetailData> orderDetailListMap = new OrderDetailService(this).getOrderDetailListMap(orderId);
		ReviewOrderListBaseAdapter reviewOrderListBaseAdapter = new ReviewOrderListBaseAdapter(orderDetailListMap, this, this, isActiveOrder, isLoyaltyPointApplied);
		listViewOrderDetails.setAdapter(reviewOrderListBaseAdapter);
				
		// Read-only history view: checkout controls are hidden. A favourite order offers re-order,
		// any other order offers delete, and guests see neither delete nor the favourite toggle.
		if(!isActiveOrder){
			findViewById(R.id.btnPlaceOrder).setVisibility(View.GONE);
			findViewById(R.id.btnBack).setVisibility(View.GONE);
			findViewById(R.id.btnCancelOrder).setVisibility(View.GONE);
			findViewById(R.id.layoutOrderDate).setVisibility(View.GONE);
			
			if(isFavouriteOrder){
				findViewById(R.id.btnReOrder).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnDeleteOrder).setVisibility(View.VISIBLE);
			}
			if(!isLoggedInUser){
				findViewById(R.id.btnChangeFavouriteOrder).setVisibility(View.GONE);
				findViewById(R.id.btnDeleteOrder).setVisibility(View.GONE);
			}else{
				findViewById(R.id.btnChangeFavouriteOrder).setVisibility(View.VISIBLE);
			}
						
			// The favourite button's text reflects the current flag: "Y" offers removal, anything
			// else offers marking.
			String strMarkFavourite = ("Y".equalsIgnoreCase(orderData.getFavouriteOrder()))?
					getResources().getString(R.string.lblDeleteFavourite):getResources().getString(R.string.lblMarkFavourite);
					
			((Button)findViewById(R.id.btnChangeFavouriteOrder)).setText(strMarkFavourite);
		}else{
			showOrderDate();
		}
		
		// The cancel button appears only for status OP orders opened outside the favourites list.
		if(!isFavouriteOrder){
			if("OP".equalsIgnoreCase(orderData.getOrderStatus())){
				findViewById(R.id.btnCancelOrder).setVisibility(View.VISIBLE);
			}
		}
		
		TextView txtViewLblTax = (TextView)findViewById(R.id.txtViewLblTax);   
		// For example, a tax rate of 8.25 gives the label "Tax Amount (8.25%)".
		txtViewLblTax.setText("Tax Amount ("+taxPercentage+"%)");	
		// An active order goes through coupon checking, and most of those paths call
		// displayOrderAmt themselves. A read-only order is rendered directly.
		if(isActiveOrder){
			checkLastSelectedOnDiaog();
		}else{
			displayOrderAmt();
		}
	}

	/**
	 * Takes the coupon chosen on the coupon screen (the in-progress coupon id) and validates it
	 * against this order. A failure is shown in red; on success the coupon is applied and a blue
	 * message is shown. Amounts are redrawn in both cases.
	 */
	private void applySelectedCouponOnDialog() {
		int succssCouponId = new CouponService(this).getInProgressCouponId();
		CouponData selectedSuccessCoupon = new CouponService(this).getAppliedCoupon(succssCouponId);
		String errorMsg = new CouponService(getApplicationContext()).validateCoupon(selectedSuccessCoupon, orderData);
		if (errorMsg != null) {
			TextView txtViewCouponMsg = ((TextView)findViewById(R.id.txtViewCouponMsg));
			txtViewCouponMsg.setVisibility(View.VISIBLE);
			txtViewCouponMsg.setText(errorMsg);
			txtViewCouponMsg.setTextColor(Color.RED);
		} else {

			TextView txtViewCouponMsg = ((TextView)findViewById(R.id.txtViewCouponMsg));
			txtViewCouponMsg.setVisibility(View.VISIBLE);
			txtViewCouponMsg.setText("Coupon applied successfully.");
			txtViewCouponMsg.setTextColor(Color.BLUE);

			CouponService couponService=new CouponService(this);
			couponService.applyCoupon(selectedSuccessCoupon, orderData);
		}
		displayOrderAmt();
	}
	
	/**
	 * Decides how a newly chosen coupon meets the order. For example, with in-progress coupon 12:
	 * if the order has no coupon, 12 is applied; if 12 is already applied, it is revalidated and a
	 * toast is shown; if coupon 7 is applied, the user is asked whether to replace it.
	 */
	private void checkLastSelectedOnDiaog() {
		
		int couponId=new CouponService(this).getInProgressCouponId();
		if (couponId > 0) {
			if (orderData.getAppliedCouponId() <= 0) {
				applySelectedCouponOnDialog();
			} else if(orderData.getAppliedCouponId() == couponId){
				validateCoupon();
				Toast.makeText(this, getResources().getString(R.string.msgCouponAlreadyApplied), Toast.LENGTH_LONG).show();
			} else if(orderData.getAppliedCouponId() != couponId){
				currentDialogAction = DIALOG_ACTION_ApplyCouponConfirm;
				new CommonAlertDialog(this).showDialog(this, "Coupon is already applied.Do you want to replace it with new coupon?", "Yes", "No");
			}					
		} else {
			validateCoupon();
		}
	}
	/**
	 * Keeps the stored expected time of an active order current before it is shown. An ASAP order
	 * is recomputed from now and saved with now as its order date. A scheduled time already in the
	 * past is recomputed the same way. After that, the time is moved later whenever a fresh
	 * computation from now lands after it.
	 */
	private void showOrderDate(){
		if(orderData.getExpDelivery() > 0){
			long currentTime = new Date().getTime();
			if("Y".equals(orderData.getAsapFlag())) {
                long expOrderTimeInLong4ASAP = new OrderService(this).getValidExpDelTime4Order(orderData.getDeliveryType(), new Date().getTime(), true);
				orderData.setExpDelivery(expOrderTimeInLong4ASAP);
				orderData.setOrderDate(currentTime);
				new OrderService(this).saveOrderInfo(expOrderTimeInLong4ASAP, currentTime,orderData.getAsapFlag(),false);
			}else if(orderData.getExpDelivery() < currentTime){
                long reCalExpDelTime = new OrderService(this).getValidExpDelTime4Order(orderData.getDeliveryType(), currentTime, "Y".equals(orderData.getAsapFlag()));
				orderData.setExpDelivery(reCalExpDelTime);
				orderData.setOrderDate(currentTime);
				new OrderService(this).saveOrderInfo(orderData.getExpDelivery(), currentTime,orderData.getAsapFlag(), false);
			}
            // This last check only ever moves the time later. For example, a stored 13:00 with a
            // recomputed 13:15 is saved as 13:15, and the order date is kept.
            long reCalExpDelTime = new OrderService(this).getValidExpDelTime4Order(orderData.getDeliveryType(), currentTime, "Y".equals(orderData.getAsapFlag()));
			if(reCalExpDelTime > orderData.getExpDelivery()){
				orderData.setExpDelivery(reCalExpDelTime);
				new OrderService(this).saveOrderInfo(orderData.getExpDelivery(), orderData.getOrderDate(),orderData.getAsapFlag(), false);
			}
			// Must be assigned before setDeliveryType, which writes the label into this view.
			txtViewChangeDelivertType = ((TextView)findViewById(R.id.txtViewLblOrderDate));	
			setDeliveryType();
		}else{
			((TextView)findViewById(R.id.txtViewLblOrderDate)).setText("Set Order Time");
		}		
	}

	/**
	 * The selected option picks the label: D uses the dine-in time label, T the pick-up label, and
	 * any other value the delivery label. The "(Change)" suffix becomes a link to the
	 * delivery-type dialog.
	 */
	public void setDeliveryType(){
		orderTimePrefix = ("D".equalsIgnoreCase(RestoAppCache.getAppState(this).getSelectedDeliveryOption()))? getResources().getString(R.string.lblDineInTime): 
			("T".equalsIgnoreCase(RestoAppCache.getAppState(this).getSelectedDeliveryOption()))? getResources().getString(R.string.lblPickUpTime): getResources().getString(R.string.lblDelveryTime);
		txtViewChangeDelivertType.setText(addClickPart(orderTimePrefix+"(Change)"));
	}	
	
	/**
	 * Runs the pre-checkout checks in order: items present, order time set, closed day, coupon
	 * validity, then the minimum amount for option H. It ends at the address screen for H or at
	 * FinalizeOrderActivity for the other options.
	 */
	public void onClickOfPlaceOrderButton(View v){

		if(!new OrderDetailService(getApplicationContext()).isOrderDetailsAvailable(orderData.getAppOrderId())){
			Toast.makeText(this, getResources().getString(R.string.msgItemsNAForPlaceOrder), Toast.LENGTH_LONG).show();
		}else{
			
			   // With no expected time set, the user is sent to the menu home with the
			   // only-first-time flag on, rather than to checkout.
			   if (orderData.getExpDelivery() > 0) {
                    String cal = new CalenderService(getApplicationContext()).validateOrderDate(new Date(), orderData.getOrderType(), RestoAppCache.getAppState(this).getSelectedDeliveryOption());
                    String cal2 = new CalenderService(getApplicationContext()).isHolidayOrClosedDay(new Date());
                    // A non-blank holiday or closed-day result for today stops checkout here when
                    // only same-day ordering ("Y") is enabled.
                    if (!AndroidAppUtil.isBlank(cal2) && "Y".equals(RestoAppCache.getAppState(getApplicationContext()).getOnlyTodaysOrder())) {
                        new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgRestoClosed), getResources().getString(R.string.lblOk), null);
                        return;
                    }
                    if ("Y".equals(RestoAppCache.getAppState(getApplicationContext()).getOnlyTodaysOrder()) && ((!("H".equals(RestoAppCache.getAppState(getApplicationContext()).getSelectedDeliveryOption()))))) {
                        // The next screen opens below, after the coupon and minimum-order checks
                    } else if ("Y".equals(RestoAppCache.getAppState(getApplicationContext()).getOnlyTodaysOrder()) && ("H".equals(RestoAppCache.getAppState(getApplicationContext()).getSelectedDeliveryOption()))) {
                    } else if ("Y".equals(RestoAppCache.getAppState(getApplicationContext()).getOnlyTodaysOrder()) && ((!(cal.equalsIgnoreCase("O"))))) {
                        new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgRestoClosed), getResources().getString(R.string.lblOk), null);
                        return;
                    } 

                    // A false result covers both an invalid coupon, which is removed with an error
                    // dialog, and a coupon not yet stored locally, which is fetched in the
                    // background; either way the user has to tap again.
                    if (!validateCoupon()) {
                        return;
                    }
					// For example, a minimum of 15 and a total of 12.5 produce a message asking
					// the user to add 2.5 (formatted and prefixed with the currency) to reach 15.
					if( ("H".equals(RestoAppCache.getAppState(getApplicationContext()).getSelectedDeliveryOption())) && minDelAmt > 0 && (orderData.getTotalAmount() < minDelAmt)){
						String strMinAmt = currencyType + AppUtil.formatNumber(minDelAmt);
						String alertMessage = "Minimum "+strMinAmt+" order is required to request delivery. Please add "+currencyType + AppUtil.formatNumber(minDelAmt - orderData.getTotalAmount())+" to make "+strMinAmt;
						currentDialogAction = 0;
						new CommonAlertDialog(this).showDialog(this, alertMessage, "OK", null);
						return;
					}

					// For option H, checkout continues in onActivityResult after an address is
					// chosen, using the current address id and charges as the starting point.
					if ( "H".equals(RestoAppCache.getAppState(getApplicationContext()).getSelectedDeliveryOption()) ) {
                        new DelAddressService(this).navigate2DelAddressActivity(this, true, REQUEST_CODE_SelectAddress,orderData.getDeliveryAddressId(), orderData.getDeliveryCharges());
                    } 

					if (!"H".equals(RestoAppCache.getAppState(getApplicationContext()).getSelectedDeliveryOption()) ) {
                        proceedOrder();
                    }
                }else {
                    new OrderService(this).setOnlyFirstTime(true);
                    new OrderService(this).navigate2MenuHomeActivity();
                }
            // Reached on every path that did not return early, including the redirect to the menu
            // home.
            new AppService(this).setClosingDealPopupShown(false);
            }
    }
	
	/**
	 * Returns true when the order has no coupon, or when its coupon still validates and is
	 * reapplied. Returns false when the coupon fails validation, in which case it is cleared and
	 * the error is shown, or when its data is missing locally. In the missing case a fetch is
	 * started and the method returns before redrawing amounts.
	 */
	public boolean validateCoupon(){
		boolean isValid = false;
		boolean isCouponVallid = true;
		if(orderData.getAppliedCouponId() <= 0){
			isValid = true;
		}else{
			CouponService couponService=new CouponService(this);
			CouponData couponData = couponService.getAppliedCoupon(orderData.getAppliedCouponId()); 
			if(couponData == null){
				// GetAppliedCouponTask rebuilds the list when the fetch succeeds, and for an
				// active order that runs this validation again with the data present.
				new GetAppliedCouponTask(this, false, orderData.getAppliedCouponId()).execute();
				isCouponVallid = false;
				return isCouponVallid;			
			}else{
				String errorMsg = couponService.validateCoupon(couponData, orderData);
				if(!AndroidAppUtil.isBlank(errorMsg)){
					// The in-memory fields are cleared as well, but displayOrderAmt below reloads
					// orderData, so the screen shows what OrderService returns after
					// applyCoupon(null).
					new CouponService(this).applyCoupon(null, orderData);
					orderData.setAppliedCouponId(0);
					orderData.setDiscountAmt(0);
					currentDialogAction = 0;
					new CommonAlertDialog(this).showDialog(this, errorMsg, getResources().getString(R.string.lblOk), null);
				}else{
					float couponAmt = couponService.applyCoupon(couponData, orderData);
					orderData.setAppliedCouponId(couponData.getCouponId());
					orderData.setDiscountAmt(couponAmt);
					isValid = true;
				}		
			}	
		}
		displayOrderAmt();
		return isValid;
	}
	
	/**
	 * The confirmation's positive button is labelled to contact the restaurant; choosing it calls
	 * the restaurant rather than cancelling anything in the app.
	 */
	public void onClickOfCancelOrderButton(View v){	
		currentDialogAction = DIALOG_ACTION_cancelOrderConfirmation;
		new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgOrderMsg), getResources().getString(R.string.lblContactRest), getResources().getString(R.string.lblOk));		
	}
	/**
	 * A confirmed deletion runs DeleteOrderTask in the background, and the screen closes when it
	 * succeeds.
	 */
	public void onClickOfDeleteOrderButton(View v){ 
		currentDialogAction = DIALOG_ACTION_DeleteOrder;
		new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgRemoveOrder), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));				
	}
	/**
	 * Re-ordering needs stored detail rows. When another order is already in progress, the
	 * confirmation uses a message that mentions clearing it.
	 */
	public void onClickOfReorderButton(View v){
		if(!new OrderDetailService(getApplicationContext()).isOrderDetailsAvailable(orderId)){
			currentDialogAction = 0;
			new CommonAlertDialog(this).showDialog(this, "Can not re-order as menus are not available or changed.", getResources().getString(R.string.lblOk), null);
		}else{
			String msg = (RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() >0)?getResources().getString(R.string.msgConfirmReorderWithClearORder): getResources().getString(R.string.msgConfirmReorder);
			currentDialogAction = DIALOG_ACTION_ReorderConfirmation;
			new CommonAlertDialog(this).showDialog(this, msg, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));				
		}		
	}
	/**
	 * A positive answer in the favourite dialog closes the screen; a negative answer rebuilds the
	 * list so the button text matches the saved flag.
	 */
	public void onClickOfFavouriteButton(View v){
		currentDialogAction = DIALOG_ACTION_MarkFavouriteOrder;
		new MarkFavouriteOrderDialog(this,this,orderData).showDialog();
	}   
	/**
	 * Builds the new order synchronously while a progress dialog is shown, then restarts this
	 * activity on the new in-progress order. Status -1 gives a toast, 0 flags a menu change, 2
	 * flags a price change, and any other value sets neither flag.
	 */
	private void createReorder(){
		ProgressDialog pd = null;
		try{
			pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.requestInProgressString));
			pd.show();  
			int retStatus = new OrderService(this).createReorder(orderData.getAppOrderId());
			if(retStatus == -1){
				Toast.makeText(this, "You may not be able to see order details of this order as menus are not available or changed.", Toast.LENGTH_LONG).show();
			}else{
				pd.dismiss(); 
				// Cleared after dismissing so the finally block does not dismiss it a second time.
				pd = null;
				// The current intent is reused, so extras such as isFavouriteOrders carry over;
				// only the id and the two change flags are replaced.
				Intent frConfirmationIntent = getIntent();
				frConfirmationIntent.putExtra("appOrderId", RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
				frConfirmationIntent.putExtra("hasMenuChange", (retStatus == 0));
				frConfirmationIntent.putExtra("hasPriceChanged", (retStatus == 2));

				startActivity(frConfirmationIntent);				
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "Re-order could not be created. Please try again.", Toast.LENGTH_LONG).show();
		}finally{
			if(pd != null){
				pd.dismiss();
			}
		}
	}
	public void onClickOfAddMoreItemsButton(View v){
		// When loyalty points were consumed, adding items needs confirmation first; otherwise the
		// menu home opens and this screen closes.
		if(orderData.getLoyaltyPointConsumed() > 0){
			currentDialogAction = DIALOG_ACTION_AddMoreItems;
			new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgLPConfirmation), "Yes", "No");			
		}else{
			new OrderService(this).navigate2MenuHomeActivity();
			finish();
		}
	}

	/**
	 * Refreshes the order-time label after the delivery-type dialog closes; switching to H also
	 * shows information about delivery charges.
	 */
	@Override
	public void onDeliveryTypeChaged(String deliveryType) {
		setDeliveryType();
		if("H".equalsIgnoreCase(deliveryType)){
			new DelAddressService(this).showDelChargesInfoDialogFragment(this);
		} 
	}

	/**
	 * Shows the fund-raiser row in one of three states: a code present (removable only on an
	 * active order), no code on an active order (offer to apply one), or no code on a read-only
	 * order (row and "more options" header hidden).
	 */
	private void displayFRCCode(){		
        TextView txtview = (TextView) findViewById(R.id.txtViewLblFrCode);

        if(!AndroidAppUtil.isBlank(orderData.getFrCode())){
            txtview.setEnabled(isActiveOrder);
			txtview.setText("Fund Raiser\n"+orderData.getFrCode());
			ImageView removeFrcode = (ImageView)findViewById(R.id.imgViewFundRaiser);
			removeFrcode.setImageResource(R.drawable.ic_action_remove);
			removeFrcode.setVisibility(isActiveOrder?View.VISIBLE:View.GONE);
		}else{
			if(isActiveOrder){
				txtview.setText("Apply Fund Raiser");
				((ImageView)findViewById(R.id.imgViewFundRaiser)).setImageResource(R.drawable.ic_action_next_item);
                txtview.setEnabled(true);
            }else{
                findViewById(R.id.layoutFRCode).setVisibility(View.GONE);
                findViewById(R.id.txtViewLblMoreOptions).setVisibility(View.GONE);
            }			
		}   
	}

	/**
	 * Handles row actions reported by the adapter. Action 1 removes an item, 2 edits it, 3 redraws
	 * amounts and hides the coupon message, and 4 redraws delivery charges.
	 */
	@Override
	public void onItemSelected(int position, int action, int Id) {
		if(action == 1){  
			ReviewOrderListBaseAdapter adapter = (ReviewOrderListBaseAdapter)(((HeaderViewListAdapter)listViewOrderDetails.getAdapter()).getWrappedAdapter());
			int listItemsCnt = adapter.getCount();
			// Removing the last remaining item instead asks to clear the whole order; that
			// confirmed action deletes the cached in-progress order.
			if(listItemsCnt > 1){
				OrderDetailData removedItem = adapter.removeItem(position);
				if(removedItem != null){
					// Returns the new order total, which is stored locally. validateCoupon then
					// rechecks the coupon against the smaller order and redraws amounts.
					float newOrderTotalAmt = new OrderDetailService(this).deleteOrderDetailData(removedItem.getAppOrderDetailId(), orderId,false);					
					orderData.setTotalAmount(newOrderTotalAmt);
					adapter.notifyDataSetChanged(); 
					supportInvalidateOptionsMenu(); 					
					validateCoupon();					
					showCredits();
				} 
			}else{
				currentDialogAction = DIALOG_ACTION_clearOrder;
				new CommonAlertDialog(this).showDialog(this, "Do you want to delete this item?This will clear order!!", getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));				
			}			
		}else if(action == 3){
			displayOrderAmt();
			findViewById(R.id.txtViewCouponMsg).setVisibility(View.GONE);
		}else if(action == 2){
			// Editing is allowed only on an active order; the selected ids are saved so that the
			// loyalty-point confirmation can open the same item later.
			if(isActiveOrder){				
				ReviewOrderListBaseAdapter adapter = (ReviewOrderListBaseAdapter)(((HeaderViewListAdapter)listViewOrderDetails.getAdapter()).getWrappedAdapter());
				OrderDetailData selectedOrderDetail = (OrderDetailData)adapter.getItem(position);	
				currentSelectedMenuId = selectedOrderDetail.getMenuId();	
				appOrderDetailId = selectedOrderDetail.getAppOrderDetailId();  
				MenuItemData menuItemData = new MenuItemService(getApplicationContext()).getMenuItemData_app(currentSelectedMenuId, null);
				categoryId = menuItemData.getCategoryId();
				if(orderData.getLoyaltiAmtApplied() > 0){
					currentDialogAction = DIALOG_ACTION_ConfirmOrderUpdate;
					new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgLPConfirmation), "Yes", "No");						
				}else{
					new MenuItemService(this).navigateToAdd2Order(currentSelectedMenuId, menuItemData.getCategoryId(), categoryType,appOrderDetailId,false);
					finish(); 							
				}
			}
		}else if(action == 4){
			showDeliveryCharges();
		}
	}


	/**
	 * Reloads the order and fills the breakdown. Each optional row is shown only when its amount
	 * is above zero, and the tip row is also shown when the tip is paid in cash, reading "By
	 * Cash". Credits, the fund-raiser row and totals follow.
	 */
	public void displayOrderAmt(){
		orderData = new OrderService(this).getOrderData(orderData.getAppOrderId(), null, -1, false, 0);
		((TextView)findViewById(R.id.txtViewOrderTotalAmount)).setText(currencyType+AppUtil.formatNumber(orderData.getTotalAmount()));
		((TextView)findViewById(R.id.txtViewOrderTaxAmount)).setText(currencyType+AppUtil.formatNumber(orderData.getTaxAmount()));
		showDeliveryCharges();

		if(orderData.getTipAmount() > 0 || "Y".equals(orderData.getTipInCash())){
			((TextView)findViewById(R.id.txtViewTipAmt)).setText("Y".equals(orderData.getTipInCash())?"By Cash": currencyType+ AppUtil.formatNumber(orderData.getTipAmount()));
			findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);		
		}else{
			findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);
		}
		
		if(orderData.getAppliedCouponId() >0){
			((TextView)findViewById(R.id.txtViewOrderDiscountAmount)).setText("-"+currencyType+AppUtil.formatNumber(orderData.getDiscountAmt()));        
			findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);
		}
		if(orderData.getLoyaltiAmtApplied() > 0){
			findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtViewLoyalPointDiscount)).setText("-"+currencyType+AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));  
		}else{
			findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);
		} 

		if(orderData.getCardConvCharges() >0){
			findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtViewConvFeeAmt)).setText(currencyType+AppUtil.formatNumber(orderData.getCardConvCharges()));  
			((TextView)findViewById(R.id.txtViewLblConvFee)).setText(orderData.getCardConvChargesDesc(RestoAppCache.getAppState(this).getCardConvFees(), currencyType));
		}else{
			findViewById(R.id.layoutConvFee).setVisibility(View.GONE);
		}
		
		showCredits();
		displayFRCCode();
		showTotalBill();
	}

	/**
	 * Delivery charges are shown only for an order of type H with charges above zero; both
	 * conditions must hold.
	 */
	private void showDeliveryCharges(){		
		if(orderData.getDeliveryCharges() > 0 && "H".equalsIgnoreCase(orderData.getDeliveryType())){
			findViewById(R.id.layoutDelCharges).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtViewOrderHomeDelCharges)).setText(currencyType+AppUtil.formatNumber(orderData.getDeliveryCharges()));
		}else{			
			findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);
		}
	}
	
	/**
	 * The credit row is shown only when the credit feature is enabled and a positive credit is
	 * applied.
	 */
	public void showCredits(){
		if(!FeatureUtil.isCreditFeatureEnabled(this)){
			findViewById(R.id.layoutCreditAmt).setVisibility(View.GONE);
		}else if(orderData.getCreditApplied() > 0){
			findViewById(R.id.layoutCreditAmt).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtViewCreditAmtApplied)).setText("-"+currencyType+AppUtil.formatNumber(orderData.getCreditApplied()));
		}else{
			findViewById(R.id.layoutCreditAmt).setVisibility(View.GONE);
		}
	}
	
	/**
	 * The item count comes from the stored detail rows; the same formatted total is written to the
	 * header label and to the footer amount.
	 */
	public void showTotalBill(){
		int totalMenuItemsInOrder = (new OrderDetailService(this)).getMenuCountInOrder(orderData.getAppOrderId());
		String strTotalBill = currencyType+AppUtil.formatNumber(orderData.getTotalBill());
		((TextView)findViewById(R.id.txtViewTotalItems)).setText("Items: " + totalMenuItemsInOrder);
		((TextView)findViewById(R.id.txtViewTotalBill)).setText("Total: " + strTotalBill);
		((TextView)findViewById(R.id.txtViewTotalBillAmount)).setText(strTotalBill);
	}

	@Override
	protected void onDestroy() {
		orderData = null;
		super.onDestroy();
	}

	/**
	 * Each matched positive case resets currentDialogAction to 0 before or after acting. A
	 * negative answer reloads the list only for the favourite dialog; other pending actions keep
	 * their tag until the next dialog replaces it.
	 */
	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {
		if(isPositiveButton){
			switch (currentDialogAction) {
			case DIALOG_ACTION_login:
				PersonService personService = new PersonService(this);
				personService.navigateToUserLoginActivity(false);
				currentDialogAction = 0;
				break;

			case DIALOG_ACTION_DeleteOrder:
				currentDialogAction = 0;
				new DeleteOrderTask(this, true).execute();
				break;
			case DIALOG_ACTION_ConfirmOrderUpdate:
				currentDialogAction = 0;
				new MenuItemService(this).navigateToAdd2Order(currentSelectedMenuId, categoryId, categoryType, appOrderDetailId, false);
				finish();
				break;
			case DIALOG_ACTION_AddMoreItems:
				currentDialogAction = 0;
				new OrderService(this).navigate2MenuHomeActivity();	
				finish();
				break;
			case DIALOG_ACTION_ReorderConfirmation:
				currentDialogAction = 0;
				createReorder();
				break;
			case DIALOG_ACTION_clearOrder:
				currentDialogAction = 0;
				// This deletes the cached in-progress order id, which is what the last-item
				// removal in onItemSelected leads to.
				new OrderService(getApplicationContext()).deleteOrderData(0, RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
				finish();
				break;
			case DIALOG_ACTION_cancelOrderConfirmation:
				new RestaurantService(this).makeCallToRestaurant(this);
				currentDialogAction = 0;
				break;
			case DIALOG_ACTION_cancelOrderResult:
				currentDialogAction = 0;
				finish();
				break;
			case DIALOG_ACTION_MarkFavouriteOrder:	
				currentDialogAction = 0;
				finish();
				break;
			// The cleared code is saved through OrderService and also cleared on the in-memory
			// order, so the row redraws without reloading.
			case DIALOG_ACTION_RemoveFRC:
				new OrderService(getApplicationContext()).changeFrDetails(orderId, "","","");
				orderData.setFrCode("");
				orderData.setFrTitle("");
				orderData.setFrComment("");
				displayFRCCode();
				currentDialogAction = 0;
				break;
			// AddFRCodeDialog stores the code itself, so the order is reloaded to pick it up
			// before the row is redrawn.
			case DIALOG_ACTION_AddFundRaiser:
				currentDialogAction = 0;
				orderData = new OrderService(getApplicationContext()).getOrderData(orderData.getAppOrderId(), null, 0, false, 0);
				displayFRCCode();	
				break;
			case DIALOG_ACTION_NavigateToOrderInfo:
				currentDialogAction = 0;
				new OrderService(this).navigate2MenuHomeActivity();
				break;
			case DIALOG_ACTION_ClearOrderMenu:
				currentDialogAction = 0;
				new OrderService(getApplicationContext()).deleteOrderData(0, orderData.getAppOrderId());
				finish();
				break;
			// The old coupon is removed from the order first so that applySelectedCouponOnDialog
			// takes its no-coupon path with the newly chosen coupon.
			case DIALOG_ACTION_ApplyCouponConfirm:
				currentDialogAction = 0;
				new OrderService(getApplicationContext()).deleteAppliedCoupon(orderData.getAppOrderId(), orderData.getAppliedCouponId());
				orderData.setAppliedCouponId(0);
				orderData.setDiscountAmt(0);
				applySelectedCouponOnDialog();
				break;
			default:
				break;
			}						
		}else{
			if(currentDialogAction == DIALOG_ACTION_MarkFavouriteOrder){
				currentDialogAction = 0;
				intializeReviewOrderList();	
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public void onDateTimeSelected(long delTimeInLong) {

	}   

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDeliveryAddressData) {   

	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing FinalizeOrderActivity forward and clears the
	 * activities above it; this screen does not finish itself.
	 */
	private void proceedOrder() {
		Intent placeOrderIntent = new Intent(this, FinalizeOrderActivity.class);
		placeOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(placeOrderIntent);
	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMsg) {

	}

	@Override
	public void onPaymentCompleted(boolean status, String errorMsg) {
	}
	
	/**
	 * Only a successful address selection continues checkout. If the returned address id is not
	 * found locally, nothing happens and the user stays on this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_SelectAddress && RESULT_OK  == resultCode){
			DelAddressService addressService = new DelAddressService(getApplicationContext());
			DelAddressData delAddressData = addressService.getAddressData(data.getIntExtra("selectedAddressId", -1));
			if(delAddressData != null){
				// Set Delivery Address Id in Order and save it.
				float deliveryCharges = data.getFloatExtra("deliveryCharges",0);
				// The charges are saved through OrderService and copied into orderData, then
				// amounts are redrawn before moving on to the finalize screen.
				new OrderService(this).updateDeliveryCharges(orderData.getAppOrderId(), delAddressData.getDelAddressId(), deliveryCharges);		
				orderData.setDeliveryCharges(deliveryCharges);
				orderData.setDeliveryAddressId(delAddressData.getDelAddressId());
				displayOrderAmt();
				proceedOrder();
			}
		}
	}
	/**
	 * Sends the delete request off the UI thread. result and errorMsg are written in
	 * doInBackground and read in onPostExecute.
	 */
	public class DeleteOrderTask extends RestoCommonTask{

		boolean result;
		String errorMsg = null;

		public DeleteOrderTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				result = new OrderService(appContext).processDeleteOrderRequest(orderData);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void valVoid) {
			super.onPostExecute(valVoid);
			String msg = null;
			if(result){
				msg = "Order removed successfully";
				finish();
			}else{
				// A failure without a message from ApplicationException falls back to a generic
				// retry message.
				msg = (!AndroidAppUtil.isBlank(errorMsg))? errorMsg : "Order could not be removed.Try later!!";
			}
			Toast.makeText(ReviewOrderActivity.this, msg, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Fetches the detail rows of a past order using both its server id and its local id, then
	 * rebuilds the list on success.
	 */
	public class GetOrderDetailsHistoryTask extends RestoCommonTask{

		boolean result;
		String errorMsg = null;
		public GetOrderDetailsHistoryTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				result = new OrderDetailService(appContext).getOrderDetailList_sync(orderData.getOrderId(),orderData.getAppOrderId());
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void valVoid) {
			super.onPostExecute(valVoid);
			if(result){
				intializeReviewOrderList();
				CouponData couponData = null;
				// If the order references a coupon that is not stored locally, the coupon is
				// fetched so its discount can be validated and shown.
				if (orderData.getAppliedCouponId() > 0) {
					couponData = new CouponService(getApplicationContext()).getAppliedCoupon(orderData.getAppliedCouponId());
				}
				if(couponData == null){
					if(orderData.getAppliedCouponId() > 0){
						new GetAppliedCouponTask(ReviewOrderActivity.this, false, orderData.getAppliedCouponId()).execute();
					}
				}
			}else{
				// On failure the user is told the details may be unavailable, with no pending
				// dialog action.
				String msg = (!AndroidAppUtil.isBlank(errorMsg))? errorMsg : "You may not be able to see order details of this order as menus are not available or changed.";
				currentDialogAction = 0;
				new CommonAlertDialog(ReviewOrderActivity.this).showDialog(ReviewOrderActivity.this, msg, getResources().getString(R.string.lblOk), null);
			}
		}
	}

	/**
	 * Downloads one coupon by id and rebuilds the list on success, which lets an active order run
	 * its coupon validation again.
	 */
	public class GetAppliedCouponTask extends RestoCommonTask{
		boolean result;
		String errorMsg = null;
		int couponId = 0;

		public GetAppliedCouponTask(Activity actContext, boolean showProgressBar, int couponId) {
			super(actContext, showProgressBar);
			this.couponId = couponId;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				result = new CouponService(appContext).getCouponData_sync(couponId);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void valVoid) {
			super.onPostExecute(valVoid);
			if(result && errorMsg == null){
				intializeReviewOrderList();				
			}
		}
	}
	// Makes every "(...)" part of the text a red link that opens the delivery type dialog
	private SpannableStringBuilder addClickPart(String string) {
		// The string must be at least eight characters long, or this setSpan call throws.
		SpannableStringBuilder ssb = new SpannableStringBuilder(string);
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
		// Colours the characters from eight before the end up to, but not including, the last one;
		// for the "(Change)" suffix that is "(Change".
		ssb.setSpan(fcs, ssb.length()-8,ssb.length()-1, 0);

		int idx1 = string.indexOf("(");

		while (idx1 != -1) {


			// Adding 1 makes the span include the closing parenthesis. Each "(" needs a later ")",
			// or the substring call fails.
			int idx2 = string.indexOf(")", idx1) + 1;
			final String clickString = string.substring(idx1, idx2);

			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {


					// Opens the delivery-type dialog, which reports back through
					// onDeliveryTypeChaged.
					OrderTypeDeliveryDialog dietaryDialog = new OrderTypeDeliveryDialog(ReviewOrderActivity.this);
					dietaryDialog.showDialog(ReviewOrderActivity.this);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(Color.RED);
				}
			};

			ssb.setSpan(
					clickableSpan,idx1,idx2,
					0);

			// The search resumes after the span just added, so several bracketed parts each get
			// their own link.
			idx1 = string.indexOf("(", idx2);
		}

		return ssb;
	}

}
