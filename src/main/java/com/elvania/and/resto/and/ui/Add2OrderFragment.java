/*
 * Shows one menu item so the user can pick a quantity, a price size and menu options, and then
 * adds it to the cart or updates an existing cart line. onCreate loads the item, its category, an
 * existing order line if one was given, and the default quantity from the arguments bundle built
 * by getInstance. onActivityCreated then calls renderLayout to fill the view and sets up the
 * Facebook share content. Spinner, option-adapter and dialog callbacks keep qtyCounter,
 * currentDialogAction and the static postion up to date, and showTotalPrice uses them. The add
 * button checks for suspended orders and the minimum quantity, then writes the line through
 * OrderDetailService.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.and.ui.MenuItemOptionListBaseAdapter.OnOrderOptionChange;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemOptionService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.service.OrderDetailOptionService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/*
 * This fragment helps user to select Menu Options and add the menu to the cart 
 */


public class Add2OrderFragment extends Fragment implements OnClickListener, RestoCustomListener,OnOrderOptionChange {

	View rootView;
	
	/**
	 * A value above zero means an existing order line is being edited rather than a new one
	 * created.
	 */
	private int appOrderDetailId;
	MenuItemData menuItem = null;
	boolean isOrderCommentFeatureEnabled = false;
	boolean showModifiableOptAlert = false;
	Spinner spinnerQty;
	MenuCategoryData menuCategoryData = null;
	MenuItemOptionListBaseAdapter adapterOptions1;
	/**
	 * Tells onDialogButtonClicked which dialog is answering; 0 means the OK button only closes the
	 * dialog.
	 */
	protected int currentDialogAction = 0; 
	OrderDetailData orderDetailData; 
	/**
	 * Current quantity, seeded in onCreate and then replaced each time the quantity spinner
	 * changes.
	 */
	int qtyCounter;
	float price; 
	String priceLabel; 
	boolean isMenuOptionsAvailable;
	private static final int DIALOG_ACTION_ModifiableOption = 2;
	/**
	 * Packs the values into the arguments bundle that onCreate reads back, so they are kept if the
	 * system recreates the fragment.
	 */
	public static Add2OrderFragment getInstance(int position,int menuId, int appOrderDetailId, String priceLabel, float price) {
		Add2OrderFragment fragment = new Add2OrderFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
        args.putInt("menuId", menuId);
        args.putInt("appOrderDetailId", appOrderDetailId);
        args.putString("priceLabel", priceLabel);
        args.putFloat("price", price);
        fragment.setArguments(args);
      
        return fragment;
	}
	
	/**
	 * Maps each price label name to its price, in price1, price2, price3 order, and holds only
	 * prices above zero; filled only for new items. A repeated label name keeps its first position
	 * but takes the later price.
	 */
	LinkedHashMap<String,Float> listofPriceLabel;
	int bodyTextColor; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		
		Bundle args = getArguments();
		
		int menuId = args.getInt("menuId", 0);
		appOrderDetailId = args.getInt("appOrderDetailId", 0);
		
		// The item must exist, because its category id and menu id are read right away with no
		// null check.
		menuItem = new MenuItemService(getActivity()).getMenuItemData_app(menuId,null);
		menuCategoryData = new MenuCategoryService(getActivity()).getMenuCategoryData_app(menuItem.getCategoryId());
		
		listofPriceLabel = new LinkedHashMap<String, Float>();
		// An edit loads the stored line and leaves listofPriceLabel empty, so renderLayout hides
		// the size-change panel for edits.
		if(appOrderDetailId>0){
			orderDetailData = new OrderDetailService(getActivity()).getOrderDetailData_app(appOrderDetailId);
		}else{
			if(menuItem.getPrice1()>0){
				listofPriceLabel.put(menuCategoryData.getPriceLbl1Name(), menuItem.getPrice1());
			}
			if(menuItem.getPrice2()>0){
				listofPriceLabel.put(menuCategoryData.getPriceLbl2Name(), menuItem.getPrice2());
			}
			if(menuItem.getPrice3()>0){
				listofPriceLabel.put(menuCategoryData.getPriceLbl3Name(), menuItem.getPrice3());
			}
		}
		isOrderCommentFeatureEnabled = FeatureUtil.isOrderCommentFeatureEnabled(getActivity());
		// In an edit the label comes from the stored line, but price always comes from the
		// arguments, even in an edit.
		priceLabel = orderDetailData!=null ? orderDetailData.getPriceLabel() : args.getString("priceLabel");
		price = args.getFloat("price");
		
		MenuItemOptionService optionService = new MenuItemOptionService(getActivity());
		isMenuOptionsAvailable = optionService.isMenuOptionsAvailable(menuItem.getMenuId());
		
		// Reads as stored quantity if editing, else the item's minimum order quantity if positive,
		// else 1; for example a new item with minimum 3 starts at 3.
		qtyCounter = (int) (orderDetailData!=null ? orderDetailData.getMenuQuantity() : menuItem.getMinOrderQty()>0?menuItem.getMinOrderQty():1);
		// The modifiable-option alert can fire only when the start quantity is 1 or less and the
		// item has options.
		showModifiableOptAlert = qtyCounter>1?false:isMenuOptionsAvailable;
		
		// Read here because onCreate runs before onCreateView, which already uses this color.
		bodyTextColor =  AppCustomizationUtil.getAppConfigMapValue (getActivity(), "APP_CUST_BODY_TEXT_COLOR");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs rootView, which onCreateView has set by this point in the lifecycle.
		renderLayout();
		
		// The share button is looked up in the activity's layout, not in rootView.
		ShareButton shareButton = (ShareButton)getActivity().findViewById(R.id.btnShareFacebookButton);
		ShareLinkContent content = new ShareLinkContent.Builder()
	    .setContentDescription(menuItem.getLongDesc())
	    .setContentTitle(menuItem.getShortDesc())
	    .setImageUrl(Uri.parse(new MiscService(getActivity()).getBaseUrl() + "FileRendererServlet"+"?objectType=MIT&objectId=" + menuItem.getMenuId()))
	    .setContentUrl(Uri.parse(new MiscService(getActivity()).getBaseUrl() + "index.jsp?restaurantId=" + RestoAppCache.getAppState(getActivity()).getSelectedRestoId() + "&_showMenus=Y"))
	    .build()
		;
		shareButton.setShareContent(content);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates and colors the static parts; items that depend on data are set later in
		// renderLayout.
		rootView = inflater.inflate(R.layout.fragment_add2order_layout, container, false);
		((TextView) rootView.findViewById(R.id.txtViewLblQty)).setTextColor(bodyTextColor);
		int bgColor =  AppCustomizationUtil.getAppConfigMapValue (getActivity(), "APP_CUST_BACKGROUND_COLOR");
		rootView.findViewById(R.id.fragmentAdd2OrderLinearLayout).setBackgroundColor(bgColor);
		rootView.findViewById(R.id.fragmentAdd2OrderScrollView).setBackgroundColor(bgColor);
		return rootView;
	}
	
	@SuppressWarnings("deprecation")
	private void renderLayout(){
		boolean showDescRow = false;
		
		String showMenuImages = RestoAppCache.getAppState(getActivity()).getShowMenuImges();
		if ( !"Y".equalsIgnoreCase(showMenuImages)) {
			rootView.findViewById(R.id.imgViewMenuImg).setVisibility(View.GONE);
		} else {
			showDescRow = true;
			String imgUrl = new MiscService(getActivity()).getBaseUrl() + "FileRendererServlet" + "?fileName=" + menuItem.getImageFile();
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The image loader is set up before each image is shown, here and in showPopupWindow.
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			imageLoader.displayImage(imgUrl, (ImageView) rootView.findViewById(R.id.imgViewMenuImg));
		}
		
		String defaultMenuType  = RestoAppCache.getAppState(getActivity()).getDefaultVegNonveg();

		TextView txtViewMenuDescription = (TextView) rootView.findViewById(R.id.txtViewMenuDescription);
		txtViewMenuDescription.setTextColor(bodyTextColor);
		
		if (!AndroidAppUtil.isBlank(menuItem.getLongDesc())) {
			showDescRow = true;
			txtViewMenuDescription.setText(menuItem.getLongDesc());
		} else {
			txtViewMenuDescription.setText("");
		}
		
		TextView textView = (TextView) rootView.findViewById(R.id.txtViewTypeIndicator);
		
		// The indicator is shown only when the item has a type and either no default is set or the
		// type differs from it; with default "V", an item of type "N" shows it and an item of type
		// "V" does not.
		if ((AndroidAppUtil.isBlank(defaultMenuType) && !AndroidAppUtil.isBlank(menuItem.getMenuType()))
				|| (!AndroidAppUtil.isBlank(menuItem.getMenuType()) && !AndroidAppUtil.isBlank(defaultMenuType) && !defaultMenuType
						.equals(menuItem.getMenuType()))) {
			
			showDescRow = true;
			
			String indicatorType  = RestoAppCache.getAppState(getActivity()).getVegNonvegIndicator();
			
			// "T" shows a colored text label; any other value shows a drawable at the start of the
			// text.
			if ( "T".equals(indicatorType)) {
				textView.setText("V".equals(menuItem.getMenuType()) ? getActivity().getString(R.string.lblMenuTypeVeg) : getActivity().getString(R.string.lblMenuTypeNonVeg));
				textView.setTextColor("V".equals(menuItem.getMenuType()) ? Color.GREEN : getResources().getColor(R.color.brown));
			} else {
				// The relative form, which follows right-to-left layouts, exists only from API 17.
				if (Build.VERSION.SDK_INT >= 17) {
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds( "V".equals(menuItem.getMenuType()) ? R.drawable.veg : R.drawable.nonveg, 0, 0, 0);
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds("V".equals(menuItem.getMenuType()) ? R.drawable.veg : R.drawable.nonveg, 0, 0, 0);
				}
			}
		} else {
			textView.setVisibility(View.GONE);
		}
		
		
		rootView.findViewById(R.id.layoutMenuDes).setVisibility(showDescRow?View.VISIBLE:View.GONE);
		
		spinnerQty = (Spinner) rootView.findViewById(R.id.spinnerQty);
		
		// Overridden only to apply the configured body text color to the selected-item view.
		ArrayAdapter<String>  adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.Quantity)){
		    @Override
		    public View getView(int position, View convertView,ViewGroup parent) {
		        View view = super.getView(position, convertView, parent);
		         
		       TextView text = (TextView) view.findViewById(android.R.id.text1);
		       text.setTextColor(bodyTextColor);
		       return view;
		    }
		};
		
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerQty.setAdapter(adapter);
		spinnerQty.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				
				// The spinner items are quantity strings, parsed back to the int used for the
				// total and the order.
				qtyCounter = AppUtil.parseInt(String.valueOf(parent.getSelectedItem()));
				
				showTotalPrice();
				
				// The limit is the minimum order quantity if it is set, else 1; with minimum 2,
				// choosing 3 shows the alert and choosing 2 does not. The flag is cleared so the
				// alert appears only once.
				if(showModifiableOptAlert && (menuItem.getMinOrderQty()>0?qtyCounter>menuItem.getMinOrderQty():qtyCounter > 1)){
					showModifiableOptAlert = false;
					currentDialogAction = 0;
					CommonAlertDialog alertDialog = new CommonAlertDialog(Add2OrderFragment.this);
					alertDialog.showDialog(getActivity(),
							getActivity().getString(R.string.msgAlertModifiableOption), 
							getActivity().getString(R.string.lblOk), null);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.layoutModifiySize);
		TextView txtViewPriceLblOptions = (TextView) rootView.findViewById(R.id.txtViewPriceLblOptions);
		final CheckBox checkBoxPriceLabel1 = (CheckBox) rootView.findViewById(R.id.checkBoxPriceLabel1);
		final CheckBox checkBoxPriceLabel2 = (CheckBox) rootView.findViewById(R.id.checkBoxPriceLabel2);
		
		txtViewPriceLblOptions.setVisibility(View.GONE);
		checkBoxPriceLabel1.setVisibility(View.GONE);
		checkBoxPriceLabel2.setVisibility(View.GONE);
		
		// Index 0 is the first label; only indexes 1 and 2 get checkboxes, so a size panel needs
		// at least two labels.
		ArrayList<String> arrayListPrice = new ArrayList<String>(listofPriceLabel.keySet());
		
		if(arrayListPrice!=null && arrayListPrice.size()>1){
			
			
			
			// The second label is offered only if it is not the current one. The "(+amount)"
			// suffix appears only when it costs more than price; for example 12 against 10 adds
			// "(+" plus the currency plus the formatted 2 plus ")".
			if(arrayListPrice.size()>1 && (!arrayListPrice.get(1).equals(priceLabel))){
				
				txtViewPriceLblOptions.setVisibility(View.VISIBLE);
				checkBoxPriceLabel1.setTag(arrayListPrice.get(1));
				
				float tempPrice = listofPriceLabel.get(arrayListPrice.get(1));
				String s = tempPrice>price ? "(+" + AndroidAppUtil.getCurrencyType(getContext())+AppUtil.formatNumber(tempPrice-price) + ")" : "";
				
				checkBoxPriceLabel1.setText(arrayListPrice.get(1)+ s);
				checkBoxPriceLabel1.setVisibility(View.VISIBLE);
				checkBoxPriceLabel1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Checking the box never stays: the other box is cleared, the choice is
						// saved in currentDialogAction and postion, a confirm dialog opens, and
						// the box is unchecked again. The size changes only if
						// onDialogButtonClicked passes postion on after OK.
						if(((CheckBox)v).isChecked()){
							checkBoxPriceLabel2.setChecked(false);
							
							currentDialogAction = DIALOG_ACTION_ModifiableOption;
							postion = 1;
							float tempPrice = listofPriceLabel.get(checkBoxPriceLabel1.getTag().toString());
							String s = tempPrice>price ? "(+" + AndroidAppUtil.getCurrencyType(getContext())+AppUtil.formatNumber(tempPrice-price) + ")?" : "?";
							
							CommonAlertDialog alertDialog = new CommonAlertDialog(Add2OrderFragment.this);
							alertDialog.showDialog(getActivity(),
							getResources().getString(R.string.lblModifiableOption)+" "+checkBoxPriceLabel1.getTag().toString()+s, getResources().getString(R.string.lblOk), "Cancel");
							
							((CheckBox)v).setChecked(false);
						}
					}
				});
			}
			
			// Same as the second label, for the third label, with postion 2.
			if(arrayListPrice.size()>2 && (!arrayListPrice.get(2).equals(priceLabel))){
				txtViewPriceLblOptions.setVisibility(View.VISIBLE);
				checkBoxPriceLabel2.setTag(arrayListPrice.get(2));
				
				float tempPrice = listofPriceLabel.get(arrayListPrice.get(2));
				
				String s = tempPrice>price ? "(+" +AndroidAppUtil.getCurrencyType(getContext()) +AppUtil.formatNumber(tempPrice-price) + ")" : "";
				checkBoxPriceLabel2.setText(arrayListPrice.get(2)+ s);
				checkBoxPriceLabel2.setVisibility(View.VISIBLE);
				checkBoxPriceLabel2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(((CheckBox)v).isChecked()){
							checkBoxPriceLabel1.setChecked(false);
							
							currentDialogAction = DIALOG_ACTION_ModifiableOption;
							postion = 2;
							
							float tempPrice = listofPriceLabel.get(checkBoxPriceLabel2.getTag().toString());
							
							String s = tempPrice>price ? "(+" +AndroidAppUtil.getCurrencyType(getContext()) +AppUtil.formatNumber(tempPrice-price) + ")?" : "?";
							
							CommonAlertDialog alertDialog = new CommonAlertDialog(Add2OrderFragment.this);
							alertDialog.showDialog(getActivity(),
							getResources().getString(R.string.lblModifiableOption)+" "+checkBoxPriceLabel2.getTag().toString()+s, getResources().getString(R.string.lblOk), "Cancel");
							
							((CheckBox)v).setChecked(false);
						}
					}
				});
			}

			// When the current label is the third one, the whole panel is hidden, even if the
			// second label's checkbox was shown above. With labels Small, Medium and Large,
			// current Small shows both boxes, Medium shows only Large, and Large shows none.
			if(arrayListPrice.size()>2 && (arrayListPrice.get(2).equals(priceLabel))){
				linearLayout.setVisibility(View.GONE);
				txtViewPriceLblOptions.setVisibility(View.GONE);
				checkBoxPriceLabel1.setVisibility(View.GONE);
				checkBoxPriceLabel2.setVisibility(View.GONE);
			}
		} else {
			linearLayout.setVisibility(View.GONE);
		}
		
		rootView.findViewById(R.id.imgViewMenuImg).setOnClickListener(this);
		rootView.findViewById(R.id.btnBackArrow).setOnClickListener(this);
		
		ArrayList<MenuItemOptionData> listMenuOptions = null;
		HashMap<Integer, ArrayList<OrderDetailOptionData>>  listSelectedOptionsDetailsMap = null;
		
		// Options are read for the current price label; stored selections are loaded only when
		// editing, so the adapter can show them checked.
		if(isMenuOptionsAvailable){
			MenuItemOptionService optionService = new MenuItemOptionService(getActivity());
			listMenuOptions = optionService.getMenuItemOptionList_app(menuItem.getMenuId(),priceLabel);
			if(orderDetailData!=null){
				listSelectedOptionsDetailsMap = new OrderDetailOptionService(getActivity()).getOrderDetailOptionMap(orderDetailData.getAppOrderDetailId());
			}
		}else{
			rootView.findViewById(R.id.viewPriceOptions).setVisibility(View.GONE);
		}
		
		final LinearLayout view = (LinearLayout)rootView.findViewById(R.id.layoutPrice1Options);
		// Tapping the options area hides the soft keyboard opened by the order note field.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(getActivity(), (EditText) rootView.findViewById(R.id.editTextPrice1OrderNote));
			}
		});
		
		if(isMenuOptionsAvailable){
			
			// The adapter is not set to a list view; each row is built once and added to the
			// LinearLayout. The fragment is passed in so option changes call onOrderOptionChanged.
			adapterOptions1 = new MenuItemOptionListBaseAdapter(listMenuOptions, getActivity(), listSelectedOptionsDetailsMap,this);
			int count = adapterOptions1.getCount();
			for (int i = 0; i < count; i++) {
				view.addView(adapterOptions1.getView(i, null, null));
			}
		}

		// getPosition returns -1 when the quantity string is not in the array, and then the
		// spinner keeps its default. Passing false to setSelection turns off the animation.
		int pos = adapter.getPosition(String.valueOf(qtyCounter));
		
		((TextView) rootView.findViewById(R.id.txtViewTotalPrice)).setTextColor(bodyTextColor);
		
		if (pos > 0) {
			spinnerQty.setSelection(pos, false);
			showTotalPrice();
		}
		
		if(isOrderCommentFeatureEnabled){
			EditText editText = (EditText) rootView.findViewById(R.id.editTextPrice1OrderNote);
			editText.setTextColor(bodyTextColor);
			editText.setVisibility(View.VISIBLE);
			if(orderDetailData!=null && !AndroidAppUtil.isBlank(orderDetailData.getOrderNotes())){
				editText.setText(orderDetailData.getOrderNotes());
			}
		}else{
			rootView.findViewById(R.id.layoutOrderNotes).setVisibility(View.GONE);
		}
		
		TextView specialInsTextView=    (TextView) rootView.findViewById(R.id.specialInsTextView);
		if (specialInsTextView.getVisibility() == View.VISIBLE) {
			specialInsTextView.setTextColor(bodyTextColor);
		}
		
		Button button = (Button) rootView.findViewById(R.id.btnAddToOrder);
		button.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR"));
		button.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR"));
		
		if(orderDetailData!=null){
			button.setText(getResources().getString(R.string.lblUpdateOrder));
		}
		button.setOnClickListener(this);
		
		String prepTime = AndroidAppUtil.getMenuPreparationTimeString(menuItem.getPreparationTimeInDay(),menuItem.getPreparationTimeInMin());
		if (!AndroidAppUtil.isBlank(prepTime)) {
			TextView txtViewMenuPreparationTime = (TextView) rootView.findViewById(R.id.txtViewMenuPreparationTime);
			txtViewMenuPreparationTime.setVisibility(View.VISIBLE);
			txtViewMenuPreparationTime.setText(getString(R.string.msgPreparationTime, prepTime));
		} else {
			rootView.findViewById(R.id.txtViewMenuPreparationTime).setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Total is price times quantity plus whatever the option adapter returns for that quantity.
	 * For example price 5.50, quantity 3 and options 2.00 gives 18.50. adapterOptions1 is null
	 * when the item has no options.
	 */
	private void showTotalPrice(){
		
		float qtyFloat = qtyCounter ;
		float totalPrice =  (price*qtyFloat)  + (adapterOptions1!=null?adapterOptions1.getTotalOptionPrice(qtyCounter):0) ;
		
		
		((TextView) rootView.findViewById(R.id.txtViewTotalPrice)).setText("Total: "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(totalPrice));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgViewMenuImg:
			showPopupWindow();
			break;
		case R.id.btnBackArrow:
			getActivity().finish();
			break;
		case R.id.btnAddToOrder:
			
			// Suspended orders block adding, and the dialog shows the stored suspension reasons.
			if("Y".equals(RestoAppCache.getAppState(getActivity()).getSuspendOrders())){
				currentDialogAction = 0;
				CommonAlertDialog alertDialog = new CommonAlertDialog(Add2OrderFragment.this);
				alertDialog.showDialog(getActivity(),
						RestoAppCache.getAppState(getActivity()).getSuspendOrderReasons(), 
						getResources().getString(R.string.lblOk), null);
				return;
			}
			
			// Items with no minimum pass this check for any quantity above zero; zero is caught
			// later in addToOrder.
			if (qtyCounter < menuItem.getMinOrderQty()) {
				currentDialogAction = 0;
				CommonAlertDialog alertDialog = new CommonAlertDialog(Add2OrderFragment.this);
				alertDialog.showDialog(getActivity(),"You need to select minimum "+menuItem.getMinOrderQty()+" quantity for this menu.",getResources().getString(R.string.lblOk), null);
				return;
			}
			
			// A non-null status is an error message; the screen stays open so the user can fix the
			// input.
			String status = addToOrder();
			if(status!=null){
				Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
				return ;
			}
			getActivity().finish();
			break;
			default:
			break;
		}
		
	}

	/**
	 * Returns null on success or an error message. Each list holds one entry because the service
	 * takes lists of quantities, prices, labels, notes and option maps.
	 */
	private String addToOrder(){
		String status = null;
			
		// A quantity of zero or less is refused only for new lines.
		if(orderDetailData==null && qtyCounter<=0){
			status = "Please enter Quantity";
		}else{
			
			ArrayList<Integer> listQtys = new ArrayList<Integer>();
			ArrayList<Float> listPrices = new ArrayList<Float>();
			ArrayList<String> listPriceLabels = new ArrayList<String>();
			ArrayList<String> listOrderNotes = new ArrayList<String>();
			ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>> listOptions = new ArrayList<HashMap<Integer, ArrayList<OrderDetailOptionData>>>();
			
			listQtys.add(qtyCounter);
			listPrices.add(price);
			
			((TextView) rootView.findViewById(R.id.specialInsExampleTextView)).setTextColor(bodyTextColor);
			listOrderNotes.add(((EditText) rootView.findViewById(R.id.editTextPrice1OrderNote)).getText().toString());
			// A null map is added when the item has no options, so the list still has one entry
			// per quantity.
			listOptions.add(adapterOptions1!=null?adapterOptions1.getSelectedOptionMap():null);

			// A blank label is stored as an empty string.
			if(AndroidAppUtil.isBlank(priceLabel)){
				listPriceLabels.add("");
			}else{
				listPriceLabels.add(orderDetailData==null?priceLabel:orderDetailData.getPriceLabel());
			}
			
			// The update call takes the option map and note directly rather than the one-entry
			// lists. It then moves to the review screen and closes this activity, which is cast to
			// Add2OrderActivity.
			if(orderDetailData!=null){  // update order
				new OrderDetailService(getActivity()).updateOrderDetailRecord(orderDetailData, 
						listQtys, listPrices, adapterOptions1!=null?adapterOptions1.getSelectedOptionMap():null, ((EditText) rootView.findViewById(R.id.editTextPrice1OrderNote)).getText().toString(), false);
				((Add2OrderActivity) getActivity()).navigateToReviewOrder();
				getActivity().finish();
			}else{
				new OrderDetailService(getActivity()).createOrderDetailRecord(menuItem, listQtys, listPrices, listPriceLabels, 
						menuCategoryData.getCategoryType(), listOptions, listOrderNotes, "N",false);
			}
			
			
			// The toast names the item for a new line and gives a fixed message for an update.
			Toast.makeText(getActivity(), orderDetailData==null?menuItem.getShortDesc() + " added":"Order is updated" , Toast.LENGTH_LONG).show();
			// The options menu is rebuilt so it reflects the changed order; this call exists only
			// from Honeycomb.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActivity().invalidateOptionsMenu();
			}
		}
		
		return status;
	}
	
	
	/**
	 * Opens the menu image full screen; -1 for width and height means match parent.
	 */
	public void showPopupWindow() {
		
		View viewInstance = getActivity().getLayoutInflater().inflate(R.layout.popup_image_viewer_layout, null);
		final PopupWindow popupWindow = new PopupWindow(viewInstance, -1, -1);
		// A background drawable is set so that, with setOutsideTouchable, a touch outside the
		// popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		
		ImageView imageView = (ImageView) viewInstance.findViewById(R.id.itemImageView);
		String imageFile= new MiscService(getActivity()).getBaseUrl() + "FileRendererServlet" + "?fileName=" + menuItem.getImageFile();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		imageLoader.displayImage(imageFile, imageView);

		viewInstance.findViewById(R.id.imgBtnQuit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(imageView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	@Override
	public void onItemSelected(int position, int action, int objectId) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean ok) {
		if(ok){
			switch (currentDialogAction) {
			case DIALOG_ACTION_ModifiableOption:
				callback.OnModifiableOptionChanged(postion);
			default:
				break;
			}
		}
		currentDialogAction = 0;
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String error) {
		
	}

	@Override
	public void onPaymentCompleted(boolean paymentStatus, String transId) {
		
	}

	/**
	 * Called by the option adapter when a selection changes, so the total stays up to date.
	 */
	@Override
	public void onOrderOptionChanged() {
		showTotalPrice();
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        callback = (OnModifiableOption) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement OnModifiableOption");
	    }
	}

	/**
	 * Lets the host activity react when the user confirms a different price size; the position is
	 * the label's index in listofPriceLabel.
	 */
	public interface OnModifiableOption {
		public void OnModifiableOptionChanged(int position);
	}

	OnModifiableOption callback;
	/**
	 * Static, so the value is shared by all instances of this fragment; it holds the last size
	 * checkbox tapped, 1 or 2.
	 */
	static int postion = 0;

}
