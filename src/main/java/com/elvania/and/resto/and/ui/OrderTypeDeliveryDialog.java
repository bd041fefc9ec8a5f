/*
 * Shows a full-screen popup in which the user picks dine-in, carry-out or home delivery for the
 * selected restaurant. showDialog must run first, because it sets the activity, layout and popup
 * window that every other method uses. It inflates the layout, applies colours and configured
 * labels through doCustmization, and then wires only the options the restaurant supports to
 * delTypeClickListener. A supported choice records the order time, stores the code ("D", "T" or
 * "H") through AppService, notifies the DeliveryTypeListener and closes the popup.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppConfigMapService;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.AppState;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Date;

public class OrderTypeDeliveryDialog implements AndroidAppConstants, OnClickListener{

	Activity activity;
	View layout;
	RadioButton radioBtnDineIn;
	RadioButton radioBtnCarryOut;
	RadioButton radioBtnHomeDel;

	PopupWindow popupWindow;
	
	/**
	 * Code of the last valid choice ("D", "T" or "H"), or empty after a rejected choice.
	 */
	String currentSelectedOption = "";

	/**
	 * True only while a single-option dialog has not yet reported its choice; delTypeClickListener
	 * clears it after the first report.
	 */
	boolean onlyOneTimeVisible = false;
	
	/**
	 * Buttons of the supported options; it is set to null when there is exactly one, which later
	 * clicks test.
	 */
	ArrayList<RadioButton> listSupportedButton; 
	
	private DeliveryTypeListener deliveryTypeListener;
	
	/**
	 * Start as raw config values from doCustmization; showDialog then replaces them with null for
	 * unsupported options or with the string resource when blank.
	 */
	String appDineInButtonLabel ;
	String appCarryOutButtonLabel ;
	String appDeliveryButtonLabel ;
	RestaurantData restaurantData;
	OrderData orderData;
	
	public OrderTypeDeliveryDialog(DeliveryTypeListener deliveryTypeListener){
		this.deliveryTypeListener = deliveryTypeListener;
	}
	
	public void showDialog(Activity context){
		this.activity = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getLayoutInflater();
		// The view is inflated with a null parent, so the popup's own MATCH_PARENT size governs
		// it.
		layout = layoutInflater.inflate(R.layout.popup_orderinfo_layout, null);
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		// Tapping the outer layout closes the popup without choosing anything.
		layout.findViewById(R.id.relativeLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		radioBtnDineIn = (RadioButton) layout.findViewById(R.id.radioBtnDineIn);
		radioBtnCarryOut = (RadioButton) layout.findViewById(R.id.radioBtnCarryOut);
		radioBtnHomeDel = (RadioButton) layout.findViewById(R.id.radioBtnHomeDel);
		// Must follow the findViewById calls above, since doCustmization styles these buttons and
		// reads its views from layout.
		doCustmization();
		
		restaurantData = new RestaurantService(context).getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());
		// Icons appear only when the flag is exactly "Y", whereas the option flags below accept
		// "y" as well. When icons are off, unsupported buttons are hidden with GONE; when on, they
		// stay visible with a disabled drawable and no click listener.
		boolean showIcon = "Y".equals(restaurantData.getShowDelTypeIcons());
		int visibility = (showIcon) ? View.VISIBLE : View.GONE;
		listSupportedButton = new ArrayList<RadioButton>(); 
		if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnDineIn())){
			appDineInButtonLabel = null;
			radioBtnDineIn.setVisibility(visibility);
			radioBtnDineIn.setCompoundDrawablesWithIntrinsicBounds(0, (showIcon) ? R.drawable.dine_in_disabled : 0, 0, 0);
		}else{
			// Keeps the label read by doCustmization unless it is blank, in which case the default
			// string resource is used.
			appDineInButtonLabel = (!AppUtil.isBlank(appDineInButtonLabel)) ? appDineInButtonLabel : activity.getResources().getString(R.string.DeliveryType_Dining);
			listSupportedButton.add(radioBtnDineIn);
			radioBtnDineIn.setOnClickListener(delTypeClickListener);
		}
		
		if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnCarryOut())){
			appCarryOutButtonLabel = null;
			radioBtnCarryOut.setVisibility(visibility);
			radioBtnCarryOut.setCompoundDrawablesWithIntrinsicBounds(0, (showIcon) ? R.drawable.take_way_disabled : 0, 0, 0);
		}else{
			appCarryOutButtonLabel = (!AppUtil.isBlank(appCarryOutButtonLabel)) ? appCarryOutButtonLabel : activity.getResources().getString(R.string.DeliveryType_Takeaway);
			listSupportedButton.add(radioBtnCarryOut);
			radioBtnCarryOut.setOnClickListener(delTypeClickListener);
		}
		
		if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnDelivery())){
			appDeliveryButtonLabel = null;
			radioBtnHomeDel.setVisibility(visibility);
			radioBtnHomeDel.setCompoundDrawablesWithIntrinsicBounds(0, (showIcon) ? R.drawable.home_delivery_disabled : 0, 0, 0);
		}else{
			appDeliveryButtonLabel = (!AppUtil.isBlank(appDeliveryButtonLabel)) ? appDeliveryButtonLabel : activity.getResources().getString(R.string.DeliveryType_HomeDelivery);
			listSupportedButton.add(radioBtnHomeDel);
			radioBtnHomeDel.setOnClickListener(delTypeClickListener);
		}
		
		// With a single supported option it is preselected and reported on first click
		if (listSupportedButton.size() == 1){
			listSupportedButton.get(0).setChecked(true);
			onlyOneTimeVisible = true;
			// With the list null and the flag cleared after the first report, later clicks still
			// save the time and dismiss but no longer call onSelectedDeliveryOption.
			listSupportedButton = null;
		}
			
		// A previous choice is re-checked only when a non-zero order expiry time is stored; an
		// unknown code matches no case and checks nothing.
		if (new OrderService(activity).getOrderExpTimePref() != 0L){
			String selectedDeliveryType = RestoAppCache.getAppState(activity).getSelectedDeliveryOption();
			if (selectedDeliveryType != null){
				switch(selectedDeliveryType){
				case "D" :
					radioBtnDineIn.setChecked(true);
					break;
				case "T" :
					radioBtnCarryOut.setChecked(true);
					break;
				case "H" :
					radioBtnHomeDel.setChecked(true);
					break;
				}
			}
		}
		
		// The home section is hidden when the popup is opened from FinalizeOrderActivity or when a
		// user is logged in.
		if (activity.getClass().getSimpleName().equals(FinalizeOrderActivity.class.getSimpleName()) || AndroidAppUtil.isUserLoggedIn(activity)){
			layout.findViewById(R.id.relativeLayoutHome).setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Each case checks the restaurant flag again. A rejected option is unchecked, the selection is
	 * cleared and an alert is shown. An accepted option saves the order time and, by the rules in
	 * showDialog, may report the choice. Dine-in and carry-out always close the popup, but home
	 * delivery closes it only on the accepted, non-third-party path.
	 */
	View.OnClickListener delTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.radioBtnDineIn:
		        if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnDineIn())){
		        	currentSelectedOption = "";
		        	radioBtnDineIn.setChecked(false);
		        	// The cast requires the hosting activity to implement RestoCustomListener.
		        	new CommonAlertDialog((RestoCustomListener)activity).showDialog(activity, activity.getResources().getString(R.string.msgDineinNotSupported), activity.getResources().getString(R.string.lblOk), null);
		        }else{
		        	currentSelectedOption = "D";
			        setOrderTime();
			        if(onlyOneTimeVisible){
			        	onSelectedDeliveryOption("D");
			        	onlyOneTimeVisible = false;
			        }else{
						if (listSupportedButton != null){
							onSelectedDeliveryOption("D");
						}
			        }
		        }
		        dismiss();
				break;
	
			case R.id.radioBtnCarryOut:
		        if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnCarryOut())){
		        	currentSelectedOption = "";
		        	radioBtnCarryOut.setChecked(false);
		        	new CommonAlertDialog((RestoCustomListener)activity).showDialog(activity, activity.getResources().getString(R.string.msgCarryOutNotSupported), activity.getResources().getString(R.string.lblOk), null);
		        }else{
		        	currentSelectedOption = "T";
			        setOrderTime();
			        if(onlyOneTimeVisible){
	    	        	onSelectedDeliveryOption("T");
			        	onlyOneTimeVisible = false;
			        }else{
						if (listSupportedButton != null){
							onSelectedDeliveryOption("T");
						}
			        }
		        }
		        dismiss();
				break;
	
			case R.id.radioBtnHomeDel:
		        if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnDelivery())){
		        	currentSelectedOption = "";
		        	radioBtnHomeDel.setChecked(false);
		        	new CommonAlertDialog((RestoCustomListener)activity).showDialog(activity, activity.getResources().getString(R.string.msgDelOptNotSupported), activity.getResources().getString(R.string.lblOk), null);
		        }else{
		        	// A non-blank third-party delivery URL in the app state replaces the normal
		        	// choice with a yes/no confirmation, and the popup stays open.
		        	String appState = RestoAppCache.getAppState(activity).getThirdPartyDelURL();
		        	if(!AndroidAppUtil.isBlank(appState)){
		        		new CommonAlertDialog((RestoCustomListener)activity).showDialog(activity, activity.getResources().getString(R.string.msgDelThirdPartConfimation), activity.getResources().getString(R.string.lblYesNo_Yes), activity.getResources().getString(R.string.lblYesNo_NO));
						currentSelectedOption = "";
						radioBtnHomeDel.setChecked(false);
		        	}else{
			        	currentSelectedOption = "H";
				        setOrderTime();
				        if(onlyOneTimeVisible){
				        	onSelectedDeliveryOption("H");
				        	onlyOneTimeVisible = false;
				        }else{
							if (listSupportedButton != null){
								onSelectedDeliveryOption("H");
							}
				        }
				        dismiss();
		        	}
		        }
		        break;
	
			}
		}
	};
	
	/**
	 * Both time arguments take the current clock in milliseconds, so the saved order time is the
	 * moment of selection.
	 */
	public void setOrderTime(){
		OrderService orderService = new OrderService(activity);
		orderService.saveOrderInfo(new Date().getTime(), new Date().getTime(), "N", false);
	}
	
	/**
	 * The raw code is stored and passed to the listener before it is turned into a readable name
	 * for the toast. For example, "T" gives "Delivery Type Carry Out Selected", and an unknown
	 * code appears unchanged.
	 */
	public void onSelectedDeliveryOption(String deliveryOption) {
		onDeliveryTypeSelected(deliveryOption);
	     if(deliveryOption.equals("D")){
	       deliveryOption = "Dine In";
	     }else if(deliveryOption.equals("T")){
	       deliveryOption = "Carry Out";
	     }else if(deliveryOption.equals("H")){
	       deliveryOption = "Home Delivery";
	     }
	    Toast.makeText(activity, "Delivery Type "+deliveryOption+" Selected", Toast.LENGTH_SHORT).show();
	 }
	
	/**
	 * Sleeps 100 ms on the calling thread, which is the UI thread for clicks, before closing. Any
	 * exception, including one from a popup that is not yet created, is printed and not rethrown.
	 */
	public void dismiss(){
		try {
			Thread.sleep(100);
			popupWindow.dismiss();		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDeliveryTypeSelected(String deliveryOption) {
		new AppService(activity).changeSelectedDeliveryOption(deliveryOption);
		deliveryTypeListener.onDeliveryTypeChaged(deliveryOption);
	}
	
	 /**
	  * Handles the two footer buttons. From ReviewOrderActivity or FinalizeOrderActivity, browsing
	  * menus also navigates to the menu home. The popup is dismissed in every case, twice on that
	  * path.
	  */
	 @Override
	 public void onClick(View view)	{
		switch (view.getId()) {
		case R.id.btnBrowseMenus:
			if (activity.getClass().getSimpleName().equals("ReviewOrderActivity") 
					|| activity.getClass().getSimpleName().equals(FinalizeOrderActivity.class.getSimpleName())){
				popupWindow.dismiss();
				OrderService orderService = new OrderService(activity);
				orderService.navigate2MenuHomeActivity();
			}
			popupWindow.dismiss();
			break;
		case R.id.btnGoToHome:
			popupWindow.dismiss();
			new PersonService(activity).navigateToUserLoginActivity(false);
			break;
		}
	 }
	 
	/**
	 * Reads four theme colours and three per-restaurant button labels, looked up by organization,
	 * facility and selected restaurant. A blank label leaves the layout's text unchanged. It also
	 * registers this object as the footer buttons' click handler.
	 */
	public void doCustmization() {
		int bodyTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BODY_TEXT_COLOR");
		int formBgColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_FORM_COLOR");
		int appThemeColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");
		int headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
		
		radioBtnDineIn.setBackgroundColor(formBgColor);
		radioBtnDineIn.setTextColor(bodyTxtColor);
		radioBtnCarryOut.setBackgroundColor(formBgColor);
		radioBtnCarryOut.setTextColor(bodyTxtColor);
		radioBtnHomeDel.setBackgroundColor(formBgColor);
		radioBtnHomeDel.setTextColor(bodyTxtColor);

		Button btnBrowseMenus = (Button) layout.findViewById(R.id.btnBrowseMenus);
		btnBrowseMenus.setBackgroundColor(appThemeColor);
		btnBrowseMenus.setTextColor(headerTxtColor);
		btnBrowseMenus.setOnClickListener(this);

		Button btnGoToHome = (Button) layout.findViewById(R.id.btnGoToHome);
		btnGoToHome.setBackgroundColor(appThemeColor);
		btnGoToHome.setTextColor(headerTxtColor);
		btnGoToHome.setOnClickListener(this);
		
		TextView txtViewHeaderTitle = (TextView) layout.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setBackgroundColor(appThemeColor);
		txtViewHeaderTitle.setTextColor(headerTxtColor);
		
		AppConfig appConfigData = RestoAppCache.getAppConfig(activity);
		AppState appStateData = RestoAppCache.getAppState(activity);
		int organizationId = appConfigData.getOrganizationId();
		int facilityId = appConfigData.getFaciltyId();
		int restId = appStateData.getSelectedRestoId();
		
		AppConfigMapService appConfigMapService = new AppConfigMapService(activity);
		appDineInButtonLabel = appConfigMapService.getRawValue4AppConfig(organizationId, facilityId, restId, "APP_DINE_IN_BUTTON_LABEL");
		appCarryOutButtonLabel = appConfigMapService.getRawValue4AppConfig(organizationId, facilityId, restId, "APP_CARRY_OUT_BUTTON_LABEL");
		appDeliveryButtonLabel = appConfigMapService.getRawValue4AppConfig(organizationId, facilityId, restId, "APP_DELIVERY_BUTTON_LABEL");
		
		if(!AppUtil.isBlank(appDineInButtonLabel)){
			radioBtnDineIn.setText(appDineInButtonLabel);
		}
		if(!AppUtil.isBlank(appCarryOutButtonLabel)){
			radioBtnCarryOut.setText(appCarryOutButtonLabel);
		}
		if(!AppUtil.isBlank(appDeliveryButtonLabel)){
			radioBtnHomeDel.setText(appDeliveryButtonLabel);
		}
	}
	
}
