/*
 * Shows a menu item's option groups as list rows, each row a description plus up to 25 checkboxes,
 * and tracks which options the customer has picked. getView builds every row from one
 * MenuItemOptionData, labels each non-blank option with its surcharge, and pre-checks options
 * found in the selection map passed to the constructor. Checkbox changes go through
 * onCheckedChanged into createOrderDetailOption, which edits that same map keyed by menu option
 * id. For single-select groups, onCheckedChanged also enforces one choice before notifying the
 * OnOrderOptionChange listener. Callers read the result back through getSelectedOptionMap and
 * getTotalOptionPrice.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Acts as its own checkbox listener, so every visible option checkbox in every row reports to the
 * single onCheckedChanged below; the row a box belongs to is recovered from the ViewHolder stored
 * in the checkbox tag.
 */
public class MenuItemOptionListBaseAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	Typeface typeface;
	ArrayList<MenuItemOptionData> menuItemOptionList;
	private LayoutInflater inflater = null;
	Context context = null;
	/**
	 * Captured once in the constructor; getCount keeps returning it even if the list is changed
	 * later, so rows added or removed afterwards are not reflected by this adapter.
	 */
	int optionListSize = 0;
	/**
	 * Currency text from the cached app state, placed before each surcharge in option labels.
	 */
	String currencyType = "";
	/**
	 * Both colours come from the app customization config and are applied to every row's
	 * background, description and checkbox text in getView.
	 */
	int bodyTextColor = 0;
	int bgcolor = 0;
    /**
     * Selection passed in by the caller, keyed by menu option id; read only in getView, to decide
     * which boxes start checked and, when it is null, to force the first option on.
     */
    HashMap<Integer, ArrayList<OrderDetailOptionData>> listSelectedOptionsDetailsMap = null;
    /**
     * Starts as the same map object as listSelectedOptionsDetailsMap, so edits made here change
     * the caller's map too; when null is passed it is created lazily by createOrderDetailOption
     * while the other field stays null.
     */
    HashMap<Integer, ArrayList<OrderDetailOptionData>> selectedOptions = null;
	/**
	 * Listener given at construction; onCheckedChanged calls it without a null check.
	 */
	OnOrderOptionChange optionChangeCallback;
	/**
	 * Per-row handle holding the row's views and its list position; getView stores it as the tag
	 * of the row and of each visible checkbox so onCheckedChanged can find the data item and the
	 * sibling checkboxes.
	 */
	static class ViewHolder {
		ViewGroup viewGroup;
		TextView txtViewMenuOptionDesc;
		CheckBox chkBoxOption1;
		CheckBox chkBoxOption2; 
		CheckBox chkBoxOption3;
		CheckBox chkBoxOption4;
		CheckBox chkBoxOption5;
		CheckBox chkBoxOption6;
		CheckBox chkBoxOption7;
		CheckBox chkBoxOption8;
		CheckBox chkBoxOption9;
		CheckBox chkBoxOption10;
		CheckBox chkBoxOption11;
		CheckBox chkBoxOption12;
		CheckBox chkBoxOption13;
		CheckBox chkBoxOption14;
		CheckBox chkBoxOption15;
		CheckBox chkBoxOption16;
		CheckBox chkBoxOption17;
		CheckBox chkBoxOption18;
		CheckBox chkBoxOption19;
		CheckBox chkBoxOption20;
		CheckBox chkBoxOption21;
		CheckBox chkBoxOption22;
		CheckBox chkBoxOption23;
		CheckBox chkBoxOption24; 
		CheckBox chkBoxOption25;
		/**
		 * Position of the row in menuItemOptionList, used by onCheckedChanged to fetch the
		 * matching MenuItemOptionData.
		 */
		int index;
	}

	/**
	 * Notified after each checkbox change that was recorded into the selection map, including the
	 * nested changes made while clearing a single-select group.
	 */
	interface OnOrderOptionChange{
		public void onOrderOptionChanged();
	}
	/**
	 * The listener must be non-null if any checkbox can change. Passing a null map makes getView
	 * pre-check and record the first option of each row it builds, when that option is not blank.
	 */
	public MenuItemOptionListBaseAdapter(ArrayList<MenuItemOptionData> optionList, Context context, HashMap<Integer, ArrayList<OrderDetailOptionData>> listSelectedOptionsDetailsMap, OnOrderOptionChange listener ) {
		this.context = context;
		this.menuItemOptionList = optionList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");
		// A null list yields zero rows rather than failing, and getItem and getItemId then fall
		// back to the position and zero.
		optionListSize = (menuItemOptionList != null) ? menuItemOptionList.size() : 0;
		this.listSelectedOptionsDetailsMap = listSelectedOptionsDetailsMap;
		this.selectedOptions = listSelectedOptionsDetailsMap;
		currencyType = RestoAppCache.getAppState(context).getCurrency();
		bodyTextColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR");
		bgcolor =  AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR");
		optionChangeCallback = listener;
	}

	public int getCount() {
		return optionListSize;
	}

	public Object getItem(int position) {
		// With no list this returns the position itself as a boxed Integer instead of a
		// MenuItemOptionData.
		return (menuItemOptionList != null) ? menuItemOptionList.get(position) : position;
	}

	public long getItemId(int position) {
		// The id reported for a row is the option group's menu option id, the same key used in the
		// selection map.
		return (menuItemOptionList != null) ? menuItemOptionList.get(position).getMenuOptionId() : 0;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A fresh row is inflated on every call and convertView is never reused, so each checkbox
		// starts from the layout's initial state; this is what lets setCheckedRadioButton only
		// ever turn boxes on and never turn them off.
		View vi = inflater.inflate(R.layout.listview_item_menu_option_layout, viewGroup, false);
		LinearLayout listviewItemMenuOpetionLinerLayout = (LinearLayout) vi.findViewById(R.id.listviewItemMenuOpetionLinerLayout);
		listviewItemMenuOpetionLinerLayout.setBackgroundColor(bgcolor);
		ViewHolder viewHolder = new ViewHolder();
		// layoutOptions is the container whose children isMininumOneChecked and setSingleSelect
		// scan; each child is cast to CheckBox there, so it must hold nothing but checkboxes.
		viewHolder.viewGroup = (ViewGroup) vi.findViewById(R.id.layoutOptions);
		viewHolder.txtViewMenuOptionDesc = (TextView) vi.findViewById(R.id.txtViewMenuOptionDesc);
		viewHolder.txtViewMenuOptionDesc.setTextColor(bodyTextColor);
		
		// The 25 checkboxes are looked up by fixed ids; createOrderDetailOption maps these same
		// ids back to option slots 1 to 25, so the two lists must stay in step.
		viewHolder.chkBoxOption1 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption1);
		viewHolder.chkBoxOption1.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption2 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption2);
		viewHolder.chkBoxOption2.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption3 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption3);
		viewHolder.chkBoxOption3.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption4 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption4);
		viewHolder.chkBoxOption4.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption5 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption5);
		viewHolder.chkBoxOption5.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption6 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption6);
		viewHolder.chkBoxOption6.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption7 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption7);
		viewHolder.chkBoxOption7.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption8 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption8);
		viewHolder.chkBoxOption8.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption9 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption9);
		viewHolder.chkBoxOption9.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption10 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption10);
		viewHolder.chkBoxOption10.setTextColor(bodyTextColor);
		
		viewHolder.chkBoxOption11 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption11);
		viewHolder.chkBoxOption11.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption12 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption12);
		viewHolder.chkBoxOption12.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption13 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption13);
		viewHolder.chkBoxOption13.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption14 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption14);
		viewHolder.chkBoxOption14.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption15 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption15);
		viewHolder.chkBoxOption15.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption16 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption16);
		viewHolder.chkBoxOption16.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption17 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption17);
		viewHolder.chkBoxOption17.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption18 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption18);
		viewHolder.chkBoxOption18.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption19 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption19);
		viewHolder.chkBoxOption19.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption20 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption20);
		viewHolder.chkBoxOption20.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption21 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption21);
		viewHolder.chkBoxOption21.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption22 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption22);
		viewHolder.chkBoxOption22.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption23 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption23);
		viewHolder.chkBoxOption23.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption24 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption24);
		viewHolder.chkBoxOption24.setTextColor(bodyTextColor);
		viewHolder.chkBoxOption25 = (CheckBox) vi.findViewById(R.id.checkBoxMenuOption25);
		viewHolder.chkBoxOption25.setTextColor(bodyTextColor);
		//create a handle for current view object
		viewHolder.index = position;
		vi.setTag(viewHolder);

		// menuItemOptionList is assumed non-null here, which holds whenever getCount is above
		// zero.
		MenuItemOptionData menuItemOptionData = menuItemOptionList.get(position);
		viewHolder.txtViewMenuOptionDesc.setText(menuItemOptionData.getOptionDesc());
		
		ArrayList<OrderDetailOptionData> listOptions = null;
		// An empty map is treated like a present one with no match: nothing is pre-checked and,
		// unlike null, the first option is not forced on.
		if(listSelectedOptionsDetailsMap != null && listSelectedOptionsDetailsMap.size() > 0){
			// Previously chosen entries for this option group, or null if the caller's map has
			// none for this id.
			listOptions = listSelectedOptionsDetailsMap.get(menuItemOptionData.getMenuOptionId());
		}
		// Reused for every slot; each non-blank branch reassigns it before use.
		String value = "";
		//set options
		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption1())){
			if(menuItemOptionData.getOptionPrice1() > 0f){
				value = menuItemOptionData.getOption1()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice1())+")";
			}else{
				value = menuItemOptionData.getOption1();
			}
			// Only slot 1 passes isFirstOption as true, and only when no selection map was given,
			// so it starts checked. setCheckedRadioButton runs before the listener is attached, so
			// this programmatic check does not reach onCheckedChanged; the explicit call below
			// records the choice instead.
			setCheckedRadioButton(viewHolder.chkBoxOption1, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption1())>=0 : false), (listSelectedOptionsDetailsMap == null));
			if( listSelectedOptionsDetailsMap == null ){
				// Adds slot 1 to selectedOptions directly, creating the map if needed; this runs
				// each time the row is built while the constructor map is null.
				createOrderDetailOption(menuItemOptionData, R.id.checkBoxMenuOption1, true);
			}
			viewHolder.chkBoxOption1.setOnCheckedChangeListener(this);
			// The tag carries the row's holder so onCheckedChanged can find the item and its
			// sibling boxes.
			viewHolder.chkBoxOption1.setTag(viewHolder);
		}else{
			// A blank slot is hidden and loses its tag and listener, so it can never call back,
			// though isMininumOneChecked still scans it.
			viewHolder.chkBoxOption1.setVisibility(View.GONE);
			viewHolder.chkBoxOption1.setTag(null);
			viewHolder.chkBoxOption1.setOnCheckedChangeListener(null);
		}
		
		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption2())){
			if(menuItemOptionData.getOptionPrice2() > 0f){
				value = menuItemOptionData.getOption2()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice2())+")";
			}else{
				value = menuItemOptionData.getOption2();
			}
			// Slots 2 to 25 are never forced on; they start checked only when a saved entry
			// matches their text, ignoring case.
			setCheckedRadioButton(viewHolder.chkBoxOption2, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption2())>=0 : false), false);
			// Here the tag is set before the listener, the reverse of slot 1; either order works
			// because nothing changes the check state in between.
			viewHolder.chkBoxOption2.setTag(viewHolder);
			viewHolder.chkBoxOption2.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption2.setTag(null);
			viewHolder.chkBoxOption2.setVisibility(View.GONE);
			viewHolder.chkBoxOption2.setOnCheckedChangeListener(null);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption3())){
			if(menuItemOptionData.getOptionPrice3() > 0f){
				value = menuItemOptionData.getOption3()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice3())+")";
			}else{
				value = menuItemOptionData.getOption3();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption3, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption3())>=0 : false), false);
			viewHolder.chkBoxOption3.setTag(viewHolder);
			viewHolder.chkBoxOption3.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption3.setTag(null);
			viewHolder.chkBoxOption3.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption3.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption4())){
			if(menuItemOptionData.getOptionPrice4() > 0f){
				value = menuItemOptionData.getOption4()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice4())+")";
			}else{
				value = menuItemOptionData.getOption4();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption4, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption4())>=0 : false), false);
			viewHolder.chkBoxOption4.setTag(viewHolder);
			viewHolder.chkBoxOption4.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption4.setTag(null);
			viewHolder.chkBoxOption4.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption4.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption5())){
			if(menuItemOptionData.getOptionPrice5() > 0f){
				value = menuItemOptionData.getOption5()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice5())+")";
			}else{
				value = menuItemOptionData.getOption5();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption5, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption5())>=0 : false), false);
			viewHolder.chkBoxOption5.setTag(viewHolder);
			viewHolder.chkBoxOption5.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption5.setTag(null);
			viewHolder.chkBoxOption5.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption5.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption6())){
			if(menuItemOptionData.getOptionPrice6() > 0f){
				value = menuItemOptionData.getOption6()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice6())+")";
			}else{
				value = menuItemOptionData.getOption6();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption6, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption6())>=0 : false), false);
			viewHolder.chkBoxOption6.setTag(viewHolder);
			viewHolder.chkBoxOption6.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption6.setTag(null);
			viewHolder.chkBoxOption6.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption6.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption7())){
			if(menuItemOptionData.getOptionPrice7() > 0f){
				value = menuItemOptionData.getOption7()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice7())+")";
			}else{
				value = menuItemOptionData.getOption7();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption7, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption7())>=0 : false), false);
			viewHolder.chkBoxOption7.setTag(viewHolder);
			viewHolder.chkBoxOption7.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption7.setTag(null);
			viewHolder.chkBoxOption7.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption7.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption8())){
			if(menuItemOptionData.getOptionPrice8() > 0f){
				value = menuItemOptionData.getOption8()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice8())+")";
			}else{
				value = menuItemOptionData.getOption8();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption8, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption8())>=0 : false), false);
			viewHolder.chkBoxOption8.setTag(viewHolder);
			viewHolder.chkBoxOption8.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption8.setTag(null);
			viewHolder.chkBoxOption8.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption8.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption9())){
			if(menuItemOptionData.getOptionPrice9() > 0f){
				value = menuItemOptionData.getOption9()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice9())+")";
			}else{
				value = menuItemOptionData.getOption9();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption9, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption9())>=0 : false), false);
			viewHolder.chkBoxOption9.setTag(viewHolder);
			viewHolder.chkBoxOption9.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption9.setTag(null);
			viewHolder.chkBoxOption9.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption9.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption10())){
			if(menuItemOptionData.getOptionPrice10() > 0f){
				value = menuItemOptionData.getOption10()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice10())+")";
			}else{
				value = menuItemOptionData.getOption10();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption10, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption10())>=0 : false), false);
			viewHolder.chkBoxOption10.setTag(viewHolder);
			viewHolder.chkBoxOption10.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption10.setTag(null);
			viewHolder.chkBoxOption10.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption10.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption11())){
			if(menuItemOptionData.getOptionPrice11() > 0f){
				value = menuItemOptionData.getOption11()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice11())+")";
			}else{
				value = menuItemOptionData.getOption11();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption11, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption11())>=0 : false), false);
			viewHolder.chkBoxOption11.setTag(viewHolder);
			viewHolder.chkBoxOption11.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption11.setTag(null);
			viewHolder.chkBoxOption11.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption11.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption12())){
			if(menuItemOptionData.getOptionPrice12() > 0f){
				value = menuItemOptionData.getOption12()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice12())+")";
			}else{
				value = menuItemOptionData.getOption12();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption12, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption12())>=0 : false), false);
			viewHolder.chkBoxOption12.setTag(viewHolder);
			viewHolder.chkBoxOption12.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption12.setTag(null);
			viewHolder.chkBoxOption12.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption12.setVisibility(View.GONE);
		}
		
		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption13())){
			if(menuItemOptionData.getOptionPrice13() > 0f){
				value = menuItemOptionData.getOption13()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice13())+")";
			}else{
				value = menuItemOptionData.getOption13();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption13, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption13())>=0 : false), false);
			viewHolder.chkBoxOption13.setTag(viewHolder);
			viewHolder.chkBoxOption13.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption13.setTag(null);
			viewHolder.chkBoxOption13.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption13.setVisibility(View.GONE);
		}
		
		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption14())){
			if(menuItemOptionData.getOptionPrice14() > 0f){
				value = menuItemOptionData.getOption14()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice14())+")";
			}else{
				value = menuItemOptionData.getOption14();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption14, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption14())>=0 : false), false);
			viewHolder.chkBoxOption14.setTag(viewHolder);
			viewHolder.chkBoxOption14.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption14.setTag(null);
			viewHolder.chkBoxOption14.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption14.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption15())){
			if(menuItemOptionData.getOptionPrice15() > 0f){
				value = menuItemOptionData.getOption15()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice15())+")";
			}else{
				value = menuItemOptionData.getOption15();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption15, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption15())>=0 : false), false);
			viewHolder.chkBoxOption15.setTag(viewHolder);
			viewHolder.chkBoxOption15.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption15.setTag(null);
			viewHolder.chkBoxOption15.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption15.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption16())){
			if(menuItemOptionData.getOptionPrice16() > 0f){
				value = menuItemOptionData.getOption16()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice16())+")";
			}else{
				value = menuItemOptionData.getOption16();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption16, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption16())>=0 : false), false);
			viewHolder.chkBoxOption16.setTag(viewHolder);
			viewHolder.chkBoxOption16.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption16.setTag(null);
			viewHolder.chkBoxOption16.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption16.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption17())){
			if(menuItemOptionData.getOptionPrice17() > 0f){
				value = menuItemOptionData.getOption17()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice17())+")";
			}else{
				value = menuItemOptionData.getOption17();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption17, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption17())>=0 : false), false);
			viewHolder.chkBoxOption17.setTag(viewHolder);
			viewHolder.chkBoxOption17.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption17.setTag(null);
			viewHolder.chkBoxOption17.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption17.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption18())){
			if(menuItemOptionData.getOptionPrice18() > 0f){
				value = menuItemOptionData.getOption18()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice18())+")";
			}else{
				value = menuItemOptionData.getOption18();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption18, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption18())>=0 : false), false);
			viewHolder.chkBoxOption18.setTag(viewHolder);
			viewHolder.chkBoxOption18.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption18.setTag(null);
			viewHolder.chkBoxOption18.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption18.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption19())){
			if(menuItemOptionData.getOptionPrice19() > 0f){
				value = menuItemOptionData.getOption19()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice19())+")";
			}else{
				value = menuItemOptionData.getOption19();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption19, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption19())>=0 : false), false);
			viewHolder.chkBoxOption19.setTag(viewHolder);
			viewHolder.chkBoxOption19.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption19.setTag(null);
			viewHolder.chkBoxOption19.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption19.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption20())){
			if(menuItemOptionData.getOptionPrice20() > 0f){
				value = menuItemOptionData.getOption20()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice20())+")";
			}else{
				value = menuItemOptionData.getOption20();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption20, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption20())>=0 : false), false);
			viewHolder.chkBoxOption20.setTag(viewHolder);
			viewHolder.chkBoxOption20.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption20.setTag(null);
			viewHolder.chkBoxOption20.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption20.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption21())){
			if(menuItemOptionData.getOptionPrice21() > 0f){
				value = menuItemOptionData.getOption21()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice21())+")";
			}else{
				value = menuItemOptionData.getOption21();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption21, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption21())>=0 : false), false);
			viewHolder.chkBoxOption21.setTag(viewHolder);
			viewHolder.chkBoxOption21.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption21.setTag(null);
			viewHolder.chkBoxOption21.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption21.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption22())){
			if(menuItemOptionData.getOptionPrice22() > 0f){
				value = menuItemOptionData.getOption22()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice22())+")";
			}else{
				value = menuItemOptionData.getOption22();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption22, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption22())>=0 : false), false);
			viewHolder.chkBoxOption22.setTag(viewHolder);
			viewHolder.chkBoxOption22.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption22.setTag(null);
			viewHolder.chkBoxOption22.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption22.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption23())){
			if(menuItemOptionData.getOptionPrice23() > 0f){
				value = menuItemOptionData.getOption23()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice23())+")";
			}else{
				value = menuItemOptionData.getOption23();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption23, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption23())>=0 : false), false);
			viewHolder.chkBoxOption23.setTag(viewHolder);
			viewHolder.chkBoxOption23.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption23.setTag(null);
			viewHolder.chkBoxOption23.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption23.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption24())){
			if(menuItemOptionData.getOptionPrice24() > 0f){
				value = menuItemOptionData.getOption24()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice24())+")";
			}else{
				value = menuItemOptionData.getOption24();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption24, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption24())>=0 : false), false);
			viewHolder.chkBoxOption24.setTag(viewHolder);
			viewHolder.chkBoxOption24.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption24.setTag(null);
			viewHolder.chkBoxOption24.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption24.setVisibility(View.GONE);
		}

		if (!AndroidAppUtil.isBlank(menuItemOptionData.getOption25())){
			if(menuItemOptionData.getOptionPrice25() > 0f){
				value = menuItemOptionData.getOption25()+" (+"+currencyType+AppUtil.formatNumber(menuItemOptionData.getOptionPrice25())+")";
			}else{
				value = menuItemOptionData.getOption25();
			}
			setCheckedRadioButton(viewHolder.chkBoxOption25, value, (listOptions != null ? getSelectedOptionPosition(listOptions, menuItemOptionData.getOption25())>=0 : false), false);
			viewHolder.chkBoxOption25.setTag(viewHolder);
			viewHolder.chkBoxOption25.setOnCheckedChangeListener(this);
		}else{
			viewHolder.chkBoxOption25.setTag(null);
			viewHolder.chkBoxOption25.setOnCheckedChangeListener(null);
			viewHolder.chkBoxOption25.setVisibility(View.GONE);
		}
	
		
		return vi;
	}
	
	/**
	 * Returns the index of the first entry whose menu option equals option ignoring case, or -1 if
	 * none; searching Cheese in [Onion, cheese] gives 1. option must be non-null since
	 * equalsIgnoreCase is called on it.
	 */
	private int getSelectedOptionPosition(ArrayList<OrderDetailOptionData> listOptions, String option){
		int pos =-1;
		for(int i =0, len =listOptions.size(); i< len ; i++ ){
			if(option.equalsIgnoreCase(listOptions.get(i).getMenuOption())){
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Sets the label and turns the box on when it is saved as chosen or is the forced first
	 * option; it never unchecks, relying on getView inflating a new row each time.
	 */
	private void setCheckedRadioButton(CheckBox chkBox, String option, boolean isChecked, boolean isFirstOption){
		chkBox.setText(option);
		if(isChecked || isFirstOption){
			chkBox.setChecked(true);
		}
	}

	/**
	 * Fires for user taps and for programmatic changes made after the listener is attached, such
	 * as the re-check and the clearing done below. In a single-select group (getSingleSelect equal
	 * to Y in any case), a change that leaves no box checked is undone and not recorded. Otherwise
	 * the change is written to the map, other boxes in a single-select group are cleared, and the
	 * listener is told.
	 */
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only boxes with this listener reach here, and getView tagged each of them with its row
		// holder, so the cast has a holder to read.
		ViewHolder viewHolder = (ViewHolder)buttonView.getTag();
		int position = viewHolder.index;
		MenuItemOptionData optionData = (MenuItemOptionData)getItem(position);
		boolean socceedUnChecking = true;
		if("Y".equalsIgnoreCase(optionData.getSingleSelect()) ){
			// Runs after the box has already changed, so finding none checked means the last
			// chosen option of the group was just cleared.
			if(!isMininumOneChecked(viewHolder.viewGroup)){
				socceedUnChecking = false;
				// Re-checking fires this method again with isChecked true, and that nested call
				// records the box and notifies the listener; this outer call then skips both.
				buttonView.setChecked(true);
			}
		}
		if(socceedUnChecking){
			// Records the change before clearing siblings, so the new choice is already in the map
			// when the nested unchecks run.
			createOrderDetailOption(optionData, buttonView.getId(), isChecked);
			if("Y".equalsIgnoreCase(optionData.getSingleSelect()) && isChecked){
				// Each sibling that was checked fires onCheckedChanged with isChecked false, which
				// removes it from the map; the new box is still checked then, so the minimum-one
				// test passes. Siblings already unchecked fire nothing.
				setSingleSelect(buttonView.getId(), viewHolder.viewGroup);
			}
			// Called once for this change, after any nested calls from setSingleSelect have
			// notified for theirs.
			optionChangeCallback.onOrderOptionChanged();
		}
	}
	
	/**
	 * Scans every child, hidden ones included, and returns true if any is checked; an empty group
	 * returns false.
	 */
	private boolean isMininumOneChecked(ViewGroup viewGroup){
		boolean result = false;
		CheckBox checkBox;
		for(int i =0, len = viewGroup.getChildCount(); i<len; i++ ){
			checkBox = (CheckBox)viewGroup.getChildAt(i);
			if(checkBox.isChecked()){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Unchecks every checkbox in the group except the one whose id is chkBoxId.
	 */
	private void setSingleSelect(int chkBoxId, ViewGroup viewGroup){
		int len = viewGroup.getChildCount();
		CheckBox checkBox;
		for(int i =0; i<len; i++ ){
			checkBox = (CheckBox)viewGroup.getChildAt(i);
			if(checkBox.getId() != chkBoxId){
				checkBox.setChecked(false);
			}
		}
	}
	
	/**
	 * Turns a checkbox id into its option slot and adds or removes an OrderDetailOptionData for it
	 * in the list stored under the group's menu option id.
	 */
	private void createOrderDetailOption(MenuItemOptionData optionData, int chkBoxId, boolean isChecked){
		if( selectedOptions == null ){
			selectedOptions = new HashMap<Integer, ArrayList<OrderDetailOptionData>>();
		}
	    // Ids taken from the layout are positive; a box without an id reports View.NO_ID, which is
	    // negative, and is ignored here.
	    if(chkBoxId > 0){
			ArrayList<OrderDetailOptionData> list = selectedOptions.get(optionData.getMenuOptionId());
			if(list == null){
				// A group with no list yet gets a new one; it only enters the map through the put
				// at the end.
				list = new ArrayList<OrderDetailOptionData>(4);
			}
			String option = "";
			float price = 0f;
	    	// An id outside the 25 known boxes leaves option empty and price zero.
	    	switch(chkBoxId){
		    	case R.id.checkBoxMenuOption1 : option = optionData.getOption1(); price = optionData.getOptionPrice1(); break;
		    	case R.id.checkBoxMenuOption2 : option = optionData.getOption2(); price = optionData.getOptionPrice2(); break;
		    	case R.id.checkBoxMenuOption3 : option = optionData.getOption3(); price = optionData.getOptionPrice3(); break;
		    	case R.id.checkBoxMenuOption4 : option = optionData.getOption4(); price = optionData.getOptionPrice4(); break;
		    	case R.id.checkBoxMenuOption5 : option = optionData.getOption5(); price = optionData.getOptionPrice5(); break;
		    	case R.id.checkBoxMenuOption6 : option = optionData.getOption6(); price = optionData.getOptionPrice6(); break;
		    	case R.id.checkBoxMenuOption7 : option = optionData.getOption7(); price = optionData.getOptionPrice7(); break;
		    	case R.id.checkBoxMenuOption8 : option = optionData.getOption8(); price = optionData.getOptionPrice8(); break;
		    	case R.id.checkBoxMenuOption9 : option = optionData.getOption9(); price = optionData.getOptionPrice9(); break;
		    	case R.id.checkBoxMenuOption10 : option = optionData.getOption10(); price = optionData.getOptionPrice10(); break;
		    	case R.id.checkBoxMenuOption11 : option = optionData.getOption11(); price = optionData.getOptionPrice11(); break;
		    	case R.id.checkBoxMenuOption12 : option = optionData.getOption12(); price = optionData.getOptionPrice12(); break;
		    	case R.id.checkBoxMenuOption13 : option = optionData.getOption13(); price = optionData.getOptionPrice13(); break;
		    	case R.id.checkBoxMenuOption14 : option = optionData.getOption14(); price = optionData.getOptionPrice14(); break;
		    	case R.id.checkBoxMenuOption15 : option = optionData.getOption15(); price = optionData.getOptionPrice15(); break;
		    	case R.id.checkBoxMenuOption16 : option = optionData.getOption16(); price = optionData.getOptionPrice16(); break;
		    	case R.id.checkBoxMenuOption17 : option = optionData.getOption17(); price = optionData.getOptionPrice17(); break;
		    	case R.id.checkBoxMenuOption18 : option = optionData.getOption18(); price = optionData.getOptionPrice18(); break;
		    	case R.id.checkBoxMenuOption19 : option = optionData.getOption19(); price = optionData.getOptionPrice19(); break;
		    	case R.id.checkBoxMenuOption20 : option = optionData.getOption20(); price = optionData.getOptionPrice20(); break;
		    	case R.id.checkBoxMenuOption21 : option = optionData.getOption21(); price = optionData.getOptionPrice21(); break;
		    	case R.id.checkBoxMenuOption22 : option = optionData.getOption22(); price = optionData.getOptionPrice22(); break;
		    	case R.id.checkBoxMenuOption23 : option = optionData.getOption23(); price = optionData.getOptionPrice23(); break;
		    	case R.id.checkBoxMenuOption24 : option = optionData.getOption24(); price = optionData.getOptionPrice24(); break;
		    	case R.id.checkBoxMenuOption25 : option = optionData.getOption25(); price = optionData.getOptionPrice25(); break;
	    	}
	    	
	    	OrderDetailOptionData optionDetail;
			if(!isChecked){//remove
				
				// Removes only the first entry whose text matches ignoring case; if none matches,
				// the list is left as it is.
				int index = getSelectedOptionPosition(list, option);
				if(index >=0){
					list.remove(index);
				}				
	    	}else{//add
	    		// A check always appends a new entry with the slot's text and price, without
	    		// looking for an existing one first.
	    		optionDetail = new OrderDetailOptionData();
	    		optionDetail.setMenuOptionId(optionData.getMenuOptionId());
	    		optionDetail.setMenuOption(option);
	    		optionDetail.setPrice(price);
	    		list.add(optionDetail);	    		
	   	
	    	}
			// The put is needed when the list was newly created; for an existing list it stores
			// the same object again. A list emptied by removals stays in the map as an empty
			// entry.
			selectedOptions.put(optionData.getMenuOptionId(), list);
	    }
	}
	
	/**
	 * Returns the live map rather than a copy, so callers see later checkbox changes; it is null
	 * if the constructor got null and no option has been recorded yet.
	 */
	public HashMap<Integer, ArrayList<OrderDetailOptionData>> getSelectedOptionMap(){
		return selectedOptions;
	}
	/**
	 * Sums qty times price over every recorded option in every group: qty 2 with options priced
	 * 1.5 and 0.75 gives 2*1.5 + 2*0.75 = 4.5. A null map or no options gives 0.
	 */
	public float getTotalOptionPrice(int qty){
		Collection<ArrayList<OrderDetailOptionData>> collection = null;
		float totalOptionPrice = 0f;
		if(selectedOptions != null){
			collection = selectedOptions.values();
			for (ArrayList<OrderDetailOptionData> arrayList : collection) {
				for (OrderDetailOptionData orderDetailOptionData : arrayList) {
					totalOptionPrice += qty * orderDetailOptionData.getPrice();
				}
			}
		}
		return totalOptionPrice;
	}
}
