/*
 * Reads menu item options for a menu from the local database and refreshes them from the server.
 * The _app methods query MenuItemOptionDBHandler by menu id and price label.
 * getMenuItemOptionList_sync requests every option of one menu for the selected restaurant, splits
 * each returned record on '~' and maps its fields in getMenuItemOptionObject. It then replaces the
 * stored options of that menu. getMenuItemOptionList_appSync falls back to that sync only when the
 * local read returns null, and a SyncService change flag is raised for the span of each sync.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuItemOptionDBHandler;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MenuItemOptionService extends CommonService {
	
	public MenuItemOptionService(Context ctx) {
        super(ctx);
    }
	
	
	/**
	 * Local lookup keyed by both the option id and the price label.
	 */
	public MenuItemOptionData getMenuItemOptionData_app(int menuOptionId, String priceLbl) {
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getMenuItemOption(menuOptionId, priceLbl);
	}
	
	/**
	 * Reads only stored rows for the menu and price label; nothing is fetched from the server.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList_app(int menuId, String priceLbl) {
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getMenuItemOptionList(menuId, priceLbl);
	}
		
	public boolean isMenuOptionsAvailable(int menuId){
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().isMenuOptionsAvailable(menuId);
	}
	
	public ArrayList<MenuItemOptionData> getMenuItemOptionList_appSync(int menuId, String priceLbl) throws ApplicationException{
		ArrayList<MenuItemOptionData> menuItemOptionList = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getMenuItemOptionList(menuId, priceLbl);
		// Only null triggers a sync. The synced list is returned directly, so it holds every
		// option the server sent for the menu rather than only the rows matching priceLbl. An
		// empty server response makes this method return null.
		if (menuItemOptionList == null){
			menuItemOptionList = getMenuItemOptionList_sync(menuId);
		}
		return menuItemOptionList;
	}

	/**
	 * Replaces the stored options of one menu with the server's list and returns the new records.
	 * It returns null when the server sends no rows, and local data is then left untouched. Each
	 * value of the first response row is one option record.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList_sync(int menuId) throws ApplicationException{
		ArrayList<MenuItemOptionData> menuItemOptionList = null;
		Map<String, String> requestData = null;
		ResponseVO responseVO = null;
		TableVO table = null;
		RowVO row = null;
		
		Iterator keys = null;
		String key = null;
		MenuItemOptionDBHandler menuItemOptionDBHandler = null;
		String [] serverRes = null;
		MenuItemOptionData menuItemOptionData = null;
		
		requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		int selectedRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		requestData.put("restaurantId", String.valueOf(selectedRestoId));
		requestData.put("menuId", String.valueOf(menuId));
		requestData.put("isRequest4NewApp", "Y");
		
		// Raised before the request and lowered in finally, so the flag is cleared after success,
		// after the empty-response return and after any exception alike.
		new SyncService(context).updateChangeFlag("hasChangesForMenuOption", true);
		try{
			responseVO = processServerRequestInSyncMode(requestData,"a1021", "s2016");
			table = responseVO.getTable();
			if (table.isEmpty()){
				return null;
			} else {
				menuItemOptionDBHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
				// Deletion is scoped to this menu and restaurant, so options of other menus stay.
				// It runs before the inserts so that options removed on the server disappear
				// locally.
				menuItemOptionDBHandler.deleteAllMenuItemOptionData(menuId, RestoAppCache.getAppState(context).getSelectedRestoId());
				row = table.getRow(0);
				keys = row.keySet().iterator();
				menuItemOptionList = new ArrayList<MenuItemOptionData>();
				while(keys.hasNext()){
					key = (String)keys.next();
					// String.split drops trailing empty fields, so "9~4~2~Size~~" yields four
					// elements; indexes past the end are read through getValueAtIndex, not by
					// direct array access.
					serverRes = row.get(key).split("~");
					
					menuItemOptionData = getMenuItemOptionObject(serverRes);
					menuItemOptionDBHandler.createMenuItemOptionRecord(menuItemOptionData);
					menuItemOptionList.add(menuItemOptionData); 
				}
			}
		} catch(ApplicationException e){
			throw e;
		} finally{
			new SyncService(context).updateChangeFlag("hasChangesForMenuOption", false);
		}
	
		return menuItemOptionList;
	}
	
	/**
	 * Maps up to 58 positional fields. Ids sit at 0-2 and the description at 3, then groups
	 * interleave: options 1-5 at 4-8, last-modified time at 9, prices 1-5 at 10-14, single-select
	 * at 15 and display sequence at 16. Names and prices are not adjacent, so each option's price
	 * index must be looked up within its group.
	 */
	private MenuItemOptionData getMenuItemOptionObject(String[] arr){
		MenuItemOptionData menuItemOptionData = new MenuItemOptionData();
		menuItemOptionData.setMenuOptionId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 0)));
		menuItemOptionData.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 1)));
		menuItemOptionData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 2)));
		menuItemOptionData.setOptionDesc(AndroidAppUtil.getValueAtIndex(arr, 3));
		menuItemOptionData.setOption1(AndroidAppUtil.getValueAtIndex(arr, 4));
		menuItemOptionData.setOption2(AndroidAppUtil.getValueAtIndex(arr, 5));
		menuItemOptionData.setOption3(AndroidAppUtil.getValueAtIndex(arr, 6));
		menuItemOptionData.setOption4(AndroidAppUtil.getValueAtIndex(arr, 7));
		menuItemOptionData.setOption5(AndroidAppUtil.getValueAtIndex(arr, 8));
		menuItemOptionData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 9)));
		menuItemOptionData.setOptionPrice1(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 10)));
		menuItemOptionData.setOptionPrice2(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 11)));
		menuItemOptionData.setOptionPrice3(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 12)));
		menuItemOptionData.setOptionPrice4(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 13)));
		menuItemOptionData.setOptionPrice5(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 14)));
		menuItemOptionData.setSingleSelect(AndroidAppUtil.getValueAtIndex(arr, 15));
		// Display sequence is parsed with AppUtil.parseInt, unlike the AndroidAppUtil parsers used
		// for the other numbers.
		menuItemOptionData.setDisplaySequence(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 16)));
		
		// Second group: options 6-10 at 17-21 and their prices at 22-26, so option 7 is at index
		// 18 and its price at 23.
		menuItemOptionData.setOption6(AndroidAppUtil.getValueAtIndex(arr, 17));
		menuItemOptionData.setOption7(AndroidAppUtil.getValueAtIndex(arr, 18));
		menuItemOptionData.setOption8(AndroidAppUtil.getValueAtIndex(arr, 19));
		menuItemOptionData.setOption9(AndroidAppUtil.getValueAtIndex(arr, 20));
		menuItemOptionData.setOption10(AndroidAppUtil.getValueAtIndex(arr, 21));
		menuItemOptionData.setOptionPrice6(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 22)));
		menuItemOptionData.setOptionPrice7(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 23)));
		menuItemOptionData.setOptionPrice8(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 24)));
		menuItemOptionData.setOptionPrice9(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 25)));
		menuItemOptionData.setOptionPrice10(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 26)));
		// The price label sits at index 27, between the second and third option groups.
		menuItemOptionData.setPriceLbl(AndroidAppUtil.getValueAtIndex(arr, 27));
		
		// Options 11-20 at 28-37 and options 21-25 at 38-42 all come before any of their prices.
		menuItemOptionData.setOption11(AndroidAppUtil.getValueAtIndex(arr, 28));
		menuItemOptionData.setOption12(AndroidAppUtil.getValueAtIndex(arr, 29));
		menuItemOptionData.setOption13(AndroidAppUtil.getValueAtIndex(arr, 30));
		menuItemOptionData.setOption14(AndroidAppUtil.getValueAtIndex(arr, 31));
		menuItemOptionData.setOption15(AndroidAppUtil.getValueAtIndex(arr, 32));
		menuItemOptionData.setOption16(AndroidAppUtil.getValueAtIndex(arr, 33));
		menuItemOptionData.setOption17(AndroidAppUtil.getValueAtIndex(arr, 34));
		menuItemOptionData.setOption18(AndroidAppUtil.getValueAtIndex(arr, 35));
		menuItemOptionData.setOption19(AndroidAppUtil.getValueAtIndex(arr, 36));
		menuItemOptionData.setOption20(AndroidAppUtil.getValueAtIndex(arr, 37));
		
		menuItemOptionData.setOption21(AndroidAppUtil.getValueAtIndex(arr, 38));
		menuItemOptionData.setOption22(AndroidAppUtil.getValueAtIndex(arr, 39));
		menuItemOptionData.setOption23(AndroidAppUtil.getValueAtIndex(arr, 40));
		menuItemOptionData.setOption24(AndroidAppUtil.getValueAtIndex(arr, 41));
		menuItemOptionData.setOption25(AndroidAppUtil.getValueAtIndex(arr, 42));
		
		// Prices 11-20 follow at 43-52; option 11 at index 28 has its price at 43, an offset of
		// 15.
		menuItemOptionData.setOptionPrice11(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 43)));
		menuItemOptionData.setOptionPrice12(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 44)));
		menuItemOptionData.setOptionPrice13(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 45)));
		menuItemOptionData.setOptionPrice14(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 46)));
		menuItemOptionData.setOptionPrice15(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 47)));
		menuItemOptionData.setOptionPrice16(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 48)));
		menuItemOptionData.setOptionPrice17(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 49)));
		menuItemOptionData.setOptionPrice18(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 50)));
		menuItemOptionData.setOptionPrice19(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 51)));
		menuItemOptionData.setOptionPrice20(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 52)));
		
		// Prices 21-25 close the record at 53-57; option 25 at index 42 pairs with index 57, the
		// same offset of 15 as the 11-20 group.
		menuItemOptionData.setOptionPrice21(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 53)));
		menuItemOptionData.setOptionPrice22(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 54)));
		menuItemOptionData.setOptionPrice23(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 55)));
		menuItemOptionData.setOptionPrice24(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 56)));
		menuItemOptionData.setOptionPrice25(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(arr, 57)));
		
		return menuItemOptionData;
	}
	
	
	
}
