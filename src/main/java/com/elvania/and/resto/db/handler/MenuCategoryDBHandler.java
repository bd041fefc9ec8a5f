/*
 * Stores and reads restaurant menu categories in one SQLite table, mapping each MenuCategoryData
 * object to a row and back. Writes build their values through getCategoryContentValueObject, and
 * every query turns rows back into objects through getCategoryDataObject, so the two must cover
 * the same columns. The onCreate and onUpgrade hooks build and migrate the schema, while the
 * record methods all work on the database returned by RestaurantAppDataBase.getDatabase().
 * Updates, image changes and single lookups match rows by CATEGORY_ID; lists, deletes and the
 * existence check match by RESTAURANT_ID.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.MenuCategoryData;

import java.util.ArrayList;

public class MenuCategoryDBHandler extends CommonDBHandler{
    
	public static final String TABLE_NAME = "MENUCATEGORY_MASTER";
	/**
	 * Schema for fresh installs, already holding every column the upgrade steps add, so a new
	 * column must go both here and into onUpgrade. _id is the row key, but updates and lookups go
	 * by CATEGORY_ID, which this schema does not declare unique.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME +" (" 
		+ "_id 							INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "CATEGORY_ID 					INTEGER,"
		+ "RESTAURANT_ID 				INTEGER,"
		+ "SHORT_DESC 					TEXT,"
		+ "LONG_DESC					TEXT,"
		+ "SEQUENCE 					INTEGER,"
		+ "PRICE_LBL_1NAME				TEXT,"
		+ "PRICE_LBL_2NAME				TEXT,"
		+ "PRICE_LBL_3NAME				TEXT,"
		+ "PRICE_LBL_1DESC				TEXT,"
		+ "PRICE_LBL_2DESC				TEXT,"
		+ "PRICE_LBL_3DESC				TEXT,"
		+ "IMAGE_FILE 					TEXT,"
		+ "LAST_MODIFIED_TIME 			LONG,"
		+ "CLOSING_DEALS_LIMIT          INTEGER,"
		+ "CLOSING_DEALS_ORDER_LIMIT 	FLOAT,"
		+ "SHOW_IN_MENU_LIST 			TEXT DEFAULT 'Y',"
		+ "SINGLE_SELECT_DEAL 			TEXT DEFAULT 'N',"
		+ "CATEGORY_TYPE 				TEXT"
		+ ")";
	
	public MenuCategoryDBHandler(Context appContext){
        super(appContext);
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
    	// Runs only when the table is first created, so it builds every current column at once.
    	db.execSQL(TABLE_DDL);
		
	}
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version blocks are cumulative: a database at version 126 runs both blocks in order,
        // one at 127 runs only the second, and one at 128 or later runs neither.
        if(oldVersion < 127){
        	updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CLOSING_DEALS_LIMIT INTEGER");
        	updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CLOSING_DEALS_ORDER_LIMIT INTEGER");
        	updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SHOW_IN_MENU_LIST TEXT DEFAULT 'Y'");
        }
        if(oldVersion < 128){
        	updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SINGLE_SELECT_DEAL TEXT DEFAULT 'N'");
        	updradeDB(db, "ALTER TABLE "+TABLE_NAME+" MODIFY COLUMN CLOSING_DEALS_ORDER_LIMIT FLOAT");
        }
    }
    
	public void createMenuCategoryRecord(MenuCategoryData menuCatData){
		// The inserted row carries every mapped field, while _id is left for SQLite to assign.
		ContentValues categoryValue = getCategoryContentValueObject(menuCatData);
		createRecord(TABLE_NAME, categoryValue);
	}
	
	public void updateMenuCategoryRecord(MenuCategoryData menuCatData){
    	ContentValues categoryValue = getCategoryContentValueObject(menuCatData);
        // Every row with this CATEGORY_ID is overwritten in all mapped columns, RESTAURANT_ID
        // included, because the values carry the whole object.
        String where = "CATEGORY_ID=" +menuCatData.getCategoryId();
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, categoryValue,where,null);
    }
	
	/**
	 * Copies every field except _id; each key must match both a column in TABLE_DDL and the name
	 * read back in getCategoryDataObject.
	 */
	private ContentValues getCategoryContentValueObject(MenuCategoryData menuCatData){
		ContentValues categoryValue = new ContentValues();
		
	    categoryValue.put("CATEGORY_ID", menuCatData.getCategoryId());
	    categoryValue.put("RESTAURANT_ID", menuCatData.getRestoId());
	    categoryValue.put("SHORT_DESC", menuCatData.getShortDesc());
	    categoryValue.put("LONG_DESC", menuCatData.getLongDesc());
	    categoryValue.put("SEQUENCE", menuCatData.getSequence());
	    categoryValue.put("PRICE_LBL_1NAME", menuCatData.getPriceLbl1Name());
	    categoryValue.put("PRICE_LBL_2NAME", menuCatData.getPriceLbl2Name());
	    categoryValue.put("PRICE_LBL_3NAME", menuCatData.getPriceLbl3Name());
	    categoryValue.put("PRICE_LBL_1DESC", menuCatData.getPriceLbl1Desc());
	    categoryValue.put("PRICE_LBL_2DESC", menuCatData.getPriceLbl2Desc());
	    categoryValue.put("PRICE_LBL_3DESC", menuCatData.getPriceLbl3Desc());
	    categoryValue.put("IMAGE_FILE", menuCatData.getImageFile());
	    categoryValue.put("CATEGORY_TYPE", menuCatData.getCategoryType());
	    categoryValue.put("LAST_MODIFIED_TIME", menuCatData.getLastModifiedTime());
	    categoryValue.put("CLOSING_DEALS_LIMIT", menuCatData.getClosingDealDisplayLimit());
	    categoryValue.put("CLOSING_DEALS_ORDER_LIMIT", menuCatData.getClosingDealOrderLimit());
	    categoryValue.put("SHOW_IN_MENU_LIST", menuCatData.getShowInMenuList());
	    categoryValue.put("SINGLE_SELECT_DEAL", menuCatData.getSingleSelectDeal());
	    
	    return categoryValue;
	}
	
    
    /**
     * Returns one restaurant's categories shown in the menu list, ordered by type descending and
     * then by sequence ascending; it returns null rather than an empty list when nothing matches.
     */
    public ArrayList<MenuCategoryData> getMenuCategoryList(int restId, String catType){
		Cursor c = null;
		ArrayList<MenuCategoryData> catList = null;
		
		try{	        
	        
	        String sql = "SELECT * FROM "+TABLE_NAME + " WHERE RESTAURANT_ID=" + restId;
	        String[] args = null;
	        // For type "N" the type filter is dropped when catering support is "BT" or "ON", so
	        // every type is listed; any other catType always filters, and a null catType is bound
	        // as the text "null".
	        if("N".equals(catType)){
	        	// with catering support all category types are listed
	        	if(!"BT".equals(RestoAppCache.getAppState(context).getCateringSupport())
		        		&& !"ON".equals(RestoAppCache.getAppState(context).getCateringSupport())){
	        		sql += " AND CATEGORY_TYPE=?";
	        		args = new String[]{String.valueOf(catType)};
	        	}
	        }else{
	        	sql += " AND CATEGORY_TYPE=?";
	        	args = new String[]{String.valueOf(catType)};
	        }
	        sql += " AND SHOW_IN_MENU_LIST='Y'"; // as in the menu list: closing-deal categories are not listed
	        sql += " ORDER BY CATEGORY_TYPE DESC,SEQUENCE ASC";
			// args stays null exactly when no placeholder was added, so the query text and its
			// bind array always agree.
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql,args); 
			
			if (c.moveToFirst()) {
				catList = new ArrayList<MenuCategoryData>();
		        do{
		        	MenuCategoryData catData = getCategoryDataObject(c);
		        	catList.add(catData);
		        }while (c.moveToNext());
		    }
		}finally{
			releaseResoruces(c);
		}
	    
	    return catList;
	 }
    
    /**
     * Selects categories whose CATEGORY_ID appears in ids, a comma-separated list such as "3,7,9"
     * placed into the IN clause as given, with no restaurant or SHOW_IN_MENU_LIST filter; null
     * when no row matches.
     */
    public ArrayList<MenuCategoryData> getMenuCategoryList(int restId, String catType, String ids){
		Cursor c = null;
		ArrayList<MenuCategoryData> catList = null;
		
		try{	        
	        String sql = "SELECT * FROM "+TABLE_NAME;
	        sql += " WHERE CATEGORY_ID IN (" + ids + ")";
	        sql += " ORDER BY CATEGORY_TYPE DESC,SEQUENCE ASC";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql,null); 
			
			if (c.moveToFirst()) {
				catList = new ArrayList<MenuCategoryData>();
		        do{
		        	MenuCategoryData catData = getCategoryDataObject(c);
		        	catList.add(catData);
		        }while (c.moveToNext());
		    }
		}finally{
			releaseResoruces(c);
		}
	    
	    return catList;
	 }
    
    /**
     * Returns the first row with this CATEGORY_ID, or null when there is none.
     */
    public MenuCategoryData getMenuCategory(int categoryId){
    	Cursor c = null;
    	MenuCategoryData catData = null;
    	
    	try{	        
            String sql = "SELECT * FROM "+TABLE_NAME + " WHERE CATEGORY_ID=" + categoryId;
        	c = RestaurantAppDataBase.getDatabase().rawQuery(sql,null); 
        	
        	if (c.moveToFirst()) {
		        catData = getCategoryDataObject(c);
		    }
    	}finally{
			releaseResoruces(c);
		}
        
        return catData;
     }
    
    /**
     * Picks the closing-deal category whose threshold is the highest one not above the order
     * total. Example: limits 20, 50 and 80 with a total of 60 match 20 and 50, and the descending
     * sort returns 50. Rows whose limit is 0 or less never match, and null means no deal applies.
     */
    public MenuCategoryData getMatchingClosingDealCategory(int restaurantId, boolean singleSelectDeal, float orderTotal){
    	Cursor c = null;
    	MenuCategoryData catData = null;
    	
    	try{	        
    		String sql = "SELECT * FROM "+TABLE_NAME + " WHERE 1=1";
    		sql += " AND RESTAURANT_ID="+restaurantId;
    		// The float is joined in through its Java string form, so a total of 60 becomes
    		// "<=60.0" in the SQL.
    		sql += " AND CLOSING_DEALS_ORDER_LIMIT >0 AND CLOSING_DEALS_ORDER_LIMIT<="+orderTotal;
    		// Only categories with exactly the matching 'Y' or 'N' flag are considered, so a NULL
    		// flag never matches.
    		if(singleSelectDeal){
    			sql += " AND SINGLE_SELECT_DEAL='Y'";
    		}else{
    			sql += " AND SINGLE_SELECT_DEAL='N'";
    		}
    		sql += " ORDER BY CLOSING_DEALS_ORDER_LIMIT DESC";
        	c = RestaurantAppDataBase.getDatabase().rawQuery(sql,null); 
        	
        	if (c.moveToFirst()) {
		        catData = getCategoryDataObject(c);
		    }
    	}finally{
			releaseResoruces(c);
		}
        
        return catData;
     }
    
    public void deleteMenuCategories(int restaurantId){
		// Removes every category of one restaurant in a single statement.
		String where = "RESTAURANT_ID="+restaurantId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, null);
	}
    
    public void updateMenuCategoryImageFileName(int categoryId, String fileName){
		ContentValues updateValue = new ContentValues();
		
		updateValue.put("IMAGE_FILE", fileName);
		
		// Changes only IMAGE_FILE, for every row with this CATEGORY_ID, leaving the other columns
		// as they are.
		String where = "CATEGORY_ID=" +categoryId;
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, updateValue,where,null);
	}
    
    /**
     * True when the restaurant has at least one category row; moveToFirst succeeds only if the
     * query returned a row.
     */
    public boolean isMenuCategoryAvailable(int restaurantId){
		Cursor c = null;
		boolean isThere = false;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE RESTAURANT_ID="+restaurantId+" limit 2";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql,null); 
			isThere = c.moveToFirst();
		}finally{
			releaseResoruces(c);
		}
		return isThere;
	}
    
    public long getLastModifiedTime(int restaurantId){
    	// Passes this table's name to the inherited overload.
    	return getLastModifiedTime(restaurantId, TABLE_NAME);
	}
	
    /**
     * Reads the cursor's current row, so the caller must position it first; NULL numeric columns
     * come back as 0 from getInt, getLong and getFloat.
     */
    private MenuCategoryData getCategoryDataObject(Cursor c){
    	MenuCategoryData catData = new MenuCategoryData();
        catData.setCategoryId(c.getInt(c.getColumnIndex("CATEGORY_ID")));
        catData.setRestoId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
        catData.setShortDesc(c.getString(c.getColumnIndex("SHORT_DESC")));
        catData.setLongDesc(c.getString(c.getColumnIndex("LONG_DESC")));
        catData.setSequence(c.getInt(c.getColumnIndex("SEQUENCE")));
        catData.setPriceLbl1Name(c.getString(c.getColumnIndex("PRICE_LBL_1NAME")));
        catData.setPriceLbl2Name(c.getString(c.getColumnIndex("PRICE_LBL_2NAME")));
        catData.setPriceLbl3Name(c.getString(c.getColumnIndex("PRICE_LBL_3NAME")));
        catData.setPriceLbl1Desc(c.getString(c.getColumnIndex("PRICE_LBL_1DESC")));
        catData.setPriceLbl2Desc(c.getString(c.getColumnIndex("PRICE_LBL_2DESC")));
        catData.setPriceLbl3Desc(c.getString(c.getColumnIndex("PRICE_LBL_3DESC")));
        catData.setImageFile(c.getString(c.getColumnIndex("IMAGE_FILE")));
        catData.setCategoryType(c.getString(c.getColumnIndex("CATEGORY_TYPE")));
        catData.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
        catData.setClosingDealDisplayLimit(c.getInt(c.getColumnIndex("CLOSING_DEALS_LIMIT")));
        catData.setClosingDealOrderLimit(c.getFloat(c.getColumnIndex("CLOSING_DEALS_ORDER_LIMIT")));
        catData.setShowInMenuList(c.getString(c.getColumnIndex("SHOW_IN_MENU_LIST")));
        catData.setSingleSelectDeal(c.getString(c.getColumnIndex("SINGLE_SELECT_DEAL")));
        return catData;
    }
}
