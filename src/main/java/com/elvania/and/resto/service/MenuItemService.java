/*
 * Holds the menu-item logic between the screens, the local tables and the server. The _app reads
 * and isMenuListAvailable go to the MenuItemDBHandler from DatabaseManager; the reads pass the
 * current time to the handler. getMenuItemList_sync downloads a restaurant's items and rewrites
 * the local rows. getMenuList4ClosedDeals builds the closing-deal list from the category and
 * order-detail tables. The restaurant id comes from RestoAppCache's app state. The other methods
 * refresh a cached item image, open Add2OrderActivity, and keep the menu's scroll and
 * expanded-group state in the "iMenu4u" SharedPreferences.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.Add2OrderActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MenuItemService extends CommonService {
	
	public MenuItemService(Context ctx) {
		super(ctx);
	}
	
	public HashMap<Integer, ArrayList<MenuItemData>> getMenuItemList_app(int categoryId, int restId, String categoryType, String filterText) {
		// The current time in milliseconds is passed as the handler's reference time.
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(categoryId, restId, categoryType, 
				filterText, new Date().getTime());
	}
	
	public MenuItemData getMenuItemData_app(int menuId, String priceLabel) {
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(menuId, priceLabel, new Date().getTime());
	}
	
	public boolean isMenuListAvailable(int restId) {
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().isMenuItemsAvailable(restId);
	}
	
	/**
	 * Downloads the menu items of the selected restaurant (categoryId 0 = all categories) and
	 * replaces the local ones. An empty reply keeps the local items.
	 */
	public void getMenuItemList_sync(int categoryId) throws ApplicationException {
		// The request starts from the cached AppConfig; the restaurant and category ids are added
		// as strings.
		Map<String, String> requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		requestData.put("restaurantId", String.valueOf(restoId));
		requestData.put("categoryId", String.valueOf(categoryId));
		
		// The flag is set before the request and cleared in the finally. It is therefore cleared
		// after an empty reply, after a successful rewrite, and when the request throws
		// ApplicationException.
		new SyncService(context).updateChangeFlag("hasChangesForMenuItem", true);
		try{
			ResponseVO responseVO = processServerRequestInSyncMode(requestData, "a1020", "s2003");
			TableVO table = responseVO.getTable();
			// Returning before the delete keeps the local items when the server sends nothing.
			if (table.isEmpty()){
				return;
			}
			MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
			// The local items for this restaurant and category are deleted only once a non-empty
			// reply is in hand; they are then re-created from that reply.
			menuItemDBHandler.deleteMenuItems(restoId, categoryId);
			// Only the first row is read; each value in it is one item record whose fields are
			// separated by "~".
			RowVO row = table.getRow(0);
			Iterator<String> keys = row.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				// String.split drops trailing empty strings, so a record that ends in empty fields
				// yields a shorter array; getMenuItemObject reads it through getValueAtIndex.
				menuItemDBHandler.createMenuItemRecord(getMenuItemObject(row.get(key).split("~")));
			}
		} finally{
			new SyncService(context).updateChangeFlag("hasChangesForMenuItem", false);
		}
	}
	
	// MENUITEM record, see the a1020/s2003 reply
	private MenuItemData getMenuItemObject(String[] arr){
		MenuItemData menuItemData = new MenuItemData();
		// Fields are read by fixed position: 0 to 2 are ids, 6 to 8 the three prices, and 15 the
		// expiry time.
		menuItemData.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 0)));
		menuItemData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 1)));
		menuItemData.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 2)));
		menuItemData.setShortDesc(AndroidAppUtil.getValueAtIndex(arr, 3));
		menuItemData.setLongDesc(AndroidAppUtil.getValueAtIndex(arr, 4));
		menuItemData.setSequence(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 5)));
		menuItemData.setPrice1(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 6)));
		menuItemData.setPrice2(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 7)));
		menuItemData.setPrice3(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 8)));
		menuItemData.setImageFile(AndroidAppUtil.getValueAtIndex(arr, 9));
		menuItemData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 10)));
		menuItemData.setMenuType(AndroidAppUtil.getValueAtIndex(arr, 11));
		menuItemData.setMinOrderQty(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 12)));
		menuItemData.setPreparationTimeInDay(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 13)));
		menuItemData.setPreparationTimeInMin(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 14)));
		menuItemData.setExpiryDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 15)));
		return menuItemData;
	}
	
	/**
	 * Closing deals offered for the order total: for the single-select and the multi-select deal
	 * category whose order limit the total reaches, a header row (category description) followed by
	 * its items. Items already added to the order as closing deals carry their order detail and qty.
	 */
	public ArrayList<MenuItemData> getMenuList4ClosedDeals(OrderData orderData) {
		ArrayList<MenuItemData> dealList = new ArrayList<MenuItemData>();
		// The single-select deals come first, so their header and items come before the
		// multi-select ones.
		addClosedDeals(dealList, orderData, true);
		addClosedDeals(dealList, orderData, false);
		return dealList;
	}
	
	private void addClosedDeals(ArrayList<MenuItemData> dealList, OrderData orderData, boolean singleSelectDeal) {
		int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		// The category is chosen from the order's total amount.
		MenuCategoryData categoryData = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().
				getMatchingClosingDealCategory(restoId, singleSelectDeal, orderData.getTotalAmount());
		if(categoryData == null) {
			return;
		}
		ArrayList<MenuItemData> menuItems = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(
				categoryData.getCategoryId(), categoryData.getClosingDealDisplayLimit(), new Date().getTime(), singleSelectDeal);
		if(menuItems == null || menuItems.isEmpty()) {
			return;
		}
		// The header entry carries only the category id and descriptions;
		// setClosedDealPopupHeader(true) marks it apart from the item rows that follow.
		MenuItemData header = new MenuItemData();
		header.setClosedDealPopupHeader(true);
		header.setCategoryId(categoryData.getCategoryId());
		header.setCategoryShortDesc(categoryData.getShortDesc());
		header.setCategoryLongDesc(categoryData.getLongDesc());
		dealList.add(header);
		
		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		for(MenuItemData menuItemData : menuItems) {
			OrderDetailData orderDetailData = orderDetailDBHandler.getOrderDetails(orderData.getAppOrderId(), menuItemData.getMenuId(), null);
			// Only order details marked "Y" as closed-deal count. An item that is in the order
			// only as a regular line is listed without a selected quantity.
			if(orderDetailData != null && "Y".equals(orderDetailData.getClosedDealMenu())) {
				menuItemData.setAppOrderDetailId(orderDetailData.getAppOrderDetailId());
				// The cast truncates the quantity, so 2.0 becomes 2 and 2.7 also becomes 2.
				menuItemData.setQtySelected((int) orderDetailData.getMenuQuantity());
			}
			dealList.add(menuItemData);
		}
	}
	
	/**
	 * The last argument is false at every call site and has no effect.
	 */
	public void navigateToAdd2Order(int menuId, int categoryId, String categoryType, int appOrderDetailId, boolean unused) {
		Intent intent = new Intent(context, Add2OrderActivity.class);
		intent.putExtra("menuId", menuId);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("categoryType", categoryType);
		intent.putExtra("appOrderDetailId", appOrderDetailId);
		context.startActivity(intent);
	}
	
	public void updateMenuItemFileName(int menuId, String fileName) {
		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateImageFileName(menuId, fileName);
		// The URL is rebuilt as the image loader's cache key; removing it from the memory and disk
		// caches makes the loader fetch the new image next time.
		String url = new MiscService(context).getBaseUrl() + "FileRendererServlet?objectType=MIT&objectId=" + menuId;
		try{
			ImageLoader imgLoaderObj = ImageLoader.getInstance();
			MemoryCacheUtils.removeFromCache(url, imgLoaderObj.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, imgLoaderObj.getDiskCache());
		} catch(Exception e){
			//Ignore error
		}
	}
	
	public void changeMenuFirstVisiblePosition(int position) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("menuFirstVisiblePosition", position);
		editor.commit();
	}
	
	public int getMenuFirstVisiblePosition() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		// Returns -1 when no position has been saved.
		return sharedPreferences.getInt("menuFirstVisiblePosition", -1);
	}
	
	public void saveExpandedGroupPosition(Set<String> expandedGroupPositions) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putStringSet("menuExpandedGroupPositions", expandedGroupPositions);
		editor.commit();
	}
	
	public Set<String> getExpandedGroupPositionSet() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", 0);
		// Returns null when no set has been saved.
		return sharedPreferences.getStringSet("menuExpandedGroupPositions", null);
	}
}
