/*
 * Reads menu categories of the selected restaurant from the local database and refreshes that
 * store from the server. The _app methods only query the MenuCategoryDBHandler. The _sync methods
 * send a request built by createRequestObject, split each returned record on '~' into fields
 * through getCategoryObject, and write the results to the database. getMenuCategoryList_appSync
 * ties the two together by syncing only when the local read yields null. The restaurant id comes
 * from RestoAppCache app state on every call, so results follow whichever restaurant is selected
 * at that moment.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.MenuCategoryDBHandler;
import com.elvania.and.resto.vo.MenuCategoryData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MenuCategoryService extends CommonService {
	
	public MenuCategoryService(Context ctx) {
        super(ctx);
    }
	
	/**
	 * Local lookup by category id alone, with no restaurant filter and no server call.
	 */
	public MenuCategoryData getMenuCategoryData_app(int categoryId) {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategory(categoryId);
	}
	
	/**
	 * Restricted to the restaurant currently selected in app state and to the given category type.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList_app(String categoryType) {
        return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType);
	}
	
	/**
	 * Same query as getMenuCategoryList_app, with ids passed through to the handler as an extra
	 * argument.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList(String categoryType, String ids) {
        return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType, ids);
	}
	
	public ArrayList<MenuCategoryData> getMenuCategoryList_appSync(String categoryType) throws ApplicationException{
		ArrayList<MenuCategoryData> menuCatList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType);
		// Only a null result triggers the server sync; an empty list is returned without one.
		if (menuCatList == null){
			// The sync's return value is discarded because the server request carries no
			// categoryType, so only the re-read applies that filter.
			getMenuCategoryList_sync();
			// Read again from the local db after syncing with the server
			menuCatList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType);
		}
		return menuCatList;
	}
	
	public ArrayList<MenuCategoryData> getMenuCategoryList_sync() throws ApplicationException{
		return getMenuCategoryList_sync(null);
	}
	
	/**
	 * Replaces every stored category of the selected restaurant with the server's list and returns
	 * the new records. It returns null when the server sends no rows, and the local table is then
	 * left untouched. Each value in the first response row is one record, so a row with three
	 * entries yields three categories.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList_sync(String menuNotFoundMiscTrack) throws ApplicationException{
		ArrayList<MenuCategoryData> menuCategoryList = null;
		Map<String, String> requestData = null;
		ResponseVO responseVO = null;
		TableVO table = null;
		RowVO row = null;
		
		Iterator keys = null;
		String key = null;
		MenuCategoryDBHandler menuCatDBHandler = null;
		String [] serverRes = null;
		MenuCategoryData categoryData = null;
		
		requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		int restoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		requestData.put("restaurantId", String.valueOf(restoId));
		requestData.put("menuNotFoundMiscTrack", menuNotFoundMiscTrack);
		
		// The flag is raised before the request and lowered in the finally block, so it is cleared
		// on success, on the early null return and on any exception.
		new SyncService(context).updateChangeFlag("hasChangesForMenuCategory", true);
		try{
			responseVO = processServerRequestInSyncMode(requestData,"a1020","s2002");
			table = responseVO.getTable();
			if (table.isEmpty()){
				return null;
			} else {
				menuCatDBHandler = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
				// Old rows are deleted before the inserts so that categories removed on the server
				// do not linger locally.
				menuCatDBHandler.deleteMenuCategories(restoId);
				row = table.getRow(0);
				keys = row.keySet().iterator();
				menuCategoryList = new ArrayList<MenuCategoryData>();
				while(keys.hasNext()){
					key = (String)keys.next();
					// String.split drops trailing empty strings, so "5~2~Soups~~" gives three
					// elements and the later indexes fall past the array; getCategoryObject reads
					// them through getValueAtIndex rather than by direct indexing.
					serverRes = row.get(key).split("~");
					
					categoryData = getCategoryObject(serverRes);
					menuCatDBHandler.createMenuCategoryRecord(categoryData);
					menuCategoryList.add(categoryData); 
				}
			}
		} catch(ApplicationException e){
			throw e;
		} finally{
			new SyncService(context).updateChangeFlag("hasChangesForMenuCategory", false);
		}
	
		return menuCategoryList; 
	}
	
	/**
	 * Fetches a single category with the asynchronous request mode and stores it locally.
	 * catSubAction must be non-null, since equalsIgnoreCase is called on it. "s003" inserts a new
	 * record and any other value updates the existing one. An empty response leaves the database
	 * unchanged.
	 */
	public void getMenuCategoryData_sync(int menuCategoryId, String catSubAction) throws ApplicationException, IOException{
		Map<String, String> requestData = null;
		ResponseVO responseVO = null;
		TableVO table = null;
		RowVO row = null;
		
		String [] serverRes = null;
		MenuCategoryData categoryData = null;
		
		requestData = createRequestObject(RestoAppCache.getAppConfig(context));
		requestData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestData.put("menuCategoryId", String.valueOf(menuCategoryId));
		responseVO = processServerRequestInAsyncMode(requestData,"a1020","s2009");
		table = responseVO.getTable();
		if (!table.isEmpty()){
			row = table.getRow(0);
			// The record is read from the "categoryData" key, whereas the list sync takes every
			// key of the row.
			serverRes = row.get("categoryData").split("~");
			categoryData = getCategoryObject(serverRes);
			if (catSubAction.equalsIgnoreCase("s003")){
				DatabaseManager.getInstance(context).getMenuCategoryDBHandler().createMenuCategoryRecord(categoryData);
			} else {
				DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateMenuCategoryRecord(categoryData);
			}
		}
	}
	
	/**
	 * Maps the positional '~' fields to a category: 0 id, 1 restaurant id, 2-3 short and long
	 * text, 4 sequence, 5-7 price label names, 8-10 their descriptions, 11 image file, 12 type, 13
	 * last-modified time, 14-17 closing-deal and display settings. The server's field order must
	 * match these indexes.
	 */
	private MenuCategoryData getCategoryObject(String[] arr){
		MenuCategoryData categoryData = new MenuCategoryData();
		categoryData.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 0)));
		categoryData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 1)));
		categoryData.setShortDesc(AndroidAppUtil.getValueAtIndex(arr, 2));
		categoryData.setLongDesc(AndroidAppUtil.getValueAtIndex(arr, 3));
		categoryData.setSequence(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arr, 4)));
		categoryData.setPriceLbl1Name(AndroidAppUtil.getValueAtIndex(arr, 5));
		categoryData.setPriceLbl2Name(AndroidAppUtil.getValueAtIndex(arr, 6));
		categoryData.setPriceLbl3Name(AndroidAppUtil.getValueAtIndex(arr, 7));
		categoryData.setPriceLbl1Desc(AndroidAppUtil.getValueAtIndex(arr, 8));
		categoryData.setPriceLbl2Desc(AndroidAppUtil.getValueAtIndex(arr, 9));
		categoryData.setPriceLbl3Desc(AndroidAppUtil.getValueAtIndex(arr, 10));
		categoryData.setImageFile(AndroidAppUtil.getValueAtIndex(arr, 11));
		categoryData.setCategoryType(AndroidAppUtil.getValueAtIndex(arr, 12));
		categoryData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(arr, 13)));
		categoryData.setClosingDealDisplayLimit(AppUtil.getIntValAtIndex(arr, 14));
		categoryData.setClosingDealOrderLimit(AppUtil.getFloatValAtIndex(arr, 15));
		categoryData.setShowInMenuList(AppUtil.getValAtIndex(arr, 16));
		categoryData.setSingleSelectDeal(AppUtil.getValAtIndex(arr, 17));
		return categoryData;
	}

	/**
	 * Stores the new file name, then evicts the category image from the image loader's memory and
	 * disk caches so the next display loads the new file. For categoryId 7 the URL is baseUrl +
	 * "FileRendererServlet?objectType=MCT&objectId=7". The caches are keyed by image URI, so this
	 * string must match the one used when the image was loaded.
	 */
	public void updateImageFileName(int categoryId, String imageFile) {
		DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateMenuCategoryImageFileName(categoryId, imageFile);
		MiscService miscService =new MiscService(context);
		String baseUrl = miscService.getBaseUrl();
		StringBuffer sb = new StringBuffer(baseUrl);
		sb.append("FileRendererServlet?objectType=MCT");
		sb.append("&objectId=" + categoryId);
		String url = sb.toString();
		// Any failure during eviction is swallowed, so the database update above still stands.
		try{
			ImageLoader imgLoaderObj =  ImageLoader.getInstance();
			MemoryCacheUtils.removeFromCache(url, imgLoaderObj.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, imgLoaderObj.getDiskCache());
		} catch(Exception e){
			//Ignore error
		}
	}

	/**
	 * These last two methods take the restaurant id as an argument instead of reading the selected
	 * one from app state.
	 */
	public long getLastModifiedTime(int selectedRestoId) {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getLastModifiedTime(selectedRestoId);
	}

	public boolean isMenuCategoriesAvailable(int selectedRestoId) {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().isMenuCategoryAvailable(selectedRestoId);
	}
}
