/*
 * List adapter that shows one row per menu category, with a short description and, when images are
 * enabled, an image loaded by URL. It relies on the inflater, context, image loader and
 * isShowMenuImages flag inherited from CommonBaseAdapter. Rows are recycled through a ViewHolder
 * kept in the view tag. Category id -11 gets a localized "all menus" label and a cleared image
 * instead of its own data.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.imenu4u.us.sd.spiceclub.R;

import java.util.ArrayList;

public class MenuCategoryBaseAdapter extends CommonBaseAdapter{

	/**
	 * Every count, item and id method handles a null list, but getView indexes the list directly.
	 */
	private ArrayList<MenuCategoryData> menuCategoryList = null;
	
		
	public MenuCategoryBaseAdapter(ArrayList<MenuCategoryData> menuItemList, Context cntxt, PopupWindow popup){
		super(cntxt, popup);
		menuCategoryList = menuItemList;
	}

	public int getCount() {
		return menuCategoryList != null ? menuCategoryList.size(): 0;
	}

	public Object getItem(int position) {
		// With no list this returns the position itself, boxed, rather than null.
		return menuCategoryList != null ? menuCategoryList.get(position): position;
	}

	public long getItemId(int position) {
		// The row id is the category id, or 0 when there is no list.
		return menuCategoryList != null ? menuCategoryList.get(position).getCategoryId(): 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups, text colour and image visibility are set only when a row is first inflated,
		// because they do not change by position.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_menu_category_layout, parent, false);
			holder = new ViewHolder();
			holder.txtShortDesc = (TextView)convertView.findViewById(R.id.txtViewShortDesc);
			holder.txtShortDesc.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_DRAWERCOLOR_PRESSED"));
			holder.menuIcon = (ImageView)convertView.findViewById(R.id.imageViewItem);
			if(!isShowMenuImages)
				holder.menuIcon.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		MenuCategoryData itemData = menuCategoryList.get(position);
		// category id -11 is the "all menus" entry
		if(itemData.getCategoryId()!=-11){
			holder.txtShortDesc.setText(itemData.getShortDesc());
			if(isShowMenuImages){
				// If getBaseUrl returns B and the image file is f.png, the URL is B +
				// "FileRendererServlet?fileName=f.png".
				String imageUrl = new MiscService(context).getBaseUrl()+"FileRendererServlet?fileName="+itemData.getImageFile();
				imageLoader.displayImage(imageUrl, holder.menuIcon);
			}
			holder.txtShortDesc.setPadding(0, 0, 0, 0);
		}else{
			holder.txtShortDesc.setText(context.getResources().getString(R.string.lblAllMenus));
			if(isShowMenuImages){
				// Clears any image left on a recycled row that last showed a real category.
				holder.menuIcon.setBackgroundResource(0);
				holder.menuIcon.setImageBitmap(null);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView txtShortDesc;
	    ImageView menuIcon;
	}

	
	
}
