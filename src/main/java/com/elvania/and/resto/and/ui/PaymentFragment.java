/*
 * Runs the checkout screen for the order in progress as a chain of sections that are shown and
 * hidden by view visibility: a day and time-slot picker, contact details for a guest or a
 * logged-in user, optional gift-meal recipient details, the order and price summary, and the
 * payment options. Edit buttons reopen earlier sections through one shared click listener.
 * `orderData` is loaded once in `onActivityCreated` and is read and changed by nearly every step.
 * `currentSelectedTime` is set by slot taps, and `currentDialogAction` records what the OK button
 * of the next confirmation dialog should do; `onDialogButtonClicked` dispatches on it. Card
 * payments go through `PaymentProcessorUtil` and return in `onPaymentTokenCreated`, then
 * `ProcessOrderAsynkTask` or `OrderRepaymentTask` sends the order to the server and opens
 * `OrderPlacedActivity` or shows the payment-failed dialog.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.CalendarCell;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.common.util.TimeSelector;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.payment.PaymentProcessorUtil;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.CalenderData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.elvania.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.imenu4u.us.sd.spiceclub.R;
import com.stripe.android.model.Card;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentFragment extends Fragment
          implements RestoCustomListener, AndroidAppConstants, DeliveryTypeListener,SpannableListener {
	
	/**
	 * Set in `onAttach` by casting the host activity; stays null when the cast fails, and
	 * `continueClick` uses it.
	 */
	OnClickOfContinueListener callback;
	/**
	 * Sent as the "DeliveryTypeChanged" extra whenever this screen sends the user back to
	 * `ReviewOrderActivity`, from the address "(Change)" link or from `onDeliveryTypeChaged`.
	 */
	public static final int DELIVERY_CODE_ADDRESS = 457;
	View rootView;

	private OrderData orderData;
	private String currencyType;
	/**
	 * Payment configuration code for the order's delivery type. Only the values "BOT", "COD" and
	 * "ATO" are tested, and they decide which payment options are rendered.
	 */
	private String paymentConfig = "";

	/**
	 * Credit the user can spend. Values are compared with 0.01 through `Float.compare`, so
	 * anything up to one cent is treated as no credit.
	 */
	private float availableCredit = 0;
	boolean isLoggedInUser = false;
	/**
	 * Mirrors the use-credit checkbox; `showCredit` applies the full available credit when this is
	 * true and zero credit when it is false.
	 */
	boolean useCredit = true;
	boolean isTestMode = false;
	PersonData personData = null;
	/**
	 * Computed in `showPaymentSummary`. When true, no payment option is rendered and `showCredit`
	 * shows the Place Order button in their place.
	 */
	boolean isOnlyPayatRest = false;
	/**
	 * Filled in asynchronously by the wallet readiness callback, so it can still be false while
	 * the summary is first built. For that reason the summary and the callback each decide the
	 * option's visibility.
	 */
	boolean isAndroidPayReady = false;
	/**
	 * Each option checkbox is assigned only when its option is rendered and stays null otherwise,
	 * which is why the click handlers null-check the other options before unchecking them.
	 */
	CheckBox txtViewOptionCreditCard, txtViewOptionAndroidPay, txtViewOptionCreditOrGC, txtViewOptionPayatRest;

	ProgressDialog progressDialog;
	/**
	 * Read by the wallet readiness callback; while it is true, the Android Pay option is hidden
	 * even when the device is ready.
	 */
	boolean isApplyCreditInProgress = false;
	private EditText editTxtExpDate;
	/**
	 * Holds one of the `DIALOG_ACTION_` constants for the dialog on screen, or 0 when its OK
	 * should do nothing. It must be set just before showing each dialog that reports back to this
	 * fragment, because `onDialogButtonClicked` reads it and then resets it.
	 */
	private int currentDialogAction = 0;
	private static final int DIALOG_ACTION_placeOrder = 1;
	private static final int DIALOG_ACTION_NavigateToOrderInfo = 2;
	private static final int DIALOG_ACTION_CreditCardNavigate = 3;
	private static final int DIALOG_ACTION_PayByCreditCard = 4;
	private static final int DIALOG_ACTION_showRestHrs = 5;
	/**
	 * The year, month and day shown by the date picker. The previous and next buttons change only
	 * `date` and pass all three back to `updateDate`.
	 */
	private int year;
	private int month;
	private int date;
	/* Time Picker Variable */
	int timeSloatInterval = 20;
	/**
	 * Set by `setOrderTime` once a slot has been saved; the time Continue button advances only
	 * when both this and `currentSelectedTime` are set.
	 */
	boolean isTimeSelected = false;
	/**
	 * `currentSelectedTime` is the epoch time in milliseconds of the tapped slot, with 0 meaning
	 * no slot is chosen; it is cleared whenever the shown day changes. `currentExpDelTime` is
	 * recomputed from the order service when slots are built and when a time is saved.
	 */
	long currentSelectedTime, currentExpDelTime;
	/**
	 * `isLastItemVisited` turns true once the payment options have been opened, and after that
	 * each edit toggle shows every edit button. `isAsapFlagOn` is raised by a tap on the earliest
	 * slot of today and consumed by the next `setOrderTime`.
	 */
	boolean isLastItemVisited = false,isAsapFlagOn = false;
	Date currentDate;
	/**
	 * Remembered so that its outlined style can be restored when another slot is tapped.
	 */
	Button lastSelectedSlot = null;
	/**
	 * Turned on by "see more slots"; after that, each slot tap scrolls the root `ScrollView` to
	 * the bottom.
	 */
	boolean scrollToBottom=false;
	/**
	 * Built in code and used to hold the selected year, month and day; the text field shows the
	 * same date.
	 */
	DatePicker datePicker;
	EditText editTextDatePicker;
	/**
	 * Slots built by `TimeSelector` for `currentDate`. Index 0 is read as the earliest slot for
	 * ASAP detection, and the last entry as the closing slot for the "about to close" warning and
	 * the preparation-time check.
	 */
	ArrayList<CalendarCell> listTimeSlots;
	GridLayout gridLayout;
	TextView textViewRestoClose;
	String orderType;
	int headerTxtColor;
	int headerTxtAlterColor;
	int themeColor;
	int themeAlterColor;
	/**
	 * Set in `showOrderSummary` from the restaurant, with 6 used when the restaurant gives 0 or
	 * less; it limits how far the next-day button can move.
	 */
	int maxDays4AdvanceOrder;
	

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
										  @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters of the XML root are not applied by
		// the inflater.
		rootView = inflater.inflate(R.layout.fragment_payment_form, null);
		
		// Theme colours are read here, before `onActivityCreated`, because the section builders
		// and `intialiseThemeColor` called from there apply them to buttons and headers.
		headerTxtColor  = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
		themeColor =  AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		themeAlterColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR_ALT");
		// Only the master app has a separate alternate header text colour; other builds reuse the
		// normal header colour.
		headerTxtAlterColor = (AndroidAppUtil.isMasterApp()) ? AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR_ALT") : headerTxtColor;
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Loads the order in progress. The rest of the fragment uses `orderData` without null
		// checks, so an order must be in progress when this screen opens.
		orderData = new OrderService(getActivity()).getOrderData(
				  RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
		currencyType = RestoAppCache.getAppState(getActivity()).getCurrency();
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;

		// Looked up once for the order's delivery type; the payment sections below are chosen from
		// this code.
		paymentConfig = new OrderService(getActivity()).getPaymentConfigByDelType(orderData.getDeliveryType());

		isTestMode = "Y".equals(RestoAppCache.getAppState(getActivity()).getTestMode());
		availableCredit = new OrderService(getActivity()).getAvailableCredits();
		// Runs before the wallet option is assigned below, so inside it `txtViewOptionAndroidPay`
		// is still null and that option starts hidden; the readiness callback shows it later if
		// the device is ready.
		showPaymentSummary();
		if ("Y".equals(RestoAppCache.getAppState(getActivity()).getAndroidPayFeature())) {
			txtViewOptionAndroidPay = ((CheckBox) rootView.findViewById(R.id.txtViewOptionAndroidPay));
			txtViewOptionAndroidPay.setOnClickListener(payOptionClickListener);
			// The client exists only to ask whether wallet payments are possible, so its
			// connection callbacks are empty.
			final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getActivity())
					  .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
						  @Override
						  public void onConnected(@Nullable Bundle bundle) {
						  }
						  
						  @Override
						  public void onConnectionSuspended(int i) {
						  }
					  })
					  .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
						  @Override
						  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
						  }
					  })
					  .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
								 .setEnvironment("PM".equals(RestoAppCache.getAppState(getActivity()).getAndroidPayMode()) ? WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_TEST)
								 .setTheme(WalletConstants.THEME_LIGHT).build())
					  .build();
			googleApiClient.connect();
			// The callback disconnects the client first, then shows the option only when the
			// status succeeded and the returned value is true; every other outcome removes the
			// option and its layout.
			Wallet.Payments.isReadyToPay(googleApiClient).setResultCallback(new ResultCallback<BooleanResult>() {
						  @Override
						  public void onResult(@NonNull BooleanResult booleanResult) {
							  googleApiClient.disconnect();
							  isAndroidPayReady = booleanResult.getStatus().isSuccess() ? booleanResult.getValue() : false;
							  if (isAndroidPayReady && !isApplyCreditInProgress) {
								  showAndroidPay();
							  } else {
								  txtViewOptionAndroidPay.setVisibility(View.GONE);
								  rootView.findViewById(R.id.layoutAndroidPay).setVisibility(View.GONE);
							  }
						  }
					  });
		}
		TextView txtViewLblOrderTime = ((TextView) rootView.findViewById(R.id.txtViewLblOrderTime));
		// "D" gives "Dine In Time", "T" gives "Pickup Time", and any other delivery type gives
		// "Delivery Time", matched without regard to case.
		txtViewLblOrderTime.setText(((("D".equalsIgnoreCase(orderData.getDeliveryType()) ? "Dine In"
				                                                                                   : "T".equalsIgnoreCase(orderData.getDeliveryType()) ? "Pickup" : "Delivery") + " Time")));
		txtViewLblOrderTime.setTextColor(Color.WHITE);
		setClickListener();
		// An exception while building the picker is only printed, and the rest of the screen is
		// still set up.
		try {
			showDateTimePicker();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// `showRegisterUserDetail` and `showGuestUser` both load `personData`, and the guest path
		// may replace it later, so they run before the buttons they wire are styled by
		// `intialiseThemeColor`.
		showRegisterUserDetail();
		showGuestUser();
		showGiftMeal();
		intialiseThemeColor();
	}

	private void showDateTimePicker() throws Exception {

		// Hides every content section so that the time picker is the only open section when the
		// screen starts.
		invisibleAll();
		rootView.findViewById(R.id.customeTimePicker).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.layoutTimePicker).setVisibility(View.VISIBLE);
		
		
		// Continue on the time picker. It needs a tapped slot, then checks category availability
		// and preparation time, and opens the next section: register details when a logged-in user
		// lacks a phone or email, the gift meal when enabled, otherwise the summary; guests get
		// the guest form.
		rootView.findViewById(R.id.btnTimeContinue).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// `currentSelectedTime` stays 0 until a slot is tapped, and it is reset to 0 when
				// the day changes.
				if(currentSelectedTime>0){
					
					if(isTimeSelected){
						showOrderSummary();

						RestaurantData restaurantData;


						// Checks whether every item's category may be ordered at the saved
						// expected time for this delivery type. A non-blank message opens the
						// item-removal popup instead of moving on.
						String	error =	new CalCatAssociationService(getActivity()).validateOrder4CalCatAssociation(new Date(orderData.getExpDelivery()), new OrderDetailService(getActivity())
								.getOrderDetailListMap(orderData.getAppOrderId()), orderData.getDeliveryType());

						int appOrderId = orderData.getAppOrderId();
						ArrayList<OrderDetailData> listOrderDetail = new OrderDetailDBHandler(getActivity()).getOrderDetailList(appOrderId, 0, null);

						if(!AndroidAppUtil.isBlank(error)) {

							removeMenuItemPopUP(orderData, listOrderDetail, orderData.getDeliveryType());

						}else{
							// The last slot's time is passed as the restaurant's closing bound. A
							// returned message keeps the user on the picker through an OK-only
							// dialog with no follow-up action.
							String menuPrepValMsg = new CalenderService(getActivity())
									  .validateOrderTime4PrepTime(currentSelectedTime, orderData,listTimeSlots.get(listTimeSlots.size()-1).getTime().getTime().getTime());

							if(!AndroidAppUtil.isBlank(menuPrepValMsg)){
								currentDialogAction = 0;
								new CommonAlertDialog(PaymentFragment.this).showDialog(getActivity(), menuPrepValMsg,getString(R.string.lblOk), null);
								return;
							}

							rootView.findViewById(R.id.customeTimePicker).setVisibility(View.GONE);
							// Logged-in users reload their profile here because they may have
							// completed it since the screen opened.
							if(isLoggedInUser){
								personData = new PersonService(getActivity()).getPersonDetail();
								if(AndroidAppUtil.isBlank(personData.getPhoneNumber()) || AndroidAppUtil.isBlank(personData.getEmailId())){
									disableVisiblity(rootView.findViewById(R.id.btnRegUserProfile));
									rootView.findViewById(R.id.layoutRegisterUserDetail).setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.customeTimePicker).setVisibility(View.GONE);
									rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
								}else if(isLoggedInUser && new OrderService(getActivity()).getGiftAMeal().equals("Y")){
									disableVisiblity(rootView.findViewById(R.id.btnEditGiftMeal));
									rootView.findViewById(R.id.layoutGiftMeal).setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.customeTimePicker).setVisibility(View.GONE);
									rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
								} else{
									disableVisiblity(rootView.findViewById(R.id.btnPaymentSummary));
									rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
								}
							}else{
								disableVisiblity(rootView.findViewById(R.id.btnEditProfile));
								rootView.findViewById(R.id.layoutGuestDetail).setVisibility(View.VISIBLE);
								rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
							}
						}
						
						// Runs after either branch above, including the removal popup. Choosing
						// the final slot of the day adds a warning that shows the restaurant
						// phone, and this fragment is passed as the span listener, so a tapped
						// number reaches `onTextClickListener`.
						if(listTimeSlots.get(listTimeSlots.size()-1).getTime().getTime().getTime() == currentSelectedTime){

							currentDialogAction = 0;

							restaurantData = new RestaurantService(getContext()).getRestaurantData(orderData.getRestaurantId());
							(new CommonSpanableAlertDialog(PaymentFragment.this,PaymentFragment.this, false, true)).showDialog(getActivity(), "Restaurant is about to close. Please confirm with restaurant -(" + restaurantData.getPhoneNo() + ")", "Ok", null);
						}
					}
				} else{
					// These dialogs report to the host activity rather than this fragment, so
					// `currentDialogAction` plays no part. An empty slot list means nothing can be
					// ordered on that day.
					if(listTimeSlots!=null && listTimeSlots.size()>0){
						
						
						(new CommonAlertDialog((RestoCustomListener) getActivity(),true)).showDialog(getActivity(), "Please select order time.", getResources().getString(R.string.lblOk), null);
					} else{
						
						(new CommonAlertDialog((RestoCustomListener) getActivity(),true)).showDialog(getActivity(), "You cannot process your order as Restaurant is closed.", getResources().getString(R.string.lblOk), null);
						
					}
				}
			}
		});
		// Uses the saved expected time preference, falling back to the current time when none is
		// stored (0 or less).
		currentExpDelTime = new OrderService(getActivity()).getOrderExpTimePref();
		if(currentExpDelTime<=0){
			currentExpDelTime = new Date().getTime();
		}
		// Captured once, so the next-day limit is measured from the year and month at the time the
		// picker was built.
		final Calendar calendar = Calendar.getInstance();
		date = calendar.get(Calendar.DATE);
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		datePicker = new DatePicker(getActivity());
		datePicker.updateDate(year, month, date);
		editTextDatePicker = (EditText) rootView.findViewById(R.id.editTextDatePicker);
		// This first text is replaced a few lines later with the "MM/dd/yyyy" form once
		// `currentDate` is known.
		editTextDatePicker.setText(datePicker.getYear() + "/" + (datePicker.getMonth()+1) + "/" + datePicker.getDayOfMonth());

		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// In today-only mode the day cannot be changed, so both navigation buttons are removed.
		if("Y".equals(RestoAppCache.getAppState(getActivity()).getOnlyTodaysOrder())) {
			rootView.findViewById(R.id.btnPreviousDate).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnNextDate).setVisibility(View.GONE);
		}else{
			Button buttonPreviousDate = (Button) rootView.findViewById(R.id.btnPreviousDate);
			setThemeColor(buttonPreviousDate,true);
			buttonPreviousDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the highlighted slot because the grid is rebuilt for another day.
					lastSelectedSlot = null;
					Date todayDate = null;
					Date selectedDate = null;
					try {

						// Formatting and then parsing today drops the time of day, so the
						// comparison below works on whole days only.
						todayDate = simpleDateFormat.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
						selectedDate = simpleDateFormat.parse(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Steps back only while the selected day is after today, so the picker can
					// never go to an earlier day. On today itself the comparison is 0 and the same
					// day's slots are rebuilt.
					if (selectedDate.compareTo(todayDate) > 0)
						date--;
					currentSelectedTime = 0;

					datePicker.updateDate(year, month, date);
					gridLayout.removeAllViews();
					datePicker.clearFocus();

					Calendar c1 = Calendar.getInstance();
					c1.setTime(new Date());
					// Only the day of the month is compared. A day other than today starts at
					// 00:00:01, so its slots cover the whole day; today keeps the current time of
					// day, so slots begin from now.
					if (new Date().getDate() != datePicker.getDayOfMonth())
						c1.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 1);
					else {
						c1.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					}

					currentDate = c1.getTime();
					editTextDatePicker.setText(new SimpleDateFormat("MM/dd/yyyy").format(currentDate));

					// A holiday or closed day shows the closed label; otherwise 3 is passed as the
					// row limit, which `addSlots` turns into at most 12 buttons.
					if (new CalenderService(getActivity()).isHolidayOrClosedDay(currentDate) != null) {
						textViewRestoClose.setVisibility(View.VISIBLE);

					} else {
						try {
							getCalculatedBlocks(currentDate, 3);
							scrollToBottom=false;
							// "See more" appears only when there are more than the 12 slots that
							// the limited grid can show.
							rootView.findViewById(R.id.btnSeeMoreSlots).setVisibility((listTimeSlots != null && listTimeSlots.size()> 12) ? View.VISIBLE : View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			//Next
			Button buttonNextDate = (Button) rootView.findViewById(R.id.btnNextDate);
			setThemeColor(buttonNextDate,true);
			// Next day. It moves forward only while the selected day is before today plus
			// `maxDays4AdvanceOrder`. With the default of 6, presses move from today to today+6,
			// and the next press shows the limit message and reloads the same day.
			buttonNextDate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lastSelectedSlot = null;
					Date maxDate = null;
					Date selectedDate = null;
					try {

						selectedDate = simpleDateFormat.parse(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
						DatePicker tempDP = new DatePicker(getActivity());
						// A throwaway picker is set to today's day of month plus the limit; its
						// resulting date is parsed as the last allowed day.
						tempDP.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE)+maxDays4AdvanceOrder);
						maxDate = simpleDateFormat.parse(tempDP.getYear() + "-" + (tempDP.getMonth() + 1) + "-" + tempDP.getDayOfMonth());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (maxDate.compareTo(selectedDate) > 0) {

						date++;
					}else{
						(new CommonAlertDialog(((RestoCustomListener) getActivity()))).showDialog(getActivity(), "You can place orders only "+maxDays4AdvanceOrder+" days in advance", getActivity().getResources().getString(R.string.lblOk), null);

					}
					// Runs even when the limit message was shown, so the current day's slots are
					// rebuilt and the selection is cleared either way.
					currentSelectedTime = 0;
					datePicker.updateDate(year, month, date);
					gridLayout.removeAllViews();
					datePicker.clearFocus();

					Calendar c1 = Calendar.getInstance();
					c1.setTime(new Date());
					if (new Date().getDate() != datePicker.getDayOfMonth())
						c1.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 1);
					else {
						c1.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					}


					currentDate = c1.getTime();
					editTextDatePicker.setText(new SimpleDateFormat("MM/dd/yyyy").format(currentDate));

					if (new CalenderService(getActivity()).isHolidayOrClosedDay(currentDate) != null) {
						textViewRestoClose.setVisibility(View.VISIBLE);
					} else {
						try {
							getCalculatedBlocks(currentDate, 3);
							scrollToBottom=false;
							rootView.findViewById(R.id.btnSeeMoreSlots).setVisibility((listTimeSlots != null && listTimeSlots.size()> 12) ? View.VISIBLE : View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		// The closed label is centred in its parent and is turned on or off by `addSlots` and the
		// day checks.
		textViewRestoClose = (TextView) rootView.findViewById(R.id.textViewRestoClose);
		textViewRestoClose.setText(getActivity().getResources().getText(R.string.lblRestaurantClose));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				  RelativeLayout.LayoutParams.MATCH_PARENT,
				  RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		textViewRestoClose.setLayoutParams(lp);
		// Each grid row holds one horizontal `LinearLayout` of up to three slot buttons, added by
		// `addSlots`.
		gridLayout = (GridLayout) rootView.findViewById(R.id.grideview);
		gridLayout.setColumnCount(3);
		gridLayout.removeAllViews();

		// The first day shown is today with the current time of day, so earlier slots are not
		// offered.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(new Date());
		c1.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

		currentDate = c1.getTime();
		editTextDatePicker.setText(new SimpleDateFormat("MM/dd/yyyy").format(currentDate));
		if (new CalenderService(getActivity()).isHolidayOrClosedDay(currentDate) != null) {
			textViewRestoClose.setVisibility(View.VISIBLE);
		} else {
			// An exception here is not caught locally; it leaves this method, so the "see more"
			// button below is not wired, and `onActivityCreated` prints it.
			getCalculatedBlocks(currentDate, 3);

		}

		View btnSeeMoreSlots=rootView.findViewById(R.id.btnSeeMoreSlots);

		// "See more" redraws every slot with no row limit, hides itself, and makes later slot taps
		// scroll to the bottom.
		btnSeeMoreSlots.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				gridLayout.removeAllViews();
				addSlots(0);
				scrollToBottom=true;
			}
		});

		scrollToBottom=false;
		// The first grid shows 12 buttons, so the button is needed only when more slots exist.
		btnSeeMoreSlots.setVisibility(listTimeSlots!=null && listTimeSlots.size()> 12? View.VISIBLE : View.GONE);
	}

	/**
	 * Only guests see this form, prefilled from any stored person record; logged-in users get it
	 * hidden.
	 */
	private void showGuestUser(){
		if(!isLoggedInUser){
			personData = new PersonService(getActivity()).getPersonDetail();
			if(personData!=null){
				// The guest name is written into the field with the registered-user name id, which
				// `validateGuestUserInfo` also reads.
				if(!AndroidAppUtil.isBlank(personData.getCustomerName())) ((EditText) rootView.findViewById(R.id.editTxtRegUserName)).setText(personData.getCustomerName());
				if(!AndroidAppUtil.isBlank(personData.getEmailId())) ((EditText) rootView.findViewById(R.id.editTxtGuestEmailId)).setText(personData.getEmailId());
				((EditText) rootView.findViewById(R.id.editTxtRegUserMobNo)).setText(personData.getPhoneNumber());
			}

			//Code for guest User
			rootView.findViewById(R.id.layoutGuestUser).setVisibility(View.VISIBLE);
			// Hands the user over to the login flow through the person service.
			rootView.findViewById(R.id.btnLoginOrRegister).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonService obj= new PersonService(getActivity());
					obj.navigateToUserLoginActivity(false);
				}
			});

			/*guest user Continue*/

			rootView.findViewById(R.id.btnGuestContinue).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Without a chosen time the picker is reopened and the guest form is hidden,
					// yet the details below are still validated and saved.
					if(currentSelectedTime<=0){
						rootView.findViewById(R.id.customeTimePicker).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.layoutGuestDetail).setVisibility(View.GONE);
					} else
						rootView.findViewById(R.id.layoutGuestDetail).setVisibility(View.VISIBLE);

					// `validateGuestUserInfo` also creates or updates the stored person, so a
					// successful Continue persists the guest's details before the summary opens.
					if(validateGuestUserInfo()){
						AndroidAppUtil.hideKeyboard(getActivity());
						disableVisiblity(rootView.findViewById(R.id.btnPaymentSummary));
						rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.layoutGuestDetail).setVisibility(View.GONE);
						rootView.findViewById(R.id.btnEditProfile).setVisibility(View.VISIBLE);

					}
				}
			});
		} else {
			rootView.findViewById(R.id.layoutGuestUser).setVisibility(View.GONE);
		}
	}


	private void showRegisterUserDetail(){

		personData = new PersonService(getActivity()).getPersonDetail();
		if(personData!=null && isLoggedInUser){
			// Code to handle when use is logged in
			if(AndroidAppUtil.isBlank(personData.getPhoneNumber()) ||  AndroidAppUtil.isBlank(personData.getEmailId())){
				// Shown only to logged-in users whose profile lacks a phone or an email, and only
				// the missing field is made visible.
				rootView.findViewById(R.id.layoutRegUserDetails).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.editTxtRegisterUserMobNo).setVisibility(AndroidAppUtil.isBlank(personData.getPhoneNumber()) ? View.VISIBLE : View.GONE);
				rootView.findViewById(R.id.editTxtRegUserEmailId).setVisibility( (!AndroidAppUtil.isBlank(personData.getEmailId())) ?  View.GONE : View.VISIBLE);
				if(isLoggedInUser){
					rootView.findViewById(R.id.btnRegUserContinue).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// `validateRegisterUser` may start a server sync of the edited profile
							// before the next section opens.
							if(validateRegisterUser()){
								AndroidAppUtil.hideKeyboard(getActivity());
								// When gift meals are on, the gift-meal form comes next; otherwise
								// the summary opens. The profile edit button is shown in both
								// cases.
								if(isLoggedInUser && new OrderService(getActivity()).getGiftAMeal().equals("Y")){
									disableVisiblity(rootView.findViewById(R.id.btnEditGiftMeal));
									rootView.findViewById(R.id.layoutGiftMeal).setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.layoutRegisterUserDetail).setVisibility(View.GONE);
								}else{
									rootView.findViewById(R.id.layoutRegisterUserDetail).setVisibility(View.GONE);
									rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.btnRegUserProfile).setVisibility(View.VISIBLE);
									disableVisiblity(rootView.findViewById(R.id.btnPaymentSummary));
								}
								rootView.findViewById(R.id.btnRegUserProfile).setVisibility(View.VISIBLE);
							}
						}
					});
				}
			} else
				rootView.findViewById(R.id.layoutRegUserDetails).setVisibility(View.GONE);
		} else{
			rootView.findViewById(R.id.layoutRegUserDetails).setVisibility(View.GONE);
		}
	}

	/**
	 * Gift meals apply only to logged-in users with the order service flag set to "Y".
	 */
	private void showGiftMeal(){

		// The flag is compared with `equals` on the returned value, so a null value would throw
		// here.
		if(isLoggedInUser && new OrderService(getActivity()).getGiftAMeal().equals("Y")){
			//Code to handle GiftaMeal
			rootView.findViewById(R.id.layoutGiftaMeal).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.imgViewGiftMealInfo).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialogAction =0;
					(new CommonAlertDialog(PaymentFragment.this,true)).showDialog(getActivity(), getResources().getString(R.string.giftMealAlertMsg), getResources().getString(R.string.lblOk), null);
				}
			});
			// `validateGiftMeal` saves the recipient details before the summary is opened.
			rootView.findViewById(R.id.btnGiftaMealContinue).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(validateGiftMeal()){
						rootView.findViewById(R.id.layoutGiftMeal).setVisibility(View.GONE);
						rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
						disableVisiblity(rootView.findViewById(R.id.btnPaymentSummary));
						rootView.findViewById(R.id.btnEditGiftMeal).setVisibility(View.VISIBLE);

					}
				}
			});
		} else{
			rootView.findViewById(R.id.layoutGiftaMeal).setVisibility(View.GONE);
		}
	}

	/**
	 * Called both by the readiness callback and by `showPaymentSummary`, so the option appears
	 * whichever of them runs last with the device ready.
	 */
	private void showAndroidPay() {
		txtViewOptionAndroidPay.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.layoutAndroidPay).setVisibility(View.VISIBLE);
	}

	/**
	 * A null code comes from the credit/gift option click. The dialog cannot be cancelled and is
	 * told whether credit is currently checked.
	 */
	private void showApplyCreditDialog(String gcCode) {

		ApplyCreditOrGCDialogFragment dialogFragment = new ApplyCreditOrGCDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gcCode", gcCode);
		boolean creditUsed = ((CheckBox) rootView.findViewById(R.id.checkboxUseCredit)).isChecked();
		bundle.putBoolean("creditUsed", creditUsed);
		dialogFragment.setArguments(bundle);
		dialogFragment.setCancelable(false);
		dialogFragment.show(getActivity().getSupportFragmentManager(), "Use Credit");
	}

	/**
	 * Three outcomes. A config other than "BOT" or "COD" removes the option. Applied credit with
	 * the card-only-for-gift-card flag makes the checkbox INVISIBLE, keeping its space, and hides
	 * its layout. Otherwise the option and its button are shown and wired.
	 */
	private void showPayAtRestaurant() {
		if (!("BOT".equals(paymentConfig) || "COD".equals(paymentConfig))) {
			rootView.findViewById(R.id.txtViewOptionPayatRest).setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.GONE);
		} else if(orderData.getCreditApplied()>0 && "Y".equals(RestoAppCache.getAppState(getActivity()).getOnlyCCForGiftCard())) {
			rootView.findViewById(R.id.txtViewOptionPayatRest).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.GONE);
		} else {
			// This checkbox field is assigned only in this branch, so elsewhere it can still be
			// null.
			rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.VISIBLE);
			(txtViewOptionPayatRest = ((CheckBox) rootView.findViewById(R.id.txtViewOptionPayatRest))).setVisibility(View.VISIBLE);
			txtViewOptionPayatRest.setOnClickListener(payOptionClickListener);
			Button btnPayAtRestaurant = (Button) rootView.findViewById(R.id.btnPayAtRestaurant);
			btnPayAtRestaurant.setTextColor(headerTxtColor);
			btnPayAtRestaurant.setBackgroundColor(themeColor);
			btnPayAtRestaurant.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					placeOrder4PayAtRestaurant();
				}
			});
		}
	}

	/**
	 * The credit/gift-card option is shown when at least one of those two features is enabled.
	 */
	private void renderGiftCardOrCredit() {
		if(!FeatureUtil.isGiftCardFeatureEnabled(getActivity()) && !FeatureUtil.isCreditFeatureEnabled(getActivity())){
			rootView.findViewById(R.id.txtViewOptionCreditOrGC).setVisibility(View.GONE);
		}else {
			txtViewOptionCreditOrGC = ((CheckBox) rootView.findViewById(R.id.txtViewOptionCreditOrGC));
			txtViewOptionCreditOrGC.setVisibility(View.VISIBLE);
			txtViewOptionCreditOrGC.setOnClickListener(payOptionClickListener);
		}
	}

	/**
	 * Builds the order-type, expected-time, restaurant and delivery-address lines. Every
	 * "(Change)" link goes through `addClickPart`, whose numeric code selects the action.
	 */
	private void showOrderSummary() {
		
		TextView txtViewLblOrderType = (TextView) rootView.findViewById(R.id.txtViewLblOrderType);
		txtViewLblOrderType.setMovementMethod(LinkMovementMethod.getInstance());
		String deliveryType;
		if ("D".equalsIgnoreCase(orderData.getDeliveryType()))
			deliveryType = getResources().getString(R.string.DeliveryType_Dining);
		else if ("T".equalsIgnoreCase(orderData.getDeliveryType()))
			deliveryType = getResources().getString(R.string.DeliveryType_Takeaway);
		else
			deliveryType = getResources().getString(R.string.DeliveryType_HomeDelivery);

		TextView txtViewOrderTime = (TextView) rootView.findViewById(R.id.txtViewOrderTime);
		TextView txtViewLblRestaurantAddress = ((TextView) rootView.findViewById(R.id.txtViewLblRestaurantAddress));
		txtViewOrderTime.setMovementMethod(LinkMovementMethod.getInstance());
		// Shows `currentSelectedTime` as "hh:mm a ,MMM d". The time Continue button calls this
		// method again, so the line shows the newly picked slot.
		txtViewOrderTime.setText(addClickPart("Expected " + deliveryType + " Time:" + new SimpleDateFormat("hh:mm a ,MMM d").format(new Date(currentSelectedTime)) + " (Change)", 3));

		deliveryType = deliveryType + " (Change)";
		txtViewLblOrderType.setText(addClickPart(getResources().getText(R.string.lblOrderType) + ":" + deliveryType,1));
		RestaurantData restaurantData = new RestaurantService(getContext()).getRestaurantData(orderData.getRestaurantId());
		// Also sets the advance-order limit used by the next-day button; this method first runs
		// from `showPaymentSummary`, before the picker is built.
		maxDays4AdvanceOrder = restaurantData.getMaxDays4AdvanceOrder();
		maxDays4AdvanceOrder = (maxDays4AdvanceOrder<=0) ? 6 : maxDays4AdvanceOrder;
		txtViewLblRestaurantAddress.setText(getResources().getText(R.string.lblRestaurantAddress) + ":" + restaurantData.getRestoName() + ", " + restaurantData.getAddress1line() + ", " + restaurantData.getAddress1()+ ", " +	restaurantData.getState() + ", "	+ restaurantData.getZipCode());
		
		TextView txtViewDeliveryAddress = (TextView) rootView.findViewById(R.id.txtViewLblCustomerAddress);
		txtViewDeliveryAddress.setVisibility(View.GONE);
		txtViewDeliveryAddress.setMovementMethod(LinkMovementMethod.getInstance());
		// The address line appears only for an order with a delivery address id above 0 whose
		// record is found.
		if (orderData.getDeliveryAddressId() > 0) {
			DelAddressData address = new DelAddressService(getActivity()).getAddressData(orderData.getDeliveryAddressId());

			if(address!=null){
				txtViewDeliveryAddress.setVisibility(View.VISIBLE);
				txtViewDeliveryAddress.setText(addClickPart("Delivery Address:" + address.getAddressLine1() + ", " + address.getAddressCity() + ", " + address.getAddressState() + ", "
						  + address.getAddressPin() + ", " + address.getPhone1() + " (Change)", 2

				));
			}
		}
	}
	
	/**
	 * Colours and links the trailing "(Change)" of a text. `count` chooses the action: 1 opens the
	 * order-type dialog, 2 returns to the review screen, and 3 reopens the time picker.
	 */
	private SpannableStringBuilder addClickPart(String string,final int count) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(string);
		// The red colour runs from length-8 to length-1. For text ending in " (Change)" that
		// covers "(Change" and leaves out the closing bracket, which the clickable span's own red
		// colouring covers.
		ssb.setSpan(new ForegroundColorSpan(Color.RED), ssb.length()-8,
				  ssb.length()-1, 0);
		// The clickable range starts at the first "(" anywhere in the text and ends after the next
		// ")", so an earlier bracket in the text would move the link there.
		int index1 = string.indexOf("(");
		if (index1 != -1) {  // error handling
			int index2 = string.indexOf(")",index1)+1;
			ssb.setSpan(new ClickableSpan() {
				@Override public void onClick(View view) {
					
					// Case 2 finishes this activity after starting the review screen, so the user
					// returns there instead of stacking another checkout.
					switch (count) {
						case 1:
							new OrderTypeDeliveryDialog(PaymentFragment.this).showDialog(getActivity());
							break;
						case 2:						
							Intent intent=new Intent(getActivity(),ReviewOrderActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("DeliveryTypeChanged", DELIVERY_CODE_ADDRESS);
							startActivity(intent);
							getActivity().finish();
							break;
						case 3:
							invisibleAll();
							rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.GONE);
							rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.GONE);
							rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.GONE);
							rootView.findViewById(R.id.customeTimePicker).setVisibility(View.VISIBLE);
							rootView.findViewById(R.id.btnPaymentSummary).setVisibility(View.VISIBLE);
							break;
					}
				}
					
				@Override
				public void updateDrawState(TextPaint ds) {
					// Sets only the colour and does not call the parent method, so the link is
					// drawn red without the default underline.
					ds.setColor(Color.RED);
				}
			}, index1, index2, 0);
			string.indexOf("(", index2);
		}
		
		return ssb;
	}

	/**
	 * Wires the payment Continue button and builds the summary. It decides which payment options
	 * exist, fills each price row, applies credit, and sets Android Pay visibility. It runs once
	 * from `onActivityCreated`.
	 */
	private void showPaymentSummary() {

		// Opening payment options marks the last section as visited, after which every edit toggle
		// shows all edit buttons.
		rootView.findViewById(R.id.btnPaymentContinue).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				invisibleAll();
				visibleAll();
				isLastItemVisited=true;
				rootView.findViewById(R.id.btnPaymentSummary).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.layoutPaymentOptions).invalidate();
				disableVisiblity(rootView.findViewById(R.id.btnShowPayment));
			}
		});
		
		rootView.findViewById(R.id.btnShowPayment).setOnClickListener(onClickListener);

		showOrderSummary();

		// set Color
		TextView txtViewLblSelectPayOption = ((TextView) rootView.findViewById(R.id.txtViewLblSelectPayOption));
		txtViewLblSelectPayOption.setBackgroundColor(themeAlterColor);
		txtViewLblSelectPayOption.setTextColor(headerTxtAlterColor);
		txtViewLblSelectPayOption.setVisibility(View.VISIBLE);
		TextView txtViewPaymentSummary = ((TextView) rootView.findViewById(R.id.txtViewPaymentSummary));
		txtViewPaymentSummary.setBackgroundColor(themeAlterColor);
		txtViewPaymentSummary.setTextColor(headerTxtAlterColor);

		boolean isPaymentGatewayFeatureEnabled = FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity());
		// True when the gateway is off or the config is "COD", and gift cards are also off. For
		// example, gateway on with "COD" and gift cards off gives true, and no option is rendered.
		isOnlyPayatRest = (!isPaymentGatewayFeatureEnabled ||"COD".equals(paymentConfig)) && !FeatureUtil.isGiftCardFeatureEnabled(getActivity());
		if (!isOnlyPayatRest) {
			
			// Card payment is offered only with the gateway enabled and a config of "BOT" or
			// "ATO"; only in that case does `renderPaymentInfo` wire the Pay button and create the
			// progress dialog.
			if (isPaymentGatewayFeatureEnabled && ("BOT".equals(paymentConfig)  || "ATO".equals(paymentConfig))) {
				rootView.findViewById(R.id.layoutPayment).setVisibility(View.VISIBLE);
				(txtViewOptionCreditCard = (CheckBox) rootView.findViewById(R.id.txtViewOptionCreditCard)).setVisibility(View.VISIBLE);
				txtViewOptionCreditCard.setOnClickListener(payOptionClickListener);
				renderPaymentInfo();
			} else {
				rootView.findViewById(R.id.txtViewOptionCreditCard).setVisibility(View.GONE);
				rootView.findViewById(R.id.layoutPayment).setVisibility(View.GONE);
			}

			renderGiftCardOrCredit();

			showPayAtRestaurant();
		}

		rootView.findViewById(R.id.progressBarApplyCredit).setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.txtViewOrderTotalAmount)).setText(currencyType + AppUtil.formatNumber(orderData.getTotalAmount()));
		((TextView) rootView.findViewById(R.id.txtViewOrderTaxAmount)).setText(currencyType + AppUtil.formatNumber(orderData.getTaxAmount()));

		// Delivery charges are listed only for home delivery ("H") with a positive charge.
		if (orderData.getDeliveryCharges() > 0 && "H".equalsIgnoreCase(orderData.getDeliveryType())) {
			rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.txtViewOrderHomeDelCharges)).setText(currencyType + AppUtil.formatNumber(orderData.getDeliveryCharges()));
		} else {
			rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);
		}
				
		// The tip row appears for a positive tip or a cash tip, and a cash tip shows "By Cash"
		// instead of an amount.
		if(orderData.getTipAmount()>0 || "Y".equals(orderData.getTipInCash())) {
			((TextView) rootView.findViewById(R.id.txtViewTipAmt)).setText("Y".equals(orderData.getTipInCash()) ? "By Cash":	currencyType+ AppUtil.formatNumber(orderData.getTipAmount()));
			rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
		} else{
			rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);
		}


		if (orderData.getAppliedCouponId() > 0) {
			((TextView) rootView.findViewById(R.id.txtViewOrderDiscountAmount)).setText("-" + currencyType + AppUtil.formatNumber(orderData.getDiscountAmt()));
			rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);
		}

		if (orderData.getLoyaltiAmtApplied() > 0) {
			rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.txtViewLoyalPointDiscount)).setText("-" + currencyType + AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));
		} else {
			rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);
		}

		if (orderData.getCardConvCharges() > 0) {
			rootView.findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.txtViewConvFeeAmt)).setText(currencyType + AppUtil.formatNumber(orderData.getCardConvCharges()));
			((TextView) rootView.findViewById(R.id.txtViewLblConvFee)).setText(orderData.getCardConvChargesDesc(RestoAppCache.getAppState(getActivity()).getCardConvFees(), currencyType));
		} else {
			rootView.findViewById(R.id.layoutConvFee).setVisibility(View.GONE);
		}

		CheckBox checkboxUseCredit = (CheckBox) rootView.findViewById(R.id.checkboxUseCredit);
		// Every change of the checkbox re-applies or removes credit through `showCredit`, which
		// also recomputes the total and the Place Order button.
		checkboxUseCredit.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				useCredit = isChecked;
				showCredit();
			}
		});

		// With credit above one cent, checking the box calls `showCredit` through the listener if
		// the box was unchecked; without credit, `showCredit` is called directly so the credit row
		// is hidden.
		if (Float.compare(availableCredit, 0.01f) > 0) {
			checkboxUseCredit.setChecked(true);
		} else {
			showCredit();
		}
		// On the first run `txtViewOptionAndroidPay` is still null, so this branch hides the
		// option until the readiness callback decides.
		if (isAndroidPayReady && txtViewOptionAndroidPay != null) {
			showAndroidPay();
		} else {
			rootView.findViewById(R.id.txtViewOptionAndroidPay).setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutAndroidPay).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills and wires the card form. This is the only place where `btnPayNow` gets a listener and
	 * `progressDialog` is created, so `startProgress` and `finishProgress` depend on it having
	 * run.
	 */
	private void renderPaymentInfo() {
		PersonData personData = new PersonService(getActivity()).getPersonDetail();
		if (personData != null) {
			((EditText) rootView.findViewById(R.id.editTxtEmailId)).setText(personData.getEmailId());
			if (!AndroidAppUtil.isBlank(personData.getCustomerName()))
				((EditText) rootView.findViewById(R.id.editTxtName)).setText(personData.getCustomerName());
		}
		editTxtExpDate = (EditText) rootView.findViewById(R.id.editTxtExpiryDate);
		// The watcher keeps the expiry field in "MM/YY" form while the user types.
		editTxtExpDate.addTextChangedListener(new InputValidator());
		Button btnPayNow = (Button) rootView.findViewById(R.id.btnPayNow);
		btnPayNow.setTextColor(headerTxtColor);
		btnPayNow.setBackgroundColor(themeColor);
		// The amount is refreshed later by `showCredit` and by the card option click, because
		// credit and the card fee change the bill.
		btnPayNow.setText("Pay " + currencyType + AppUtil.formatNumber(orderData.getTotalBill()));
		btnPayNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCreditCard();
			}
		});
		Button btnScanCreditCard = (Button) rootView.findViewById(R.id.btnScanCreditCard);
		btnScanCreditCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the card scanner with expiry and CVV required, no postal code, and manual
				// entry suppressed; the result returns under request code 1013.
				Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
				// ask for the card holder name only when it is not filled in yet
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, AndroidAppUtil.isBlank(((EditText)rootView.findViewById(R.id.editTxtName)).getText().toString()));
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
				scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
				scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
				scanIntent.putExtra("io.card.payment.capturedCardImage", true);
				startActivityForResult(scanIntent, 1013);
			}
		});
		// Cannot be cancelled by touching outside it; it stays up until `finishProgress` dismisses
		// it after the payment result or error.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.requestInProgressString));
	}

	/*
	   To get Message while placing an order
	    */

	private String getProceedOrderMsg(){
		// Live orders use the normal message; test mode uses a master-app or a regular test
		// message. The text starts with the restaurant's name, address and phone from the
		// restaurant service.
		int msgResID = !isTestMode ? R.string.msgProceedOrder : AndroidAppUtil.isMasterApp() ? R.string.msgProceedTestOrder4MasterApp : R.string.msgProceedTestOrder;
		RestaurantData restaurantData = new RestaurantService(getContext()).getRestaurantData(orderData.getRestaurantId());
		String confirmationMessage = "You are placing order with -         \n\n" +restaurantData.getRestoName()
				  + ",\n" + restaurantData.getAddress1line() + ",\n" + restaurantData.getAddress1() + ", " + restaurantData.getState() + ", " + restaurantData.getZipCode() +",\n Phone No:(" + restaurantData.getPhoneNo()+")\n\n"+ getResources().getString(msgResID);

		return confirmationMessage;
	}

	/**
	 * `enabled` is true when nothing is left to pay or pay-at-restaurant is the only choice. It
	 * then shows a Place Order button that goes through the same checks as pay-at-restaurant, and
	 * hides the option list and the payment Continue.
	 */
	private void showPaybyCreditButton(boolean enabled) {
		if (enabled) {
			Button btnPayByCredit = (Button) rootView.findViewById(R.id.btnPayByCredit);
			btnPayByCredit.setBackgroundColor(themeColor);
			btnPayByCredit.setText("Place Order");
			btnPayByCredit.setTextColor(headerTxtColor);
			btnPayByCredit.setVisibility(View.VISIBLE);
			btnPayByCredit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					placeOrder4PayAtRestaurant();
				}
			});
			// INVISIBLE keeps the options' space in the layout while they cannot be used.
			rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.btnPaymentContinue).setVisibility(View.GONE);

			rootView.findViewById(R.id.layoutHeaderPayOptions).setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
		} else {
			// Restores the payment Continue and options header and removes the Place Order
			// listener; pay-at-restaurant visibility is then recomputed, because applied credit
			// affects it.
			View btnPayByCredit = rootView.findViewById(R.id.btnPayByCredit);
			btnPayByCredit.setOnClickListener(null);
			btnPayByCredit.setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnPaymentContinue).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutHeaderPayOptions).setVisibility(View.VISIBLE);
			showPayAtRestaurant();
		}
	}

	/**
	 * Applies the full available credit or zero credit to the order, updates the credit row and
	 * the Pay amount, then shows the bill and chooses between the Place Order button and the
	 * normal payment options.
	 */
	private void showCredit() {
		if (Float.compare(availableCredit, 0.01f) > 0) {
			if (useCredit) {
				// The credit service changes the order's credit and bill, which are read back
				// right after for display.
				new CreditService(getActivity()).applyCredits(orderData, availableCredit);
				rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.VISIBLE);
				((TextView) rootView.findViewById(R.id.txtViewCreditAmtApplied)).setText("-" + currencyType + AppUtil.formatNumber(orderData.getCreditApplied()));
			} else {
				// Applying zero takes back any credit previously applied, and the row stays
				// visible with an empty amount.
				new CreditService(getActivity()).applyCredits(orderData, 0);
				rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.VISIBLE);
				((TextView) rootView.findViewById(R.id.txtViewCreditAmtApplied)).setText("");
			}
			((Button) rootView.findViewById(R.id.btnPayNow)).setText("Pay " + currencyType + AppUtil.formatNumber(orderData.getTotalBill()));
		} else {
			rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.GONE);
		}
		((TextView) rootView.findViewById(R.id.txtViewTotalBillAmount)).setText(currencyType + AppUtil.formatNumber(orderData.getTotalBill()));
		// For example, when credit covers the whole bill it falls below one cent and the Place
		// Order button replaces the payment options.
		showPaybyCreditButton(Float.compare(orderData.getTotalBill(), 0.01f) < 0 || isOnlyPayatRest);
	}

	/**
	 * Relies on the dialog built in `renderPaymentInfo`.
	 */
	private void startProgress() {
		progressDialog.show();
	}

	private void finishProgress() {
		progressDialog.dismiss();
	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onItemSelected(int position, int action, int Id) {
		
	}

	/**
	 * Every dialog built with this fragment as listener reports here. OK runs the action stored in
	 * `currentDialogAction`; cancelling an order confirmation clears the payment token and Android
	 * Pay flag so they are not reused, and any other cancel just clears the action.
	 */
	@Override
	public void onDialogButtonClicked(boolean isOk) {
		
		if(isOk){
			
			// Each case clears the action, so a later dialog cannot repeat it.
			switch (currentDialogAction) {
				case DIALOG_ACTION_placeOrder:
					new ProcessOrderAsynkTask(getActivity(), true).execute();
					currentDialogAction = 0;
					break;

				case DIALOG_ACTION_NavigateToOrderInfo:
					currentDialogAction = 0;
					resetOrder();
					new OrderService(getActivity()).navigate2MenuHomeActivity();
					break;
				// Moves the user to card payment: the card option is checked, the others are
				// unchecked, and only the card layout is expanded.
				case DIALOG_ACTION_CreditCardNavigate:
					currentDialogAction = 0;
					txtViewOptionCreditCard.setChecked(true);
					if (txtViewOptionPayatRest != null) {
						txtViewOptionPayatRest.setChecked(false);
					}
					if (txtViewOptionAndroidPay != null) {
						txtViewOptionAndroidPay.setChecked(false);
					}

					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutPayment)).setExpanded(true);
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutPayatRest)).setExpanded(false);
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutGiftCardCreditOrGC)).setExpanded(false);
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutAndroidPay)).setExpanded(false);
					break;

				// Card fields were validated in `saveCreditCard`; `payByCreditCard` reads them
				// again and starts the transaction.
				case DIALOG_ACTION_PayByCreditCard:
					currentDialogAction = 0;
					payByCreditCard();
					break;

				case DIALOG_ACTION_showRestHrs:
					currentDialogAction = 0;
					new CalenderService(getActivity()).navigateToRestaurantHrsActivity(0, 0, 0, false, null);
					break;
			}
		
		} else if(currentDialogAction == DIALOG_ACTION_placeOrder){
			// A declined confirmation drops the token and wallet flag so that the next attempt
			// must obtain a new one.
			currentDialogAction = 0;
			orderData.setToken(null);
			orderData.setIsAndroidPayPayment(null);
		} else{
			currentDialogAction = 0;
		}
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		if (dateTime > 0) {
			setOrderTime(dateTime,false,null,currentSelectedDeliveryOption());
		}
	}

	/**
	 * Saves the expected time with an ASAP flag of "Y" only when the earliest slot of today was
	 * tapped, then clears that flag. It updates the order and recomputes `currentExpDelTime`,
	 * using the current time instead of `expDate` when `isASAP` is true.
	 */
	public void setOrderTime(long expDate, boolean isASAP,String btnText,String deliveryType){
		// `isAsapFlagOn` is raised by the slot listener just before this call, so the flag must be
		// read here and then cleared.
		if(isAsapFlagOn){
			new OrderService(getActivity()).saveOrderInfo(expDate, new Date().getTime(), "Y",false);
			isAsapFlagOn = false;
			orderData.setAsapFlag("Y");
		}else{
			new OrderService(getActivity()).saveOrderInfo(expDate, new Date().getTime(), "N",false);
			orderData.setAsapFlag("N");
		}
		isTimeSelected = true;
		orderData.setExpDelivery(expDate);
		// The order's in-memory expected time is set before this, and the recomputed time is kept
		// for the time picker.
		currentExpDelTime = new OrderService(getActivity()).getValidExpDelTime4Order(currentSelectedDeliveryOption() ,isASAP? new Date().getTime() : expDate, isASAP);
	}

	/**
	 * Clears any server order id before handing control to the host activity; `callback` is null
	 * when the host does not implement the listener.
	 */
	public void continueClick(Action action) {
		resetOrder();
		callback.onClickOfContinue(action);
	}

	@Override
	public void onDeliveryTypeChaged(String deliveryType) {
		Intent intent = new Intent(getActivity(), ReviewOrderActivity.class);
		intent.putExtra("DeliveryTypeChanged", DELIVERY_CODE_ADDRESS);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onPaymentTokenCreated(String token, String paymentError) {

		// Any non-blank error wins over a token, and the token is dropped.
		if (!AndroidAppUtil.isBlank(paymentError)) {
			currentDialogAction = 0;
			(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), paymentError, getResources().getString(R.string.lblOk), null);
			finishProgress();
			setButtonEnabled4ProcessOrder(true);
		}else{
			finishProgress();
			// A server order id of 0 or less means the order has not been created yet.
			if (token != null && orderData.getOrderId() <= 0) {
				orderData.setToken(token);
				// Live mode places the order at once; test mode waits for the user's OK through
				// `DIALOG_ACTION_placeOrder`.
				if (!isTestMode) {
					new ProcessOrderAsynkTask(getActivity(), true).execute();
				} else {
					currentDialogAction = DIALOG_ACTION_placeOrder;
					(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), getResources().getString(R.string.msgProceedTestOrder), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
				}
			} else if (token != null && orderData.getOrderId() > 0) {
				// The order already exists on the server, so only the payment is retried, as a
				// card payment.
				orderData.setToken(token);
				new OrderRepaymentTask(getActivity(), true, true).execute();
			}
		}
	}
	
	/**
	 * Order of checks before paying at the restaurant: discounts or credit that need a card, a
	 * forced card case for gift meals, a missing time, invalid guest details, then the amount
	 * limit. Only the last step asks for final confirmation.
	 */
	private void placeOrder4PayAtRestaurant() {
		// With money still owed, loyalty or credit use, or a coupon when discounts are card-only,
		// blocks paying at the restaurant with an OK-only message.
		if (orderData.getTotalBill() > 0 && (orderData.getLoyaltiAmtApplied() > 0 || orderData.getCreditApplied()>0||(orderData.getAppliedCouponId() > 0	&& RestoAppCache.getAppState(getActivity()).getDiscountAllowOnlyCreditCard().equalsIgnoreCase("Y")))) {
			currentDialogAction = 0;
			(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), getResources().getString(R.string.lblDiscountAllowOnlyCreditCard), getResources().getString(R.string.lblOk), null);
		} else if((orderData.getTotalAmount()>0 && orderData.getCreditApplied()<0) || new OrderService(getActivity()).getGiftAMeal().equals("Y")){
			// This case asks whether to switch to card payment; OK selects the card option through
			// `DIALOG_ACTION_CreditCardNavigate`.
			currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
			(new CommonAlertDialog(PaymentFragment.this,true)).showDialog(getActivity(), getResources().getString(R.string.lblGiftAMealForce), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
		} else if ( (currentSelectedTime<=0)) {
			// Without a chosen time, all sections are closed and the picker is reopened with a
			// prompt.
			invisibleAll();
			selectedDeliveryTime();
		} else if (!isLoggedInUser && !validateGuestUserInfo()) {
			// `validateGuestUserInfo` saves the details when they are valid, so a valid guest
			// passes straight through.
			invisibleAll();
			rootView.findViewById(R.id.layoutGuestDetail).setVisibility(View.VISIBLE);
		} else {

			// The cached limit is used when positive, otherwise 50. For example, an unset limit
			// and a total of 62 gives 62 > 50, so the card prompt is shown instead of the order.
			float maxPayAtRestoAmount = RestoAppCache.getAppState(getActivity()).getMaxPayRestaurantAmount();
			maxPayAtRestoAmount = maxPayAtRestoAmount>0 ? maxPayAtRestoAmount : 50;

			if(orderData.getTotalAmount()>maxPayAtRestoAmount){
				currentDialogAction = DIALOG_ACTION_CreditCardNavigate;

				String message= getResources().getString(R.string.lblMessageCreditCard);
				 // Inserts "$", the formatted limit and a space immediately before the first
				 // lowercase "p" of the resource text.
				 message = message.substring(0,message.indexOf("p"))+"$"+AppUtil.formatNumber(maxPayAtRestoAmount)+" "+message.substring(message.indexOf("p"),message.length());
				(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(),message, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));

			}else{
				currentDialogAction = DIALOG_ACTION_placeOrder;
				(new CommonSpanableAlertDialog(PaymentFragment.this,PaymentFragment.this, true, true)).showDialog(getActivity(), getProceedOrderMsg(), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			}
			
		}
	}

	@Override
	public void onTextClickListener(String string) {
		try{
			// `ACTION_DIAL` only fills in the dialer, so no call is placed without the user.
			Uri number = Uri.parse("tel:" + string);
			Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
			startActivity(callIntent);
		}catch (Exception e){

		}
	}

	@Override
	public void onPaymentCompleted(boolean success, String errMsg) {

	}

	/**
	 * Keeps the expiry field as "MM/YY". For example, "1" becomes "1M/YY", "12" becomes "12/YY",
	 * "123" becomes "12/3Y", and "1234" becomes "12/34". A fifth digit is dropped after the month
	 * is capped at 12, so "13456" becomes "12/34".
	 */
	class InputValidator implements TextWatcher {
		
		/**
		 * The last text this watcher wrote. An event whose text equals it is ignored, which stops
		 * the watcher's own `setText` from looping.
		 */
		private String current = "";
		private String mmyyyy = "MMYY";
		private Calendar cal = Calendar.getInstance();
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String string = s.toString();
			// The literal placeholder is replaced by an empty field.
			if (string.equals("MM/YY")) {
				editTxtExpDate.setText("");
			} else if (!string.equals("") && !s.toString().equals(current)) {
				// Keeps digits and dots only, so the slash and any other characters are ignored
				// when counting.
				String clean = s.toString().replaceAll("[^\\d.]", "");
				String cleanC = current.replaceAll("[^\\d.]", "");
				// The cursor starts after the digits and moves one place right for each slash
				// position reached (after 2 and 4 digits). For example, 3 digits give a cursor
				// position of 4, just after the digit following the slash.
				int cl = clean.length(), sel = cl;
				for (int i = 2; i <= cl && i < 6; i += 2) {
					sel++;
				}
				// Fix for pressing delete next to a forward slash
				if (clean.equals(cleanC)) sel--;
				
				// Short input is padded with the matching tail of "MMYY": one digit gets "MYY",
				// two get "YY", three get "Y", four get nothing.
				if (clean.length() < 5) {
					clean = clean + mmyyyy.substring(clean.length());
				} else {
					// This part makes sure that when we finish entering numbers
					// the date is correct, fixing it until it's okay
					
					// Symbols input check
					Pattern pattern = Pattern.compile("[$&+,:;=?@#|'<>.^*()%!-]");
					// A symbol in the raw text replaces the whole value with the current month and
					// two-digit year.
					Matcher matcher = pattern.matcher(s);
					if (matcher.find()) {
						Calendar calendar = Calendar.getInstance();
						clean = (calendar.get(Calendar.MONTH) + 1) + String.valueOf(calendar.get(Calendar.YEAR)).substring(2, 4);
					}
					
					// Needed after the symbol branch: a single-digit month such as 5 followed by a
					// two-digit year gives three digits, and the leading zero makes it four.
					if (clean.length() <= 3) clean = "0" + clean;
					
					int mon = Integer.parseInt(clean.substring(0, 2));
					int year = Integer.parseInt(clean.substring(2, 4));
					
					// Months above 12 are capped at 12; the year keeps only the two digits read.
					if (mon > 12) mon = 12;
					cal.set(Calendar.MONTH, mon - 1);
					
					if (year + 2000 < 1900) {
						year = 1900;
					} else if (year + 2000 > 2100) {
						year = 2100;
					}
					
					// Two digits each for month and year, so any digits beyond four are discarded.
					clean = String.format("%02d%02d", mon, year);
				}
				// Here `clean` always has at least four characters, so both substrings exist.
				clean = String.format("%s/%s", clean.substring(0, 2), clean.substring(2, 4));
				current = clean;
				// Setting the text calls this watcher again, but that call sees text equal to
				// `current` and does nothing.
				editTxtExpDate.setText(current);
				try {
					// The cursor is capped at the text length of 5, and any failure while placing
					// it is ignored.
					if (!Character.isSpaceChar(editTxtExpDate.getText().charAt(0))) {
						editTxtExpDate.setSelection(sel < current.length() ? sel : current.length());
					}
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * Passes loyalty points, the server order id and any limit warnings to the confirmation
	 * screen, clearing activities above it and finishing this one.
	 */
	private void navigate2OrderPlacedActivity(int loyaltyPointEarned, String maxOrderPerTimeSlotLimitMsg, String maxQtyPerDayLimitMsg) {
		Intent intent = new Intent(getActivity(), OrderPlacedActivity.class);
		intent.putExtra("loyaltyPointEarned", loyaltyPointEarned);
		intent.putExtra("orderId", orderData.getOrderId());
		intent.putExtra("maxOrderPerTimeSlotLimitMsg", maxOrderPerTimeSlotLimitMsg);
		intent.putExtra("maxQtyPerDayLimitMsg", maxQtyPerDayLimitMsg);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Shows the payment-failure dialog with Retry and, when allowed, Pay at Restaurant, adding an
	 * optional limit warning with a tappable restaurant phone. Cancelling the dialog detaches the
	 * order from its server id.
	 */
	public void showPaymentFaliedAlert(String msg, String maxOrderPerTimeSlotLimitMsg, String maxQtyPerDayLimitMsg) {
		// The token is cleared first so that a retry must obtain a new one.
		orderData.setToken(null);
		
		// Using Custom Common Alert Dialog
		View alertView = getActivity().getLayoutInflater().inflate(R.layout.common_alert_dialog, null);
		
		alertView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.create();
		dialog.setView(alertView);
		
		String title = RestoAppCache.getAppState(getActivity()).getSelectedRestoName();
		if (AndroidAppUtil.isBlank(title)) {
			title = getResources().getString(R.string.app_name);
		}
		TextView txtViewHeaderTitle = (TextView) alertView.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setTextColor(AndroidAppUtil.isMasterApp() ? Color.WHITE: headerTxtColor);
		txtViewHeaderTitle.setText(title);
		
		// Payment Options
		Button btnPositive = (Button) alertView.findViewById(R.id.btnPositive);
		btnPositive.setText("Retry Payment");
		// Retry only closes the dialog and empties the card fields; the user then pays again
		// through Pay.
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clearPaymentEditTexts();
			}
		});
		btnPositive.setBackgroundColor(themeColor);
		btnPositive.setTextColor(headerTxtColor);

		boolean hidePayatRest = false;

		// Applied credit combined with the card-only-for-gift-card flag removes the restaurant
		// choice.
		if(orderData.getCreditApplied()>0 && RestoAppCache.getAppState(getActivity()).getOnlyCCForGiftCard().equals("Y")){
			hidePayatRest = true;
		}

		// The second button is offered only when the payment config for this delivery type is
		// "BOT", and the message is ended with "." or " or Pay At Restaurant." to match.
		if (hidePayatRest||!"BOT".equalsIgnoreCase(new OrderService(getActivity()).getPaymentConfigByDelType(orderData.getDeliveryType()))) {
			alertView.findViewById(R.id.btnNegative).setVisibility(View.GONE);
			msg +=".";
		} else {
			Button btnNegative = (Button) alertView.findViewById(R.id.btnNegative);
			btnNegative.setText("Pay at Restaurant");
			// Runs the same limit and discount checks as `placeOrder4PayAtRestaurant`, in the
			// opposite order, before retrying the existing order as a non-card payment.
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					dialog.dismiss();
					// The limit defaults to 50 when the cached value is not positive.
					float maxPayAtRestoAmount = RestoAppCache.getAppState(getActivity()).getMaxPayRestaurantAmount();
					maxPayAtRestoAmount = maxPayAtRestoAmount>0 ? maxPayAtRestoAmount : 50;
					if(orderData.getTotalAmount()>maxPayAtRestoAmount){
						currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
						String message= getResources().getString(R.string.lblMessageCreditCard);
						message = message.substring(0,message.indexOf("p"))+"$"+AppUtil.formatNumber(maxPayAtRestoAmount)+" "+message.substring(message.indexOf("p"),message.length());
						(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(),message, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
					}else if(orderData.getTotalBill() > 0 && (orderData.getLoyaltiAmtApplied() > 0 || orderData.getCreditApplied()>0||(orderData.getAppliedCouponId() > 0 && RestoAppCache.getAppState(getActivity()).getDiscountAllowOnlyCreditCard().equalsIgnoreCase("Y")))) {
						currentDialogAction = 0;
						(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), getResources().getString(R.string.lblDiscountAllowOnlyCreditCard), getResources().getString(R.string.lblOk), null);
					}else{
						// `false` marks the retry as not a card payment, so the existing server
						// order switches to paying at the restaurant.
						new OrderRepaymentTask(getActivity(), true, false).execute();
					}
				}
			});
			alertView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_BACKGROUND_COLOR"));
			btnNegative.setBackgroundColor(themeColor);
			btnNegative.setTextColor(headerTxtColor);
			// Only this branch gives the dialog the configured background colour.
			msg +=" or Pay At Restaurant.";
		}
		
		// Message Text
		final TextView textViewContent = (TextView) alertView.findViewById(R.id.txtViewDialogContent);
		textViewContent.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_BODY_TEXT_COLOR"));
		textViewContent.setText(msg);

		// The slot-limit message is preferred; the daily-quantity message is used only when the
		// slot message is blank.
		if(!AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg) || !AndroidAppUtil.isBlank(maxQtyPerDayLimitMsg)){

			// The chosen message can contain the placeholder "<Restaurant_Phone_No>", which is
			// replaced by the formatted restaurant phone.
			String	warningMsg = AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg) ? maxQtyPerDayLimitMsg : maxOrderPerTimeSlotLimitMsg;
			int phNoStartIndex=0;
			int phNoEndIndex=0;
			String restPhoneNo= PhoneNumberUtils.formatNumber(new RestaurantService(getActivity()).
					  getRestaurantData(RestoAppCache.getAppState(getActivity()).getSelectedRestoId()).getPhoneNo());

			warningMsg=warningMsg.replace("<Restaurant_Phone_No>",restPhoneNo);

			// The phone's position in the final text marks the clickable range.
			phNoStartIndex=	warningMsg.indexOf(restPhoneNo);
			phNoEndIndex=phNoStartIndex+restPhoneNo.length();

			SpannableString spannableString = new SpannableString(warningMsg);
			// The whole warning is red, and only the phone part starts a call through the
			// restaurant service.
			spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					new RestaurantService(getActivity()).makeCallToRestaurant(getActivity());
				}
			};
			spannableString.setSpan(clickableSpan, phNoStartIndex, phNoEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The movement method is needed for the clickable span to receive taps.
			textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
			textViewContent.setText(TextUtils.concat(msg, "\n", spannableString));

		}

		// Cancelling, for example with the back key, resets the server order id and order info
		// through the order service.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				orderData.setOrderId(0);
				new OrderService(getActivity()).resetOrderInfo(orderData, false);
			}
		});
		dialog.show();
	}
	
	/**
	 * Clearing the expiry field triggers its watcher with an empty string, which it ignores.
	 */
	private void clearPaymentEditTexts() {
		((EditText) rootView.findViewById(R.id.editTxtCardNumber)).setText("");
		((EditText) rootView.findViewById(R.id.editTxtCVC)).setText("");
		((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).setText("");
		((EditText) rootView.findViewById(R.id.editTxtCardNumber)).requestFocus();
	}

	/**
	 * A fee containing "%" is a percentage of the bill; for example, "3%" on a bill of 40 gives
	 * 1.2. Any other non-blank value is a flat fee, and a blank value hides the note. Called when
	 * the card option is checked.
	 */
	public void setCardConvCharge() {
		String strConCharge = RestoAppCache.getAppState(getActivity()).getCardConvFees();
		if (!AppUtil.isBlank(strConCharge)) {
			// Only the part before the first "%" is parsed as the percentage.
			if (strConCharge.contains("%")) {
				float feePer = AppUtil.parseFloat(AppUtil.getValAtIndex(strConCharge.split("%"), 0));
				float convFee = (orderData.getTotalBill() * (feePer / 100f));
				orderData.setCardConvCharges(convFee);
				((TextView) rootView.findViewById(R.id.txtViewLblConvCharges)).setText("Note:Convenience Fee " + strConCharge + " of total bill added");
			} else {
				// A flat fee is shown in the app's currency with the configured amount.
				float convFee = AppUtil.parseFloat(strConCharge);
				orderData.setCardConvCharges(convFee);
				((TextView) rootView.findViewById(R.id.txtViewLblConvCharges)).setText("Note:Convenience Fee " + currencyType + AppUtil.formatNumber(convFee) + " added");
			}
		} else {
			// With no fee configured, the note is hidden and the order's fee is left as it was.
			rootView.findViewById(R.id.txtViewLblConvCharges).setVisibility(View.GONE);
		}
	}

	/**
	 * Validates the card form before asking for confirmation. A non-blank name needs at least two
	 * words, and an email is optional but must be valid. Stripe's `Card` checks number, expiry and
	 * CVC in that order, and only the first failure is shown.
	 */
	public void saveCreditCard() {
		String name = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
		String cardNo = ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).getText().toString();
		String receiptEmail = ((EditText) rootView.findViewById(R.id.editTxtEmailId)).getText().toString();
		String cvv = ((EditText) rootView.findViewById(R.id.editTxtCVC)).getText().toString();
		// "MM/YY" splits into month and two-digit year, for example "08/27" gives 8 and 27.
		String[] date = ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString().split("/");
		int expMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(date, 0));
		int expYear = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(date, 1));

		// A blank name is accepted, and the split names are only checked here; `payByCreditCard`
		// does the actual splitting.
		if (!AndroidAppUtil.isBlank(name)) {
			String[] names = name.split(" ");
			if (names.length < 2) {
				currentDialogAction = 0;
				(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), "Please enter card holder first name and last name.",
						  getResources().getString(R.string.lblOk), null);
				return;
			}
		}
		if (!AppUtil.isBlank(receiptEmail) && !AndroidAppUtil.isvalidEmailAddress(receiptEmail)) {
			currentDialogAction = 0;
			(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), "Please enter valid email address.", getResources().getString(R.string.lblOk), null);
		} else {
			// The `Card` object is used only for validation here; the transaction receives the raw
			// field values later.
			Card card = new Card(cardNo, expMonth, expYear, cvv);
			String validationMessage = "";
			if (!card.validateNumber()) {
				validationMessage = "The card number that you entered is invalid";
			}else if (!card.validateExpiryDate()) {
				validationMessage = "The expiration date that you entered is invalid";
			}else if (!card.validateCVC()) {
				validationMessage = "The CVV code that you entered is invalid";
			}
			if (!AndroidAppUtil.isBlank(validationMessage)) {
				currentDialogAction = 0;
				(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), validationMessage, getResources().getString(R.string.lblOk), null);
			} else {
				// OK on this confirmation calls `payByCreditCard` through `onDialogButtonClicked`.
				currentDialogAction = DIALOG_ACTION_PayByCreditCard;
				(new CommonSpanableAlertDialog(PaymentFragment.this,PaymentFragment.this, true, true)).showDialog(getActivity(), getProceedOrderMsg(), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			}
		}
		
	}
	
	/**
	 * Stores the receipt email and names on the order, shows progress, disables the pay buttons,
	 * and starts the transaction. A `PaymentException` reverses the progress and buttons; any
	 * other outcome arrives in `onPaymentTokenCreated`.
	 */
	public void payByCard(String fName, String lName, String receiptEmail, String name, String cardNo, int expMonth, int expYear, String cvv) {
		orderData.setReceiptEmail(receiptEmail);
		orderData.setCustomerFName(fName);
		orderData.setCustomerLName(lName);
		try {
			// Progress and disabled buttons stay until `onPaymentTokenCreated` or the exception
			// handler below restores them.
			startProgress();
			setButtonEnabled4ProcessOrder(false);
			PaymentProcessorUtil.initiateTransaction(new RestaurantService(getActivity()).getRestaurantData(
					  RestoAppCache.getAppState(getActivity()).getSelectedRestoId()),
					  orderData, getActivity(), this, name, cardNo, expMonth, expYear, cvv, "", "");
		} catch (PaymentException pe) {
			currentDialogAction = 0;
			(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), pe.getMessage(), getResources().getString(R.string.lblOk), null);
			pe.printStackTrace();
			finishProgress();
			setButtonEnabled4ProcessOrder(true);
		}
	}
	
	/**
	 * Reads the card form again and splits the holder name into a first word and the rest. For
	 * example, "first middle last" gives "first" and "middle last". A one-word name shows a toast
	 * and stops.
	 */
	public void payByCreditCard() {
		String name = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
		String cardNo = ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).getText().toString();
		String receiptEmail = ((EditText) rootView.findViewById(R.id.editTxtEmailId)).getText().toString();
		String cvv = ((EditText) rootView.findViewById(R.id.editTxtCVC)).getText().toString();
		String[] date = ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString().split("/");
		int expMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(date, 0));
		int expYear = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(date, 1));
		String fName = "";
		String lName = "";
		// A blank name skips the split and sends empty first and last names.
		if (!AndroidAppUtil.isBlank(name)) {
			String[] names = name.split(" ");
			if (names.length < 2) {
				Toast.makeText(getActivity(), "Please enter card holder first name and last name.", Toast.LENGTH_LONG).show();
				return;
			}
			// Three or more words are rejoined with single spaces after the first word, while two
			// words give the second word directly.
			fName = names[0];
			if (names.length > 2) {
				for (int i = 1; i < names.length; i++) lName += (i > 1 ? " " : "") + names[i];
			} else {
				lName = names[1];
			}
		}
		payByCard(fName, lName, receiptEmail, name, cardNo, expMonth, expYear, cvv);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gift-card code from the QR scanner opens the credit dialog with that code.
		if (requestCode == 556  && Activity.RESULT_OK == resultCode) {
			String gcCode = data.getStringExtra("gcCode");
			showApplyCreditDialog(gcCode);
		} else if (requestCode == 1013 ) {
			// A scan without a result is reported as cancelled. Otherwise the fields are filled,
			// and a valid expiry is written as a two-digit month and the last two digits of the
			// year, which the expiry watcher keeps unchanged.
			if(data != null &&  data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
				CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
				if(!AndroidAppUtil.isBlank(scanResult.cardholderName)){
					((EditText) rootView.findViewById(R.id.editTxtName)).setText(scanResult.cardholderName);
				}
				((EditText) rootView.findViewById(R.id.editTxtCardNumber)).setText(scanResult.getFormattedCardNumber());
				((EditText) rootView.findViewById(R.id.editTxtCVC)).setText(!AndroidAppUtil.isBlank(scanResult.cvv) ? scanResult.cvv : "");
				((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).setText(scanResult.isExpiryValid() ? String.format("%02d/%s", scanResult.expiryMonth, (scanResult.expiryYear%100)) : "");
			} else {
				Toast.makeText(getActivity(), "Scanning cancelled", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 1014 && Activity.RESULT_OK == resultCode) {
			// A token of "-1" means the wallet ran in test mode, so no order is placed.
			String token = data.getStringExtra("token");
			// A non-blank token is stored with the wallet flag and confirmed through
			// `DIALOG_ACTION_placeOrder`; cancelling clears both again.
			if(token.equals("-1")){
				currentDialogAction = 0;
				(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), "Android Pay running in test environment.Order could not be processed.", "OK", null);
			}else if (!AndroidAppUtil.isBlank(token)) {	
				orderData.setToken(token);
				orderData.setIsAndroidPayPayment("Y");
				currentDialogAction = DIALOG_ACTION_placeOrder;
				(new CommonSpanableAlertDialog(PaymentFragment.this,PaymentFragment.this, true, true)).showDialog(getActivity(), getProceedOrderMsg(), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));

			} else {
				Toast.makeText(getActivity(), "Error Occured.Please try again.", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	/**
	 * Only an order already created on the server (id above 0) is detached and reset through the
	 * order service.
	 */
	private void resetOrder() {
		if (orderData.getOrderId() > 0) {
			orderData.setOrderId(0);
			new OrderService(getActivity()).resetOrderInfo(orderData, false);
		}
	}
	
	/**
	 * A null credit map is ignored. Otherwise the selection and amount are saved, the amount
	 * replaces `availableCredit`, and credit use is turned on.
	 */
	public void onApplyCredit(String creditMap, float appliedCredit) {
		if (creditMap != null) {
			new OrderService(getActivity()).saveSelectedCredits(creditMap);
			new OrderService(getActivity()).saveAvailableCredits(appliedCredit);
			availableCredit = appliedCredit;
			useCredit = true;
			((CheckBox) rootView.findViewById(R.id.checkboxUseCredit)).setChecked(true);
			// Called directly too, because `setChecked(true)` does not fire the listener when the
			// box is already checked.
			showCredit();
		}
	}
	
	/**
	 * Offered to guests from the credit/gift option instead of the credit dialog.
	 */
	public void showGiftCardDialog() {
		GiftCardCodeDialogFragment dialogFragment = new GiftCardCodeDialogFragment();
		dialogFragment.setCancelable(false);
		dialogFragment.show(getActivity().getSupportFragmentManager(), "Use Gift Card");
	}

	/**
	 * Rebuilds `listTimeSlots` for one day from the restaurant's hours for the selected delivery
	 * option, the slot interval and the option's wait time, then draws at most `rowCount`+1 rows,
	 * or all rows when `rowCount` is 0.
	 */
	public void getCalculatedBlocks(final Date currentDate, final int rowCount) throws Exception {
		listTimeSlots = new ArrayList<CalendarCell>();
		// Opening hours come from the calendar service for this day and delivery option.
		ArrayList<CalenderData> list = new CalenderService(getActivity()).getRestaurenStartAndEndTime(currentDate, currentSelectedDeliveryOption());
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(currentDate);
		// The cached interval is raised to 10 when it is 10 or less.
		timeSloatInterval = RestoAppCache.getAppState(getActivity()).getTimeSloatInterval();
		timeSloatInterval = timeSloatInterval<=10 ? 10 : timeSloatInterval;
		int expDelTime = new OrderService(getActivity()).getWaitTime4DelOption(currentSelectedDeliveryOption());
		boolean isTodaysOrder = "Y".equals(RestoAppCache.getAppState(getActivity()).getOnlyTodaysOrder());

		// With an order in progress, `currentExpDelTime` is taken from the stored order: an ASAP
		// order gets a freshly computed valid time from now, and any other order keeps its saved
		// expected time.
		if (RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess() > 0) {
			OrderData orderData =	new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, 0, false, RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
			boolean asapFlag  = "Y".equals(orderData.getAsapFlag());
			currentExpDelTime = (asapFlag) ? new OrderService(getActivity()).getValidExpDelTime4Order(RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption(),new Date().getTime(),true) : orderData.getExpDelivery();
		}
		TimeSelector timeSelector;
		// Only the day of the month is compared. Another day starts the selector at 00:00:02 of
		// that day, while today starts it at the current time so that past slots are left out.
		if (new Date().getDate() != currentDate.getDate()) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(startCal.getTime().getTime()));
			cal.set(Calendar.HOUR_OF_DAY, 00);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 02);
			timeSelector = new TimeSelector(cal.getTime().getTime(), timeSloatInterval, expDelTime, list,RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption(),isTodaysOrder, getActivity());
		}else{
			timeSelector = new TimeSelector(new Date().getTime(), timeSloatInterval, expDelTime, list,RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption(), isTodaysOrder, getActivity());
		}
		// The slot list is replaced before drawing, so taps always refer to the day on screen.
		listTimeSlots = timeSelector.createSlots();
		addSlots(rowCount);
	}

	/**
	 * Adds rows of up to three slot buttons to the grid, each tagged with its slot `Calendar`. For
	 * example, with 14 slots and `rowCount` 3, rows 0 to 3 get 12 buttons and the loop stops; with
	 * `rowCount` 0, a fifth row holds the last 2.
	 */
	public void addSlots(int rowCount) {
		
	int listsize = (listTimeSlots != null) ? listTimeSlots.size() : 0;
	
		// With no slots, the closed label replaces the grid.
		if (listsize > 0) {
			textViewRestoClose.setVisibility(View.GONE);
			gridLayout.setVisibility(View.VISIBLE);
		} else {
			textViewRestoClose.setVisibility(View.VISIBLE);
			gridLayout.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				  LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		btnParams.rightMargin=10;
		btnParams.topMargin=10;
		btnParams.leftMargin=10;
		btnParams.bottomMargin=10;

		// `i` is the next slot index and `r` is the row number used for the grid row spec.
		int i = 0,r=0;
		for (; i < listsize; r++) {

			LinearLayout linearLayout  = new LinearLayout(getActivity());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			// The inner loop advances `i` for each button, so the outer loop needs no increment of
			// its own.
			for(int j=0; j<3 &&  i < listsize; j++,i++){

				Button button = new Button(getActivity());
				button.setBackgroundResource(R.drawable.btn_slot_border);
				button.setText(listTimeSlots.get(i).getText().toString());
				button.setTypeface(null, Typeface.BOLD);
				// The tag carries the slot's `Calendar`, which `timeSlotClickListener` reads.
				button.setTag(listTimeSlots.get(i).getTime());
				button.setOnClickListener(timeSlotClickListener);
				button.setTextColor(Color.DKGRAY);
				linearLayout.addView(button,btnParams);
			}

			GridLayout.LayoutParams gridLayoutParam = new GridLayout.LayoutParams();
			gridLayoutParam.height = GridLayout.LayoutParams.WRAP_CONTENT;
			gridLayoutParam.width = GridLayout.LayoutParams.MATCH_PARENT;
			gridLayoutParam.rowSpec = GridLayout.spec(r);
			gridLayoutParam.setMargins(0,0,0,0);

			gridLayout.addView(linearLayout, gridLayoutParam);
			// The decrement and the increment cancel out unless the loop breaks at the row limit.
			i--;
			if(rowCount>0 && rowCount==r) break;
			i++;
		}
	}
	
	/**
	 * The mobile number is required and must pass the phone check, and an email, if given, must be
	 * valid. On success the details are copied into `personData` and saved for guests: updated
	 * when they have an app id, created otherwise.
	 */
	private boolean validateGuestUserInfo() {
		String emailId = ((EditText) rootView.findViewById(R.id.editTxtGuestEmailId)).getText().toString().trim();
		String mobNo = ((EditText) rootView.findViewById(R.id.editTxtRegUserMobNo)).getText().toString().trim();

		String name = ((EditText) rootView.findViewById(R.id.editTxtRegUserName)).getText().toString().trim();
		// The phone validator returns a message for a bad number and a blank value for a good one.
		if (AndroidAppUtil.isBlank(mobNo)) {
			Toast.makeText(getActivity(), "Please enter Mobile Number", Toast.LENGTH_LONG).show();
			return false;
		} else {
			String mobvalMsg = AndroidAppUtil.validatePhoneNumber(mobNo);
			if (!AndroidAppUtil.isBlank(mobvalMsg)) {
				Toast.makeText(getActivity(), mobvalMsg, Toast.LENGTH_LONG).show();
				return false;
			} else if (!AndroidAppUtil.isBlank(emailId) && !AndroidAppUtil.isvalidEmailAddress(emailId)) {
				Toast.makeText(getActivity(), "Please enter valid Email address", Toast.LENGTH_LONG).show();
				return false;
			} else {
				// A guest with no stored record gets a new person object here.
				if (personData == null) {
					personData = new PersonData();
				}
				personData.setEmailId(emailId);

				personData.setPhoneNumber(AndroidAppUtil.normalizePhoneNumber(mobNo));
				personData.setCustomerName(name);

				// A create failure is only printed, and the method still returns true.
				if(!isLoggedInUser) {
					if (personData.getAppPersonId() > 0) {
						new PersonService(getActivity()).updatePersonData(personData);
					} else {
						try {
							new PersonService(getActivity()).createNewPerson(personData, false, false);
						} catch (ApplicationException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Needs the friend's email or mobile. Each value that is given is validated, and on success
	 * the recipient details and message are saved through the order service.
	 */
	private boolean validateGiftMeal() {

		String frdEmail, frdMob, frdGiftMsg, msg = null;
		frdEmail = ((EditText) rootView.findViewById(R.id.editTxtFriendEmail)).getText().toString().trim();
		frdMob = ((EditText) rootView.findViewById(R.id.editTxtFriendMobile)).getText().toString().trim();
		frdGiftMsg = ((EditText) rootView.findViewById(R.id.editTxtGiftMsg)).getText().toString().trim();

		// Either contact is enough; only when both are blank is the form rejected.
		if (AndroidAppUtil.isBlank(frdMob) && AndroidAppUtil.isBlank(frdEmail)) {
			Toast.makeText(getActivity(), "Please enter friend's Emaild Id or Mobile Number.", Toast.LENGTH_LONG).show();
			return false;
		} else {
			// The mobile number is validated only when given, with null meaning no error.
			msg = !AndroidAppUtil.isBlank(frdMob) ? AndroidAppUtil.validatePhoneNumber(frdMob) : null;
			if (!AndroidAppUtil.isBlank(msg)) {
				Toast.makeText(getActivity(), "Please enter correct friend's mobile number.", Toast.LENGTH_LONG).show();
				return false;
			} else {
				if (!AndroidAppUtil.isBlank(frdEmail) && !AndroidAppUtil.isvalidEmailAddress(frdEmail)) {
					Toast.makeText(getActivity(), "Please enter valid friend's Email address", Toast.LENGTH_LONG).show();
					return false;
				} else {
					new OrderService(getActivity()).saveGiftMealDetails(frdEmail, frdMob,frdGiftMsg);
				}
			}
		}
		return true;
	}

	/**
	 * Read from the app cache on every call, so it reflects any change made by the order-type
	 * dialog.
	 */
	public String currentSelectedDeliveryOption() {
		return RestoAppCache.getAppState(getActivity()).getSelectedDeliveryOption();
	}
	/**
	 * Shows a prompt and opens the picker if it is hidden; `placeOrder4PayAtRestaurant` closes the
	 * other sections before calling it.
	 */
	public void selectedDeliveryTime(){
		Toast.makeText(getActivity(), "Please Select time ", Toast.LENGTH_SHORT).show();
		if (rootView.findViewById(R.id.customeTimePicker).getVisibility() == View.GONE) {
			rootView.findViewById(R.id.customeTimePicker).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A phone is required only when the profile has none, and is validated only then; an email is
	 * checked only when typed. Non-blank fields overwrite the profile, and any change starts a
	 * server sync.
	 */
	public boolean validateRegisterUser() {

		String email = ((EditText) rootView.findViewById(R.id.editTxtRegUserEmailId)).getText().toString().trim();
		String phone = ((EditText) rootView.findViewById(R.id.editTxtRegisterUserMobNo)).getText().toString().trim();

		// Relies on `personData` loaded by `showRegisterUserDetail`; the fields for data the
		// profile already has are hidden, so they are normally empty.
		if (AndroidAppUtil.isBlank(personData.getPhoneNumber()) && AndroidAppUtil.isBlank(phone)) {
			Toast.makeText(getActivity(), "Please enter Mobile Number", Toast.LENGTH_LONG).show();
			return false;
		} else {
			String msg = AndroidAppUtil.isBlank(personData.getPhoneNumber()) ? AndroidAppUtil.validatePhoneNumber(phone) : null;
			if (!AndroidAppUtil.isBlank(msg)) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				return false;
			} else if (!AndroidAppUtil.isBlank(email) && !AndroidAppUtil.isvalidEmailAddress(email)) {
				Toast.makeText(getActivity(), "Please enter valid email", Toast.LENGTH_LONG).show();
				return false;
			} else {
				if (personData == null) {
					personData = new PersonService(getActivity()).getPersonDetail();
				}
				boolean sync = false;
				// Only non-blank input is copied, so an empty field never clears stored data.
				if (!AndroidAppUtil.isBlank(email)) {
					sync = true;
					personData.setEmailId(email);
				}
				if (!AndroidAppUtil.isBlank(phone)) {
					sync = true;
					personData.setPhoneNumber(AndroidAppUtil.normalizePhoneNumber(phone));
				}
				if (sync) {
					new SyncPersonDataToServerAsynkTask(getActivity(), true, personData).execute();
				}
			}
		}
		return true;
	}


	/**
	 * Continue buttons get the theme colours, edit buttons get transparent backgrounds with the
	 * alternate text colour, and section headers get the alternate theme colours.
	 */
	public void intialiseThemeColor(){

		setThemeColor(rootView.findViewById(R.id.btnTimeContinue),true);
		setThemeColor(rootView.findViewById(R.id.btnGuestContinue),true);
		setThemeColor(rootView.findViewById(R.id.btnGiftaMealContinue),true);
		setThemeColor(rootView.findViewById(R.id.btnLoginOrRegister),true);
		setThemeColor(rootView.findViewById(R.id.btnRegUserContinue),true);
		setThemeColor(rootView.findViewById(R.id.btnPaymentContinue),true);

		setEditButtonsColor(rootView.findViewById(R.id.btnPaymentSummary));
		setEditButtonsColor(rootView.findViewById(R.id.btnEditGiftMeal));
		setEditButtonsColor(rootView.findViewById(R.id.btnChangeOrderTime));
		setEditButtonsColor(rootView.findViewById(R.id.btnEditProfile));
		setEditButtonsColor(rootView.findViewById(R.id.btnShowPayment));
		setEditButtonsColor(rootView.findViewById(R.id.btnRegUserProfile));

		setThemeAlterColor(rootView.findViewById(R.id.txtViewLblGiftaMeal),false);
		setThemeAlterColor(rootView.findViewById(R.id.txtViewLblOrderTime),false);
		setThemeAlterColor(rootView.findViewById(R.id.txtViewGuestUser),false);
		setThemeAlterColor(rootView.findViewById(R.id.txtViewRegUser),false);

	}

	/**
	 * Both branches set the same header text colour and theme background; they differ only in the
	 * cast, and a `Button` is also a `TextView`.
	 */
	public void setThemeColor(View view ,boolean isButton){

		if(isButton){
			((Button) view).setTextColor(headerTxtColor);
			view.setBackgroundColor(themeColor);
		}else {
			((TextView)view).setTextColor(headerTxtColor);
			view.setBackgroundColor(themeColor);
		}
	}
	public void setThemeAlterColor(View view ,boolean isButton){

		if(isButton){
			((Button) view).setTextColor(headerTxtAlterColor);
			view.setBackgroundColor(themeAlterColor);
		}else {
			((TextView)view).setTextColor(headerTxtAlterColor);
			view.setBackgroundColor(themeAlterColor);
		}
	}

	/**
	 * The view must be a `Button`, or the cast throws.
	 */
	public void setEditButtonsColor(View view){

		((Button) view).setTextColor(headerTxtAlterColor);
		view.setBackgroundColor(Color.TRANSPARENT);

	}

	/**
	 * Closes the seven content sections but leaves every edit button as it is.
	 */
	public void invisibleAll(){
		rootView.findViewById(R.id.customeTimePicker).setVisibility(View.GONE);
		rootView.findViewById(R.id.layoutGuestDetail).setVisibility(View.GONE);
		rootView.findViewById(R.id.layoutRegisterUserDetail).setVisibility(View.GONE);
		rootView.findViewById(R.id.layoutGiftMeal).setVisibility(View.GONE);
		rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.GONE);
		rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.GONE);
		rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.GONE);
	}
	/**
	 * Shows all six edit buttons; callers hide the button of the section they open right after.
	 */
	public void visibleAll(){

		rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btnEditGiftMeal).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btnEditProfile).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btnPaymentSummary).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btnShowPayment).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btnRegUserProfile).setVisibility(View.VISIBLE);

	}
	/**
	 * All edit buttons share `onClickListener`, which tells them apart by view id.
	 */
	public void setClickListener(){

		rootView.findViewById(R.id.btnChangeOrderTime).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.btnEditGiftMeal).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.btnEditProfile).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.btnPaymentSummary).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.btnShowPayment).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.btnRegUserProfile).setOnClickListener(onClickListener);
	}

	/**
	 * Called before a section is reopened. Codes 1 to 5 stand for guest profile, gift meal,
	 * registered profile, summary and payment. Once the payment step has been visited, every edit
	 * button is shown and the caller hides the one for the section being opened.
	 */
	public void editItems(int i){

		switch (i){

			// For code 1, only the change-time button is forced visible until the payment step has
			// been visited.
			case 1:
				rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
				if(isLastItemVisited) {
					visibleAll();
					rootView.findViewById(R.id.btnEditProfile).setVisibility(View.GONE);
				}
				break;
			case 2:
				rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
				if(isLastItemVisited) {
					visibleAll();
					rootView.findViewById(R.id.btnEditGiftMeal).setVisibility(View.GONE);

				}
				break;
			case 3:
				rootView.findViewById(R.id.btnRegUserProfile).setVisibility(View.VISIBLE);
				if(isLastItemVisited) {
					visibleAll();
					rootView.findViewById(R.id.layoutRegisterUserDetail).setVisibility(View.GONE);
				}
				break;
			case 4:
				rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btnEditProfile).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btnEditGiftMeal).setVisibility(View.VISIBLE);
				if(isLastItemVisited) {
					visibleAll();
					rootView.findViewById(R.id.btnPaymentSummary).setVisibility(View.GONE);
				}
				break;
			// Payment is the final section, so code 5 always shows the other edit buttons.
			case 5:
				visibleAll();
				rootView.findViewById(R.id.btnShowPayment).setVisibility(View.GONE);
				break;
		}

		rootView.invalidate();
	}

	/**
	 * Hides a view only when it is VISIBLE, so an INVISIBLE view keeps its space.
	 */
	public void disableVisiblity(View view){
		if(view.getVisibility()==View.VISIBLE){
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a full-screen popup listing, pre-checked, each item whose category cannot be ordered
	 * at the expected time for this delivery type. Removing deletes the checked items. An emptied
	 * order is deleted and the menu opens; otherwise the review screen reopens.
	 */
	public void removeMenuItemPopUP(final OrderData orderData,final ArrayList<OrderDetailData> listOrderDetails, String deliveryType) {

		final View layout = getActivity().getLayoutInflater().inflate(R.layout.popup_remove_menuitems, null);
		// The popup is focusable and fills the screen; tapping its background layout or Cancel
		// closes it.
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setOutsideTouchable(true);

		((RelativeLayout) layout.findViewById(R.id.relativeLayout)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		((Button) layout.findViewById(R.id.btnCancel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				  LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.rightMargin=1;
		params.topMargin=5;
		params.leftMargin=12;
		LinearLayout linearLayout=	(LinearLayout)layout.findViewById(R.id.linearLayoutRemoverItems);


		// Links each checkbox to its order line so that the Remove handler knows what to delete.
		final HashMap<CheckBox,OrderDetailData>  hashMap= new HashMap<>();
		CheckBox checkBox;
		int i=0;
		MenuItemService menuItemData = new MenuItemService(getActivity());
		for( OrderDetailData orderDetailData  : listOrderDetails){

			 // Each item's category is looked up through the menu item service and checked against
			 // the order's expected time.
			 if(!new CalCatAssociationService(getActivity()).validateCategory4CalCatAssociation(new Date(orderData.getExpDelivery()),menuItemData.getMenuItemData_app(orderDetailData.getMenuId(),null).getCategoryId(),deliveryType)){
				 checkBox  = new CheckBox(getActivity());
				checkBox.setId(++i);
				checkBox.setChecked(true);
				checkBox.setText(""+menuItemData.getMenuItemData_app(orderDetailData.getMenuId(),null).getShortDesc());
				checkBox.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.checkbox_selector));
				checkBox.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
				checkBox.setTypeface(null, Typeface.BOLD);
				checkBox.setPadding(10,0,0,0);
					linearLayout.addView(checkBox,params);
					hashMap.put(checkBox,orderDetailData);
				}
			}

		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		((Button) layout.findViewById(R.id.btnRemoveMenuItems)).setOnClickListener(new OnClickListener() {
			// Checked lines are removed from the list and from the database, and the saved filters
			// are cleared.
			public void onClick(View v) {

				boolean isNavigate = false;
				OrderDetailData orderDetailData;
				// Iterating a `HashMap` key set gives no particular order, which does not matter
				// because each checked line is handled on its own.
				for(CheckBox checkBox: hashMap.keySet()){
					if(checkBox.isChecked()){
						listOrderDetails.remove(hashMap.get(checkBox));
						orderDetailData = hashMap.get(checkBox);
						new OrderDetailService(getActivity()).deleteOrderDetailData(orderDetailData.getAppOrderDetailId(), orderDetailData.getOrderId(), false);
						isNavigate = true;

					}

				}
				// Filters are cleared whether or not anything was removed.
				new AppService(getActivity()).saveFilters(null, null);
				popupWindow.dismiss();
				// An emptied order resets the order info, deletes the order in progress, and
				// returns to the menu home.
				if(listOrderDetails.size() <= 0){
					new OrderService(getActivity()).saveOrderInfo(0,0, "N",true);
					new OrderService(getActivity()).deleteOrderData(0,RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
					new OrderService(getActivity()).navigate2MenuHomeActivity();
				} else if(isNavigate) {
					// The review screen is reopened with the current order id only when something
					// was removed.
					Intent intent = new Intent(getActivity(), ReviewOrderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("appOrderId", RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		// A host that does not implement the listener leaves `callback` null, and the cast
		// exception is only printed.
		try{
			callback = (OnClickOfContinueListener)activity;
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	/**
	 * Shared by all payment option checkboxes. It closes the summary and the Place Order button,
	 * drops credit when nothing is left to pay, and then switches the options so that only the
	 * chosen one is checked or expanded.
	 */
	View.OnClickListener payOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnPayByCredit).setVisibility(View.GONE);
			
			// Unchecking fires the credit listener, so `showCredit` removes the credit and the
			// bill is recomputed before an option is chosen.
			if(Float.compare(orderData.getTotalBill(), .01f) < 0) ((CheckBox) rootView.findViewById(R.id.checkboxUseCredit)).setChecked(false);
			AndroidAppUtil.hideKeyboard(getActivity());
			switch (v.getId()) {
				// Checking the card adds the convenience fee, and unchecking sets it to zero; the
				// Pay button then shows the updated bill.
				case R.id.txtViewOptionCreditCard:
					if (txtViewOptionPayatRest != null)
						txtViewOptionPayatRest.setChecked(false);
					if (txtViewOptionAndroidPay != null)
						txtViewOptionAndroidPay.setChecked(false);
	
					if(txtViewOptionCreditCard.isChecked()){
						setCardConvCharge();
					} else {
						orderData.setCardConvCharges(0);
					}
					ExpandableRelativeLayout layoutPayment = ((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutPayment));
					// The option label depends on what `manualToggle` returns.
					if(layoutPayment.manualToggle()) {
						txtViewOptionCreditCard.setText(getResources().getString(R.string.lblSelectCreditCard));
					} else {
						txtViewOptionCreditCard.setText(getResources().getString(R.string.lblCreditCard));
					}
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutGiftCardCreditOrGC)).setExpanded(false);
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutPayatRest)).setExpanded(false);
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutAndroidPay)).setExpanded(false);
					((Button) rootView.findViewById(R.id.btnPayNow)).setText("Pay " + currencyType+ AppUtil.formatNumber(orderData.getTotalBill()));
					break;
				case R.id.txtViewOptionCreditOrGC:
					// The click has already flipped the checkbox, so `toggle()` sets it back; this
					// option only opens a dialog.
					txtViewOptionCreditOrGC.toggle();
					if(isLoggedInUser) {
						showApplyCreditDialog(null);
					} else {
						showGiftCardDialog();
					}
					
					break;
				// If the device is not ready, the other options are only collapsed; if it is
				// ready, the summary is shown and the wallet activity is started with request code
				// 1014.
				case R.id.txtViewOptionAndroidPay:
					if (!isAndroidPayReady) {
						if (txtViewOptionCreditCard != null)
							txtViewOptionCreditCard.setChecked(false);
						if (txtViewOptionPayatRest != null)
							txtViewOptionPayatRest.setChecked(false);
						((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutPayment)).setExpanded(false);

						((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutGiftCardCreditOrGC)).setExpanded(false);
						((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutPayatRest)).setExpanded(false);
					} else {
						rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
						// Undoes the click's own check change, since this option's state is
						// decided by the activity result.
						txtViewOptionAndroidPay.toggle();
						Intent intent = new Intent(getActivity(),	PaymentByAndroidPayActivity.class);
						startActivityForResult(intent, 1014);
					}
					break;
				// Paying at the restaurant removes the card fee and unchecks the other options.
				case R.id.txtViewOptionPayatRest:
					orderData.setCardConvCharges(0);
					if (txtViewOptionCreditCard != null)
						txtViewOptionCreditCard.setChecked(false);
					if (txtViewOptionAndroidPay != null)
						txtViewOptionAndroidPay.setChecked(false);
					ExpandableRelativeLayout layoutPayatRest = ((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutPayatRest));
					layoutPayatRest.manualToggle();
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutPayment)).setExpanded(false);
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutGiftCardCreditOrGC)).setExpanded(false);
					((ExpandableRelativeLayout) rootView.findViewById(R.id.layoutAndroidPay)).setExpanded(false);

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Slot tap. It flags ASAP for the earliest slot of today, saves the time through
	 * `onDateTimeSelected`, records `currentSelectedTime`, and moves the solid highlight from the
	 * previous button to this one.
	 */
	View.OnClickListener timeSlotClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Calendar selectedDate = (Calendar) v.getTag();
			// ASAP applies only while the first slot is still in the future, the tapped slot is on
			// today's day of the month, and it is that first slot.
			if (new Date().getTime() < listTimeSlots.get(0).getTime().getTime().getTime()) {
				if(selectedDate.getTime().getDate() == new Date().getDate()){
					if(listTimeSlots.get(0).getTime().getTime().getTime() == selectedDate.getTime().getTime()){
						isAsapFlagOn = true;
					}
				}
			}

			// Must come after the ASAP check, because `setOrderTime` reads and clears
			// `isAsapFlagOn`.
			onDateTimeSelected(selectedDate.getTime().getTime());
			currentSelectedTime = selectedDate.getTime().getTime();
			if (lastSelectedSlot != null) {
				lastSelectedSlot.setBackgroundResource(R.drawable.btn_slot_border);
				lastSelectedSlot.setTextColor(Color.DKGRAY);
			}
			v.setBackgroundResource(R.drawable.btn_slot_solid);
			((TextView) v).setTextColor(headerTxtColor);
			lastSelectedSlot = (Button) v;
			
			// The cast assumes the inflated layout's root is a `ScrollView`.
			if(scrollToBottom)
				((ScrollView) rootView).fullScroll(View.FOCUS_DOWN);
		}
	};

	/**
	 * Each edit button toggles its own section. If the section is open it closes; otherwise every
	 * section closes, `editItems` sets the edit buttons, and the section opens with its own button
	 * hidden.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				// Also marks the payment step as visited, which changes how later edit toggles
				// show buttons.
				case R.id.btnShowPayment:

					if(rootView.findViewById(R.id.layoutPaymentOptions).getVisibility()==View.VISIBLE){

						rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.GONE);
					}else {

						invisibleAll();
						editItems(5);
						rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.btnShowPayment).setVisibility(View.GONE);
					}
					// Set whether the options were opened or closed.
					isLastItemVisited = true;;
					break;

				case R.id.btnEditGiftMeal:
					if ( rootView.findViewById(R.id.layoutGiftMeal).getVisibility()==View.VISIBLE) {
						rootView.findViewById(R.id.layoutGiftMeal).setVisibility(View.GONE);
						rootView.findViewById(R.id.btnEditGiftMeal).setVisibility(View.VISIBLE);
					}else {
						invisibleAll();
						editItems(2);
						rootView.findViewById(R.id.layoutGiftMeal).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.btnEditGiftMeal).setVisibility(View.GONE);
					}
					break;

				case R.id.btnEditProfile:

					if(rootView.findViewById(R.id.layoutGuestDetail).getVisibility()==View.VISIBLE) {
						rootView.findViewById(R.id.btnEditProfile).setVisibility(View.VISIBLE);

						rootView.findViewById(R.id.layoutGuestDetail).setVisibility(View.GONE);
					}else {
						invisibleAll();
						editItems(1);
						rootView.findViewById(R.id.layoutGuestDetail).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.btnEditProfile).setVisibility(View.GONE);
					}
					break;
				case R.id.btnPaymentSummary:

					if (rootView.findViewById(R.id.layoutOrderDetails).getVisibility() == View.VISIBLE && rootView.findViewById(R.id.layoutPriceDetails).getVisibility() == View.VISIBLE) {

						rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.GONE);
						rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.GONE);
						rootView.findViewById(R.id.btnPaymentSummary).setVisibility(View.VISIBLE);

					} else {
						invisibleAll();
						editItems(4);
						rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.btnPaymentSummary).setVisibility(View.GONE);
					}
					break;

				case R.id.btnRegUserProfile:
					if ( rootView.findViewById(R.id.layoutRegisterUserDetail).getVisibility()==View.VISIBLE) {

						rootView.findViewById(R.id.layoutRegisterUserDetail).setVisibility(View.GONE);
						rootView.findViewById(R.id.btnRegUserProfile).setVisibility(View.VISIBLE);
					}else {
						invisibleAll();
						editItems(3);
						rootView.findViewById(R.id.layoutRegisterUserDetail).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.btnRegUserProfile).setVisibility(View.GONE);
					}
					break;

				case R.id.btnChangeOrderTime:

					if (rootView.findViewById(R.id.customeTimePicker).getVisibility() == View.VISIBLE) {
						rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.customeTimePicker).setVisibility(View.GONE);
					} else {
						invisibleAll();
						// The other edit buttons are shown only once the payment step has been
						// reached.
						if (isLastItemVisited) {
							visibleAll();
						}
						rootView.findViewById(R.id.customeTimePicker).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.btnChangeOrderTime).setVisibility(View.GONE);
					}
					break;
			}
			rootView.invalidate();
		}
	};
	
	/**
	 * Sends the order to the server on a background thread and then chooses the outcome. A date
	 * error returns to the menu on OK; a server validation message is shown; success opens the
	 * confirmation screen or the payment-failed dialog; any other result re-enables the buttons
	 * and reports an error.
	 */
	public class ProcessOrderAsynkTask extends RestoCommonTask {
		String result;
		String errorMsg = null;

		boolean isInternetAvailable = false;
		String dateValidationErr = null;
		String validationMsg = null;
		private String maxOrderPerTimeSlotLimitMsg;
		private String maxQtyPerDayLimitMsg;

		public ProcessOrderAsynkTask(Activity actContext, boolean showProgressBar) {
			super(actContext, showProgressBar,false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Connectivity is checked on the UI thread before the background work, and the pay
			// buttons are disabled against duplicate submission.
			isInternetAvailable = AndroidAppUtil.isInternetAvailable(appContext);
			setButtonEnabled4ProcessOrder(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Nothing is sent when offline, which leaves `result` null and leads to the
				// offline message.
				if(isInternetAvailable && AndroidAppUtil.isBlank(dateValidationErr)){
				String[] response =	new OrderService(appContext).processOrdersWithServer(orderData, false);
					// The response array carries the result flag, a validation message, and the
					// time-slot and daily-quantity limit warnings, in that order.
					result = response[0];
					validationMsg = response[1];
					maxOrderPerTimeSlotLimitMsg = response[2];
					maxQtyPerDayLimitMsg = response[3];
				}
			} catch (ApplicationException e) {
				result = "N";
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);

			// `DIALOG_ACTION_NavigateToOrderInfo` makes OK reset the order and return to the menu
			// home.
			if (!AndroidAppUtil.isBlank(dateValidationErr)) {
				PaymentFragment.this.currentDialogAction = DIALOG_ACTION_NavigateToOrderInfo;
				(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), dateValidationErr, getResources().getString(R.string.lblOk), null);
			} else if(!AndroidAppUtil.isBlank(validationMsg)){
				PaymentFragment.this.currentDialogAction = 0;
				(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), validationMsg, getResources().getString(R.string.lblOk), null);
			} else if ("Y".equals(result)) {
				// The order was accepted but the payment status is "E", so the failed-payment
				// dialog offers a retry and passes the limit warnings on.
				if(FeatureUtil.isPaymentGatewayFeatureEnabled(PaymentFragment.this.getActivity()) 
						  && "E".equalsIgnoreCase(PaymentFragment.this.orderData.getPaymentStatus())) {
					showPaymentFaliedAlert(PaymentFragment.this.orderData.getPaymentComment() + ".\nYou can Retry Payment by Credit Card", maxOrderPerTimeSlotLimitMsg, maxQtyPerDayLimitMsg);
					setButtonEnabled4ProcessOrder(true);
				} else {
					navigate2OrderPlacedActivity(orderData.getLoyaltyPointEarned(), maxOrderPerTimeSlotLimitMsg, maxQtyPerDayLimitMsg);
				}
			} else {
				// Without internet the resource message is shown; otherwise a generic placing
				// error.
				setButtonEnabled4ProcessOrder(true);
					PaymentFragment.this.currentDialogAction = 0;
					(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), (!isInternetAvailable?getResources().getString(R.string.internetNotAvailable):"Error occured while placing order.Please contact to restaurant"), getResources().getString(R.string.lblOk), null);

			}		
		}
	}
	
	/**
	 * Saves the edited profile to the server in the background and reports success or the error
	 * message as a toast.
	 */
	public class SyncPersonDataToServerAsynkTask extends RestoCommonTask {
		boolean isSuccess = false;
		String errorMsg = null;
		
		PersonData personData;
		
		public SyncPersonDataToServerAsynkTask(Activity actContext, boolean showProgressBar, PersonData personData) {
			super(actContext, showProgressBar);
			this.personData = personData;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An `ApplicationException` supplies the toast text; any other exception falls
				// back to the generic message.
				isSuccess = new PersonService(actContext).createNewPerson(personData, true, true);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
				e.printStackTrace();
			}catch (Exception ee) {
				ee.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isSuccess) {
				Toast.makeText(actContext,"Profile updated successfully", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(actContext,!AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Error  occured while updating profile", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Retries payment for an order already created on the server, either by card or as pay at
	 * restaurant.
	 */
	public class OrderRepaymentTask extends RestoCommonTask {
		boolean result;
		String errorMsg = null;
		/**
		 * True when called after a new card token, false when called from the failure dialog's Pay
		 * at Restaurant.
		 */
		boolean payByCard;
		
		public OrderRepaymentTask(Activity actContext, boolean showProgressBar, boolean payByCard) {
			super(actContext, showProgressBar, false);
			this.payByCard = payByCard;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setButtonEnabled4ProcessOrder(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An `ApplicationException` counts as failure and keeps its message for the
				// generic error branch.
				result = new OrderService(appContext).processRepayment(orderData, payByCard);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
				result = false;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			setButtonEnabled4ProcessOrder(true);
			// Success opens the confirmation screen without limit warnings.
			if (result) {
				
				navigate2OrderPlacedActivity(orderData.getLoyaltyPointEarned(),null,null);
			} else {
				
				// A failed card retry with no exception message shows the failure dialog again;
				// every other failure shows the generic error.
				if (AndroidAppUtil.isBlank(errorMsg) && payByCard) {
					if (payByCard) {
						showPaymentFaliedAlert(orderData.getPaymentComment()+ ".\nYou can Retry Payment by Credit Card",null,null);
					}
				} else {
					PaymentFragment.this.currentDialogAction = 0;
					(new CommonAlertDialog(PaymentFragment.this)).showDialog(getActivity(), "Error occured while placing order.Please contact to restaurant", getResources().getString(R.string.lblOk), null);
				}
			}
		}
	}
	
	/**
	 * Disables or enables the three buttons that start an order, so that only one request runs at
	 * a time.
	 */
	private void setButtonEnabled4ProcessOrder(boolean enabled) {
		rootView.findViewById(R.id.btnPayNow).setEnabled(enabled);
		rootView.findViewById(R.id.btnPayByCredit).setEnabled(enabled);
		rootView.findViewById(R.id.btnPayAtRestaurant).setEnabled(enabled);
	}

	/**
	 * Same as `showApplyCreditDialog`, plus whether the gift card should be attached.
	 */
	public void onGetGiftCardCode(String gcCode, boolean attachGiftCard){
		ApplyCreditOrGCDialogFragment dialogFragment = new ApplyCreditOrGCDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gcCode", gcCode);
		boolean creditUsed = ((CheckBox) rootView.findViewById(R.id.checkboxUseCredit)).isChecked();
		bundle.putBoolean("creditUsed", creditUsed);
		bundle.putBoolean("attachGiftCard", attachGiftCard);
		dialogFragment.setArguments(bundle);
		dialogFragment.setCancelable(false);
		dialogFragment.show(getActivity().getSupportFragmentManager(), "Use Credit");
	}
	/**
	 * Opens the QR scanner with the action "getcode"; the code returns under request code 556 as
	 * the "gcCode" extra.
	 */
	public void scanGiftcardQRCode() {

		Intent intentGiftCard = new Intent(getActivity(), QRCodeScannerActivity.class);
		intentGiftCard.setAction("getcode");
		startActivityForResult(intentGiftCard, 556);
	}

}
