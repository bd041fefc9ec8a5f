/*
 * Stores restaurant menu items in the MENUITEM_MASTER SQLite table and rebuilds them as
 * MenuItemData objects. Full-row inserts and updates build their column values with
 * getMenuContentValueObject, and the item queries turn each cursor row back into an object with
 * getMenuItemDataObject, so a column added to one of these two methods usually needs adding to the
 * other. Every query runs on the shared database returned by RestaurantAppDataBase.getDatabase()
 * and passes its cursor to releaseResoruces in a finally block, so the cursor is released even
 * when reading throws. Several reads join MENUCATEGORY_MASTER to pick up category labels, and they
 * drop items whose EXPIRATION_DATE is earlier than a caller-supplied time, where an
 * EXPIRATION_DATE of 0 means the item never expires.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.MenuItemData;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemDBHandler extends CommonDBHandler{
	
	public static final String TABLE_NAME = "MENUITEM_MASTER";
	
	/**
	 * Schema used only for fresh installs. MIN_ORDER_QTY, PREP_TIME_DAY, PREP_TIME_MINUTES,
	 * SINGLE_SELECT and EXPIRATION_DATE are also added by onUpgrade for older databases, so a new
	 * column must be declared here and added there as well.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME 
			+ " (_id 			INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "MENU_ID 			INTEGER,"
			+ "RESTAURANT_ID 	INTEGER,"
			+ "CATEGORY_ID 		INTEGER,"
			+ "SHORT_DESC 		TEXT,"
			+ "LONG_DESC		TEXT,"
			+ "SEQUENCE 		INTEGER,"
			+ "PRICE1			FLOAT,"
			+ "PRICE2			FLOAT,"
			+ "PRICE3			FLOAT,"
			+ "LAST_MODIFIED_TIME 		LONG,"
			+ "VNTYPE			TEXT,"
			+ "MIN_ORDER_QTY 	INTEGER,"
			+ "PREP_TIME_DAY            INTEGER,"
			+ "PREP_TIME_MINUTES 		INTEGER,"
			+ "SINGLE_SELECT		    TEXT,"
			+ "EXPIRATION_DATE 		    LONG,"
			+ "IMAGE_FILE 				TEXT)";
	
	public MenuItemDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version checks are independent ifs rather than else-ifs, so the steps add up. For
		// example, upgrading from 118 runs all three blocks in order and adds five columns, while
		// upgrading from 126 runs only the last block and adds SINGLE_SELECT and EXPIRATION_DATE.
		if(oldVersion < 119){
			String alterSQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MIN_ORDER_QTY INTEGER";
			updradeDB(db, alterSQL);
		}
		if(oldVersion < 126){
			String alterSQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PREP_TIME_DAY INTEGER";
			updradeDB(db, alterSQL);
			alterSQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PREP_TIME_MINUTES INTEGER";
			updradeDB(db, alterSQL);
		}
		if(oldVersion < 127){
			String alterSQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN SINGLE_SELECT TEXT";
			updradeDB(db, alterSQL);
			alterSQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN EXPIRATION_DATE LONG";
			updradeDB(db, alterSQL);
		}
	}

	public void createMenuItemRecord(MenuItemData menuItemData){
		ContentValues values = getMenuContentValueObject(menuItemData);
		createRecord(TABLE_NAME, values);
	}
	
	/**
	 * Groups the matching items by CATEGORY_ID and returns an empty map, never null, when nothing
	 * matches. With a positive categoryId the query reads that category only and ignores
	 * restaurantId, categoryType, filtertText and currTime, and it loads no category labels.
	 * Otherwise it joins the categories of restaurantId and applies every filter below.
	 */
	public HashMap<Integer, ArrayList<MenuItemData>> getMenuItemList(int categoryId, int restaurantId, 
			String categoryType, String filtertText, long currTime){
		boolean isFetchCategoryLabels= false;
    	HashMap<Integer, ArrayList<MenuItemData>> catMenuMap = new HashMap<Integer, ArrayList<MenuItemData>>();
    	ArrayList<String> selectionArgs = new ArrayList<String>();
    	Cursor cursor = null;
    	try{
    		String selectSQL = "";
    		if(categoryId > 0){
    			selectSQL = "SELECT MI.*";
    			selectSQL += " FROM "
    		    		+ MenuItemDBHandler.TABLE_NAME + " MI WHERE CATEGORY_ID=" + categoryId ;
    		    	selectSQL += " ORDER BY MI.SEQUENCE ASC";
    		}else{
    			isFetchCategoryLabels = true;
    			selectSQL = "SELECT MI.*,"
    				+ "MC.SHORT_DESC AS CATEGORY_SHORT_DESC,"
    				+ "MC.LONG_DESC AS CATEGORY_LONG_DESC,"
    	    		+ "MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME "
    	    		+ " FROM "
    	    		+ MenuItemDBHandler.TABLE_NAME + " MI "
    	    		+ " JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
    	    		+ " WHERE MI.RESTAURANT_ID="+restaurantId;
    	    	// For categoryType "N", no type condition is added when the cached catering
    	    	// support is "BT" or "ON", so items from all category types come back. Any other
    	    	// categoryType, or "N" with other catering support, restricts the query to that
    	    	// type.
    	    	if("N".equals(categoryType)){
    	    		if(!"BT".equals(RestoAppCache.getAppState(context).getCateringSupport()) && !"ON".equals(RestoAppCache.getAppState(context).getCateringSupport())){
    	    			selectSQL += " AND MC.CATEGORY_TYPE=?";
    	    			selectionArgs.add(String.valueOf(categoryType));
    	    		}
    	    	}else{
    	    		selectSQL += " AND MC.CATEGORY_TYPE=?";
    	    		selectionArgs.add(String.valueOf(categoryType));
    	    	}
    	    	if(!AndroidAppUtil.isBlank(filtertText)){
    	    		selectSQL += " AND MI.SHORT_DESC LIKE ?";
    	    		// The text is wrapped in % on both sides and bound as a parameter, so "cake"
    	    		// matches any short description that contains cake anywhere.
    	    		selectionArgs.add("%"+filtertText+"%");
    	    	}
    	    	selectSQL += " AND MC.SHOW_IN_MENU_LIST='Y'";
    	    	
    	    	// Keeps items that have no expiry (0) or that expire at or after currTime, so an
    	    	// item expiring exactly at currTime still appears.
    	    	selectSQL += " AND (MI.EXPIRATION_DATE=0 OR MI.EXPIRATION_DATE >="+currTime+")";
    	    	
    	    	// Within each category's list the items keep MI.SEQUENCE order. The HashMap does
    	    	// not preserve the category order, so callers that need category order must sort
    	    	// the keys themselves.
    	    	selectSQL += " ORDER BY MC.CATEGORY_TYPE DESC,MC.SEQUENCE ASC, MI.SEQUENCE ASC";
    		}
	    	
	    	cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectSQL, selectionArgs.toArray(new String[0]));
	    	if (cursor.moveToFirst()) {
	    		do{
	    			int catId = cursor.getInt(cursor.getColumnIndex("CATEGORY_ID"));
	    			// Looks up the list already started for this category, or starts a new one.
	    			// Putting the list back on every row is harmless, because it is the same list
	    			// object.
	    			ArrayList<MenuItemData> menuItems = catMenuMap.get(catId);
	    			if(menuItems == null){
	    				menuItems = new ArrayList<MenuItemData>();
	    			}
	    			menuItems.add(getMenuItemDataObject(cursor, isFetchCategoryLabels, false));
	    			catMenuMap.put(catId, menuItems);					
	    		}while (cursor.moveToNext());
	    	}
    	}finally{
    		releaseResoruces(cursor);
    	}
    	return catMenuMap;
    }
	
	/**
	 * Returns the unexpired items of one category in SEQUENCE order. Unlike the map overload, it
	 * returns null rather than an empty list when no rows match. fetchSingleSelectDealMenuItems is
	 * only stamped onto each object and does not change the query.
	 */
	public ArrayList<MenuItemData> getMenuItemList(int categoryId, int limit, long currTime,
			boolean fetchSingleSelectDealMenuItems){
    	Cursor cursor = null;
    	ArrayList<MenuItemData> menuItems = null;
    	try{
	    	String selectSQL = "SELECT MI.*"
	    		+ " FROM "
	    		+ MenuItemDBHandler.TABLE_NAME + " MI WHERE CATEGORY_ID=" + categoryId;
	    	
	    	selectSQL += " AND (MI.EXPIRATION_DATE=0 OR MI.EXPIRATION_DATE >="+currTime+")";
	    	
	    	selectSQL += " ORDER BY MI.SEQUENCE ASC";
	    	// A limit of 0 or less means no LIMIT clause, so every matching row is returned.
	    	if(limit > 0){
	    		selectSQL += " LIMIT " + limit;
	    	}
	    	cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectSQL, null);
	    	if (cursor.moveToFirst()) {
	    		menuItems = new ArrayList<MenuItemData>();
	    		do{
	    			menuItems.add(getMenuItemDataObject(cursor, false, fetchSingleSelectDealMenuItems));
	    		}while (cursor.moveToNext());
	    	}
    	}finally{
    		releaseResoruces(cursor);
    	}
    	return menuItems;
    }
	
	/**
	 * With a blank specialLabel this is a plain lookup by MENU_ID. Otherwise it joins the item's
	 * category and matches only when specialLabel equals one of the category's three price label
	 * names, and the result then carries those labels. Only the first row is read, and the method
	 * returns null when no row matches.
	 */
	public MenuItemData getMenuItem(int menuId, String specialLabel, long currTime){
		boolean isFetchCategoryLabels= false;
  		MenuItemData menuItemData = null;
    	Cursor cursor = null;
    	String[] selectionArgs = null;
    	try{
    		String selectSQL = null;
    		if(AndroidAppUtil.isBlank(specialLabel)){
    			selectSQL = "SELECT MI.* " +
    	    			" FROM "
    		    		+ MenuItemDBHandler.TABLE_NAME + " MI WHERE MENU_ID=" + menuId ;
    			
    			selectSQL += " AND (MI.EXPIRATION_DATE=0 OR MI.EXPIRATION_DATE >="+currTime+")";
    			
    		}else{
    			isFetchCategoryLabels = true;
    			selectSQL = "SELECT MI.*,"
    				+ "MC.SHORT_DESC AS CATEGORY_SHORT_DESC,"
    				+ "MC.LONG_DESC AS CATEGORY_LONG_DESC,"
    	    		+ "MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME "
    	    		+ " FROM "
    	    		+ MenuItemDBHandler.TABLE_NAME + " MI "
    	    		+ " JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
    	    		+ " WHERE MI.MENU_ID="+menuId+""
    	    				+ " AND (MC.PRICE_LBL_1NAME=?"
    	    						+ " OR MC.PRICE_LBL_2NAME=?"
    	    						+ " OR MC.PRICE_LBL_3NAME=?)";
    			// The same label fills all three placeholders, one for each price-label
    			// comparison.
    			selectionArgs = new String[]{specialLabel, specialLabel, specialLabel};
    	    	
    	    	selectSQL += " AND (MI.EXPIRATION_DATE=0 OR MI.EXPIRATION_DATE >="+currTime+")";
    		}
	    	
	    	cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectSQL, selectionArgs);
	    	if (cursor.moveToFirst()) {
	    		menuItemData = getMenuItemDataObject(cursor, AndroidAppUtil.isBlank(specialLabel) ? false : true, false);
	    	}
    	}finally{
    		releaseResoruces(cursor);
    	}
    	return menuItemData;
    }

	/**
	 * menuIds is inserted directly into IN(...), so it must be a comma-separated list of ids. Only
	 * the first row is read: the item with the most PREP_TIME_DAY, with ties broken by
	 * PREP_TIME_MINUTES. For example, (1 day, 30 min) beats (0 days, 600 min) because days are
	 * compared first. No expiry filter applies, and the method returns null when no id matches.
	 */
	public MenuItemData getMenuItemByMaxPrepTime(String menuIds){
		MenuItemData menuItemData = null;
    	Cursor cursor = null;
    	try{
    		String selectSQL = "SELECT *" +
	    			" FROM "
		    		+ MenuItemDBHandler.TABLE_NAME 
		    		+ " WHERE MENU_ID IN ("+menuIds+") "
		    				+ "ORDER BY PREP_TIME_DAY DESC,PREP_TIME_MINUTES DESC";
	    	cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectSQL, null);
	    	if (cursor.moveToFirst()) {
	    		menuItemData = getMenuItemDataObject(cursor, false, false);
	    	}
    	}finally{
    		releaseResoruces(cursor);
    	}
    	return menuItemData;
    }
	
	public boolean isMenuItemsAvailable(int restaurantId){
    	Cursor cursor = null;
    	boolean found = false;
    	try{
	    	String selectSQL = "SELECT * FROM "
	    		+ MenuItemDBHandler.TABLE_NAME + " WHERE RESTAURANT_ID="+restaurantId+" LIMIT 2";
	    	cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectSQL, null);
	    	found = cursor.moveToFirst();
    	}finally{
    		releaseResoruces(cursor);
    	}
    	return found;
    }
	
	public void deleteMenuItems(int restoId, int categoryId){
		String whereClause = null;
		// A positive categoryId deletes that category's items for every restaurant and ignores
		// restoId. Otherwise every item of restoId is deleted.
		if(categoryId > 0)
			whereClause = "CATEGORY_ID="+categoryId;
		else
			whereClause = "RESTAURANT_ID="+restoId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	public void updateMenuItemData(MenuItemData menuItemData){
		ContentValues values = getMenuContentValueObject(menuItemData);
		// Matches on MENU_ID rather than _id, so every row holding that menu id is overwritten
		// with the same values.
		String whereClause = "MENU_ID="+menuItemData.getMenuId();
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, whereClause, null);
	}
	
	public void updateImageFileName(int menuId, String imageFile){
		ContentValues values = new ContentValues();
		values.put("IMAGE_FILE", imageFile);
		String whereClause = "MENU_ID="+menuId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, whereClause, null);
	}
	
	/**
	 * The mapping does not include SINGLE_SELECT, so rows written through it leave that column
	 * unset.
	 */
	private ContentValues getMenuContentValueObject(MenuItemData menuItemData){
		ContentValues values = new ContentValues();
		values.put("MENU_ID", menuItemData.getMenuId());
		values.put("RESTAURANT_ID", menuItemData.getRestoId());
		values.put("CATEGORY_ID", menuItemData.getCategoryId());
		values.put("SHORT_DESC", menuItemData.getShortDesc());
		values.put("LONG_DESC", menuItemData.getLongDesc());
		values.put("SEQUENCE", menuItemData.getSequence());
		values.put("PRICE1", menuItemData.getPrice1());
		values.put("PRICE2", menuItemData.getPrice2());
		values.put("PRICE3", menuItemData.getPrice3());
		values.put("IMAGE_FILE", menuItemData.getImageFile());
		values.put("LAST_MODIFIED_TIME", menuItemData.getLastModifiedTime());
		values.put("VNTYPE", menuItemData.getMenuType());
		
		values.put("MIN_ORDER_QTY", menuItemData.getMinOrderQty());
		values.put("PREP_TIME_DAY", menuItemData.getPreparationTimeInDay());
		values.put("PREP_TIME_MINUTES", menuItemData.getPreparationTimeInMin());
		values.put("EXPIRATION_DATE", menuItemData.getExpiryDate());
		return values;
	}
	
	public long getLastModifiedTime(int restoId){
		return getLastModifiedTime(restoId, TABLE_NAME);
	}
	
	/**
	 * fetchCategoryLabels may be true only when the cursor came from a join that selected the MC
	 * label columns. Without them, getColumnIndex cannot find the columns and reading them fails.
	 */
	private MenuItemData getMenuItemDataObject(Cursor cursor, boolean fetchCategoryLabels, boolean fetchSingleSelectDealMenuItems){
		MenuItemData menuItemData = new MenuItemData();
		menuItemData.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
		menuItemData.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		menuItemData.setCategoryId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
		menuItemData.setShortDesc(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
		menuItemData.setLongDesc(cursor.getString(cursor.getColumnIndex("LONG_DESC")));
		menuItemData.setSequence(cursor.getInt(cursor.getColumnIndex("SEQUENCE")));
		menuItemData.setPrice1(cursor.getFloat(cursor.getColumnIndex("PRICE1")));
		menuItemData.setPrice2(cursor.getFloat(cursor.getColumnIndex("PRICE2")));
		menuItemData.setPrice3(cursor.getFloat(cursor.getColumnIndex("PRICE3")));
		menuItemData.setImageFile(cursor.getString(cursor.getColumnIndex("IMAGE_FILE")));
		menuItemData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		menuItemData.setMenuType(cursor.getString(cursor.getColumnIndex("VNTYPE")));
		// The single-select flag comes from the caller's argument, not from the SINGLE_SELECT
		// column.
		menuItemData.setSingleSelectDeal(fetchSingleSelectDealMenuItems);
		
		if(fetchCategoryLabels){
			menuItemData.setPriceLbl1Name(cursor.getString(cursor.getColumnIndex("PRICE_LBL_1NAME")));
			menuItemData.setPriceLbl2Name(cursor.getString(cursor.getColumnIndex("PRICE_LBL_2NAME")));
			menuItemData.setPriceLbl3Name(cursor.getString(cursor.getColumnIndex("PRICE_LBL_3NAME")));
			menuItemData.setCategoryShortDesc(cursor.getString(cursor.getColumnIndex("CATEGORY_SHORT_DESC")));
			menuItemData.setCategoryLongDesc(cursor.getString(cursor.getColumnIndex("CATEGORY_LONG_DESC")));
			
		}
		
		menuItemData.setMinOrderQty(cursor.getInt(cursor.getColumnIndex("MIN_ORDER_QTY")));
		menuItemData.setPreparationTimeInDay(cursor.getInt(cursor.getColumnIndex("PREP_TIME_DAY")));
		menuItemData.setPreparationTimeInMin(cursor.getInt(cursor.getColumnIndex("PREP_TIME_MINUTES")));
		menuItemData.setExpiryDate(cursor.getLong(cursor.getColumnIndex("EXPIRATION_DATE")));
		
		return menuItemData;
	}
	
}
