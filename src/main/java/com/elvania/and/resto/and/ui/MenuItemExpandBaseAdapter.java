/*
 * Expandable list adapter with categories from headerList as groups and, as children, the items
 * mapList holds under each category's id. The constructor reads currency, default veg or non-veg
 * type, the image flag and theme colours once, and sets up the shared ImageLoader. A child row
 * shows descriptions, a price line built from up to three labelled prices, an optional veg or
 * non-veg indicator and the preparation time. A group row shows its title and, only when expanded,
 * its description and availability time. The first bound child at position 0 can open a one-time
 * hint popup, tracked in the "iMenu4u" shared preferences.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemExpandBaseAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Keyed by category id, so a header whose id has no entry shows zero children.
	 */
	private HashMap<Integer,ArrayList<MenuItemData>> mapList=null;
	ArrayList<MenuCategoryData> headerList=null;
	private String currencyType = null;
	/**
	 * Items of this same type get no veg or non-veg indicator.
	 */
	private String defaultMenuType = "";
	private Context context = null;
	protected LayoutInflater inflater = null;  
	protected boolean isShowMenuImages = false;
	private int appBgColor = 0;
	private int bodyTxtColor = 0;
	private int headerTxtColor = 0;
	private int themeAlterColor = 0;
	protected PopupWindow learningPopup = null;
	/**
	 * When non-null, its price labels replace each item's own labels.
	 */
	private MenuCategoryData categoryData = null;
	private StringBuilder builder;
	/**
	 * Decides the header text colour key and whether group rows get the alternate theme
	 * background.
	 */
	protected boolean isMasterApp=false;
	protected ImageLoader imageLoader;
	
	public MenuItemExpandBaseAdapter(HashMap<Integer,ArrayList<MenuItemData>> menuItemList, ArrayList<MenuCategoryData> headerList, Context cntxt, MenuCategoryData menuData, PopupWindow popup){
		context = cntxt;
		mapList = menuItemList;
		this.headerList = headerList;
		this.categoryData = menuData;
		isMasterApp = AndroidAppUtil.isMasterApp();
		currencyType = RestoAppCache.getAppState(context).getCurrency();
		defaultMenuType = RestoAppCache.getAppState(cntxt).getDefaultVegNonveg();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isShowMenuImages = "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getShowMenuImges());
		themeAlterColor = AppCustomizationUtil.getAppConfigMapValue(cntxt, "APP_CUST_THEME_COLOR_ALT");
		headerTxtColor = isMasterApp ? AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_HEADER_TEXT_COLOR_ALT") : AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_HEADER_TEXT_COLOR");
		appBgColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR");
		bodyTxtColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR");
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	
	public Object getChild(int groupPosition, int childPosititon) {
        // Returns null when the group's category has no item list.
        ArrayList<MenuItemData> itemList = mapList.get(headerList.get(groupPosition).getCategoryId());
        return itemList!=null?itemList.get(childPosititon):null;
    }
 
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0, which matches hasStableIds returning false.
        return 0;
    }
    
    /**
     * Linear search that returns 0 when nothing matches, so an unknown id maps to the first group.
     * With header ids [3, 7, 9], id 7 gives 1 and id 5 gives 0.
     */
    public int getGroupPosition(int categoryId) {  
    	int len = headerList.size();
    	int groupPos = 0;
    	for(int i=0;i<len;i++){
    		if(categoryId==headerList.get(i).getCategoryId()){
    			groupPos = i;
    			break;
    		}
    	}			
		return groupPos;
	}
 
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_menu_layout, parent, false);
			convertView.setBackgroundColor(appBgColor);
			holder = new ViewHolder();
			holder.txtShortDesc = (TextView)convertView.findViewById(R.id.txtViewShortDesc);
			holder.txtShortDesc.setTextColor(bodyTxtColor);
			holder.txtLongDesc = (TextView)convertView.findViewById(R.id.txtViewLongDesc);
			holder.txtLongDesc.setTextColor(bodyTxtColor);
			holder.txtViewItemPrices = (TextView)convertView.findViewById(R.id.txtViewItemPrices);
			holder.txtViewTypeIndicator = (TextView)convertView.findViewById(R.id.txtViewTypeIndicator);
			holder.txtViewPreparationTime = (TextView)convertView.findViewById(R.id.txtViewPreparationTime);
			holder.menuIcon = (ImageView)convertView.findViewById(R.id.imageViewItem);
			if(!isShowMenuImages)
				holder.menuIcon.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		boolean isSinglePrice;
		MenuItemData itemData = (MenuItemData) getChild(groupPosition, childPosition);
		holder.txtShortDesc.setText(itemData.getShortDesc());
		holder.txtLongDesc.setText(itemData.getLongDesc());
		holder.txtLongDesc.setVisibility(!AndroidAppUtil.isBlank(itemData.getLongDesc())?View.VISIBLE:View.GONE);
		
		if(categoryData!=null){
			// A row is single-priced when price labels 2 and 3 are both blank. The labels come
			// from categoryData if present, otherwise from the item.
			isSinglePrice = (AppUtil.isBlank(categoryData.getPriceLbl2Name()) && AppUtil.isBlank(categoryData.getPriceLbl3Name()))?true:false;
		}else{
			isSinglePrice = (AppUtil.isBlank(itemData.getPriceLbl2Name()) && AppUtil.isBlank(itemData.getPriceLbl3Name()))?true:false;
		}
		
		// Each price above zero is added as label, ": ", currency plus formatted number, and two
		// spaces. For labels Half and Full with prices 5, 9 and 0, only Half and Full appear.
		if(!isSinglePrice){
			builder = new StringBuilder();
			if (itemData.getPrice1() > 0)
				builder = builder.append(categoryData!=null?categoryData.getPriceLbl1Name():itemData.getPriceLbl1Name()).append(": ").append(currencyType + AppUtil.formatNumber(itemData.getPrice1())).append("  ");
			if (itemData.getPrice2() > 0)
				builder = builder.append(categoryData!=null?categoryData.getPriceLbl2Name():itemData.getPriceLbl2Name()).append(": ").append(currencyType + AppUtil.formatNumber(itemData.getPrice2())).append("  ");
			if (itemData.getPrice3() > 0)
				builder = builder.append(categoryData!=null?categoryData.getPriceLbl3Name():itemData.getPriceLbl3Name()).append(": ").append(currencyType + AppUtil.formatNumber(itemData.getPrice3())).append("  ");
			holder.txtViewItemPrices.setText(builder);
		}else{
			String priceLbl = categoryData!=null?categoryData.getPriceLbl1Name():itemData.getPriceLbl1Name(); 
			// The label is left out when it equals "price" in any case. So the label "Price" gives
			// just currency and amount, while "Small" gives "Small: " followed by currency and
			// amount.
			String strPrice = !"price".equalsIgnoreCase(priceLbl)?priceLbl+": "+currencyType + AppUtil.formatNumber(itemData.getPrice1()):currencyType + AppUtil.formatNumber(itemData.getPrice1());
			holder.txtViewItemPrices.setText(strPrice);
		}

		if(isShowMenuImages){
			String imageUrl = new MiscService(context).getBaseUrl()+"FileRendererServlet?fileName="+itemData.getImageFile();
 
			imageLoader.displayImage(imageUrl, holder.menuIcon);
		}
		// The indicator shows only when the item has a menu type and the default is blank or
		// different. With default "V", an item "N" shows it, while an item "V" or a blank type
		// hides it.
		if((AndroidAppUtil.isBlank(defaultMenuType) && !AndroidAppUtil.isBlank(itemData.getMenuType())) 
				|| (!AndroidAppUtil.isBlank(itemData.getMenuType()) && !AndroidAppUtil.isBlank(defaultMenuType) && !defaultMenuType.equals(itemData.getMenuType()))){
			// Setting "T" gives a text label, green for "V" and brown otherwise. Any other value
			// shows a drawable badge with empty text.
			if("T".equals(RestoAppCache.getAppState(context).getVegNonvegIndicator())){
				holder.txtViewTypeIndicator.setText("V".equals(itemData.getMenuType())?context.getString(R.string.lblMenuTypeVeg):context.getString(R.string.lblMenuTypeNonVeg));
				holder.txtViewTypeIndicator.setTextColor("V".equals(itemData.getMenuType())?Color.GREEN:context.getResources().getColor(R.color.brown));
				// Clears a badge left on a recycled row that last used drawable mode.
				holder.txtViewTypeIndicator.setBackgroundResource(0);
			}else{
				holder.txtViewTypeIndicator.setText("");
	        	holder.txtViewTypeIndicator.setBackgroundResource("V".equals(itemData.getMenuType())?R.drawable.veg:R.drawable.nonveg);
	    	}
			holder.txtViewTypeIndicator.setVisibility(View.VISIBLE);
		}else{
			holder.txtViewTypeIndicator.setVisibility(View.GONE);
		}
		
		String prepTime = AndroidAppUtil.getMenuPreparationTimeString(itemData.getPreparationTimeInDay(), itemData.getPreparationTimeInMin());
		// A blank preparation-time string hides that line.
		if(!AndroidAppUtil.isBlank(prepTime)){
			holder.txtViewPreparationTime.setVisibility(View.VISIBLE);
			holder.txtViewPreparationTime.setText(context.getString(R.string.msgPreparationTime, prepTime));
		}else{
			holder.txtViewPreparationTime.setVisibility(View.GONE);
		}
		
		// The hint appears only on child 0 while the stored flag is false.
		// changePreferences(false) then sets it true, so later binds skip the hint.
		if(childPosition==0 && !isMenuItemVisited()){
			learningPopup(context.getResources().getString(R.string.msgAddMenuToOrder),holder.txtShortDesc);
			changePreferences(false);
		}
		return convertView;
    }
    
    public int getChildrenCount(int groupPosition) {
        ArrayList<MenuItemData> itemList = mapList.get(headerList.get(groupPosition).getCategoryId());
        return itemList!=null?itemList.size():0;
    }
 
    public Object getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }
 
    public int getGroupCount() {
        // A null header list gives zero groups. getGroup and getGroupPosition assume it is
        // non-null.
        return headerList!=null?headerList.size():0;
    }
 
    public long getGroupId(int groupPosition) {
        return 0;
    }
 
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_menulist_header, parent, false);
			// The alternate theme background is applied only outside the master app and only when
			// the row is inflated.
			if(!isMasterApp){
				convertView.setBackgroundColor(themeAlterColor);
			}
			holder = new HeaderViewHolder();
			holder.txtCategoryTitle = (TextView)convertView.findViewById(R.id.txtCategoryTitle);
			holder.txtCategoryTitle.setTextColor(headerTxtColor);
			holder.txtCategoryLongDesc = (TextView)convertView.findViewById(R.id.txtViewCategoryDesc);
			holder.txtCategoryLongDesc.setTextColor(headerTxtColor);
			holder.txtCategoryTime = (TextView)convertView.findViewById(R.id.txtViewCategoryTime);
			holder.txtCategoryTime.setTextColor(headerTxtColor);
			holder.imgGroupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
			convertView.setTag(holder);
		}else{
			holder = (HeaderViewHolder)convertView.getTag();
		}
		
		MenuCategoryData menuCategoryData = (MenuCategoryData) getGroup(groupPosition);
		holder.txtCategoryTitle.setText(menuCategoryData.getShortDesc());
		holder.txtCategoryLongDesc.setText(menuCategoryData.getLongDesc());
		
		// The availability time is looked up again every time a group row is bound.
		String strTime = new CalCatAssociationService(context).getMenuAvailableTime(menuCategoryData.getCategoryId());
		holder.txtCategoryTime.setText(strTime);
		// Time is shown only when the group is expanded and the time is non-blank. The long
		// description follows expansion alone.
		holder.txtCategoryTime.setVisibility(isExpanded && !AndroidAppUtil.isBlank(strTime)?View.VISIBLE:View.GONE);
		holder.txtCategoryLongDesc.setVisibility(isExpanded?View.VISIBLE:View.GONE);
		// The indicator icon is set from isExpanded on every bind, because recycled rows may come
		// from a group in the other state.
		holder.imgGroupIndicator.setBackgroundResource(isExpanded?R.drawable.ic_action_collapse:R.drawable.ic_action_expand);
		
		return convertView;
    }
 
    public boolean hasStableIds() {
        return false;
    }
 
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
	
	static class HeaderViewHolder {
		TextView txtCategoryTitle;
		TextView txtCategoryLongDesc;
		TextView txtCategoryTime;
		ImageView imgGroupIndicator;
	}
	
	static class ViewHolder {
		TextView txtShortDesc;
		TextView txtLongDesc;
		TextView txtViewItemPrices;
		TextView txtViewTypeIndicator;
		TextView txtViewPreparationTime;
	    ImageView menuIcon;
	}
	
	/**
	 * Shows a full-screen popup holding msg, placed below v1 with a 100-pixel x offset, which
	 * closes on any tap. Each call replaces the learningPopup field.
	 */
	protected void learningPopup(String msg, View v1) {
		View popuplayout = inflater.inflate(R.layout.learn, null);
		learningPopup = new PopupWindow(popuplayout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView txtViewMsg = (TextView)popuplayout.findViewById(R.id.txtViewMsg);
		txtViewMsg.setText(msg);
		popuplayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				learningPopup.dismiss();
		   	}
		});
		
		// Fades from fully opaque to transparent over 500 ms, reversing forever, so the hint keeps
		// blinking until dismissed.
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		
		popuplayout.startAnimation(anim);
		learningPopup.setBackgroundDrawable(new BitmapDrawable());
		learningPopup.setOutsideTouchable(true);
		learningPopup.setFocusable(true);
		learningPopup.showAsDropDown(v1, 100, 0);
    }
	
	public boolean isMenuItemVisited(){
		// Reads isMenuItemFirstTime, which is false until changePreferences(false) writes it.
		return context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE).getBoolean("isMenuItemFirstTime", false);
	}
	
	/**
	 * isCategory chooses which key is set to true. commit writes the change synchronously.
	 */
	public void changePreferences(boolean isCategory){
		SharedPreferences preferencesLanguage = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorLanguage = preferencesLanguage.edit();
		if(isCategory)
			editorLanguage.putBoolean("isCategoryFirstTime", true);
		else
			editorLanguage.putBoolean("isMenuItemFirstTime", true);
		editorLanguage.commit();
	}
}
