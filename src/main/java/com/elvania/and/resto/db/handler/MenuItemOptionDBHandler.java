/*
 * Keeps menu item option rows in one SQLite table, each holding a description, up to 25 option
 * labels with 25 matching prices, and menu and restaurant ids, status, a single-select flag, a
 * display sequence, a price label and a last modified time. onCreate builds the full schema on a
 * fresh install, while onUpgrade brings older tables up by adding columns in version steps, so
 * both paths must end with the same columns. createMenuItemOptionRecord and
 * getMenuItemOptionObject map between MenuItemOptionData and column names. The query methods build
 * SQL text, run it on the shared database from RestaurantAppDataBase and close their cursor in a
 * finally block through the inherited releaseResoruces.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.MenuItemOptionData;

import java.util.ArrayList;

/**
 * Relies on inherited helpers from CommonDBHandler: createRecord for inserts, updradeDB for schema
 * changes, releaseResoruces for cursors, and a two-argument getLastModifiedTime.
 */
public class MenuItemOptionDBHandler extends CommonDBHandler{
	
	/**
	 * Every statement in this class uses this name, so renaming it changes the table that both
	 * reads and writes touch.
	 */
	public static final String TABLE_NAME = "MENUITEM_OPTION_MASTER";
	
	/**
	 * Used only when the table is first created, so it must list every column the upgrade steps
	 * add. The tabs are only whitespace to SQLite, and column order does not matter because reads
	 * look columns up by name.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+ TABLE_NAME
		+" (_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT"
		+",MENU_OPTION_ID\t\t\tINTEGER"
		+",MENU_ID \t\t\t\t\tINTEGER"
		+",RESTAURANT_ID \t\t\tINTEGER"
		+",OPTION_DESC \t\t\t\tTEXT"
		+",OPTION_1 \t\t\t\tTEXT"
		+",OPTION_2 \t\t\t\tTEXT"
		+",OPTION_3 \t\t\t\tTEXT"
		+",OPTION_4 \t\t\t\tTEXT"
		+",OPTION_5 \t\t\t\tTEXT"
		+",OPTION_6 \t\t\t\tTEXT"
		+",OPTION_7 \t\t\t\tTEXT"
		+",OPTION_8 \t\t\t\tTEXT"
		+",OPTION_9 \t\t\t\tTEXT"
		+",OPTION_10 \t\t\t\tTEXT"
		+",OPTION_11 \t\t\t\tTEXT"
		+",OPTION_12 \t\t\t\tTEXT"
		+",OPTION_13 \t\t\t\tTEXT"
		+",OPTION_14 \t\t\t\tTEXT"
		+",OPTION_15 \t\t\t\tTEXT"
		+",OPTION_16\t\t\t\tTEXT"
		+",OPTION_17 \t\t\t\tTEXT"
		+",OPTION_18 \t\t\t\tTEXT"
		+",OPTION_19 \t\t\t\tTEXT"
		+",OPTION_20 \t\t\t\tTEXT"
		+",OPTION_21 \t\t\t\tTEXT"
		+",OPTION_22 \t\t\t\tTEXT"
		+",OPTION_23 \t\t\t\tTEXT"
		+",OPTION_24 \t\t\t\tTEXT"
		+",OPTION_25 \t\t\t\tTEXT"
		+",PRICE_1 \t\t\t\t\tFLOAT"
		+",PRICE_2 \t\t\t\t\tFLOAT"
		+",PRICE_3 \t\t\t\t\tFLOAT"
		+",PRICE_4 \t\t\t\t\tFLOAT"
		+",PRICE_5 \t\t\t\t\tFLOAT"
		+",PRICE_6\t\t\t\t\tFLOAT"
		+",PRICE_7 \t\t\t\t\tFLOAT"
		+",PRICE_8 \t\t\t\t\tFLOAT"
		+",PRICE_9 \t\t\t\t\tFLOAT"
		+",PRICE_10 \t\t\t\tFLOAT"
		+",PRICE_11 \t\t\t\tFLOAT"
		+",PRICE_12 \t\t\t\tFLOAT"
		+",PRICE_13 \t\t\t\tFLOAT"
		+",PRICE_14 \t\t\t\tFLOAT"
		+",PRICE_15 \t\t\t\tFLOAT"
		+",PRICE_16\t\t\t\t\tFLOAT"
		+",PRICE_17 \t\t\t\tFLOAT"
		+",PRICE_18 \t\t\t\tFLOAT"
		+",PRICE_19 \t\t\t\tFLOAT"
		+",PRICE_20 \t\t\t\tFLOAT"
		+",PRICE_21 \t\t\t\tFLOAT"
		+",PRICE_22 \t\t\t\tFLOAT"
		+",PRICE_23 \t\t\t\tFLOAT"
		+",PRICE_24 \t\t\t\tFLOAT"
		+",PRICE_25 \t\t\t\tFLOAT"
		+",STATUS \t\t\t\t\tTEXT"
		+",SINGLE_SELECT \t\t\tTEXT"
		+",DISP_SEQUENCE \t\t\tINTEGER"
		+",PRICE_LBL \t\t\t\tTEXT"
		+",LAST_MODIFIED_TIME \t\tLONG)";
	
	public MenuItemOptionDBHandler(Context context){
		super(context);
	}
	
	/**
	 * Runs only for a new table and is not called on upgrade, so any new column needs an ALTER
	 * step in onUpgrade as well.
	 */
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_DDL);
	}

	/**
	 * The version checks are separate ifs, not else-ifs, so every step above the stored version
	 * runs in order. From version 100 all six blocks run; from 110 only the 111 and 114 blocks
	 * run. A new step needs its own threshold placed after these.
	 */
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if(oldVersion<101){
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_1 FLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_2 FLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_3 FLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_4 FLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_5 FLOAT");
		}
		if(oldVersion<102){
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN SINGLE_SELECT TEXT");
		}
		if(oldVersion<108){
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN DISP_SEQUENCE INTEGER");
		}
		if(oldVersion<110){
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_6 TEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_7 TEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_8 TEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_9 TEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_10 TEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_6 FLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_7 FLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_8 FLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_9 FLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_10 FLOAT");
		}
		if(oldVersion<111){
			// Zeroes LAST_MODIFIED_TIME on every existing row just before PRICE_LBL is added, so
			// rows stored before this step have no price label.
			resetLastModifiedTime(database);
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_LBL TEXT");
		}
		// After this block an upgraded table has the same columns as TABLE_DDL, though in a
		// different order. That holds only if it began with the columns no step adds, such as
		// OPTION_1 to OPTION_5 and STATUS.
		if(oldVersion<114){
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_11\tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_12\tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_13\tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_14\tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_15 \tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_16\tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_17\tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_18 \tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_19 \tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_20\tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_21 \tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_22 \tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_23 \tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_24 \tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_25 \tTEXT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_11 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_12 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_13 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_14\t\tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_15 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_16 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_17 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_18 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_19 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_20 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_21 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_22 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_23 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_24 \tFLOAT");
			updradeDB(database,"ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_25 \tFLOAT");
		}
	}
	
	/**
	 * Writes every column except _id, which AUTOINCREMENT fills. The order of the puts does not
	 * matter, but each key must spell a column in TABLE_DDL exactly, or the insert names a column
	 * that does not exist.
	 */
	public void createMenuItemOptionRecord(MenuItemOptionData objData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("MENU_OPTION_ID", objData.getMenuOptionId());
		initialValues.put("MENU_ID", objData.getMenuId());
		initialValues.put("RESTAURANT_ID", objData.getRestoId());
		initialValues.put("OPTION_DESC", objData.getOptionDesc());
		initialValues.put("OPTION_1", objData.getOption1());
		initialValues.put("OPTION_2", objData.getOption2());
		initialValues.put("OPTION_3", objData.getOption3());
		initialValues.put("OPTION_4", objData.getOption4());
		initialValues.put("OPTION_5", objData.getOption5());
		initialValues.put("STATUS", objData.getStatus());
		initialValues.put("LAST_MODIFIED_TIME",objData.getLastModifiedTime());
		initialValues.put("PRICE_1", objData.getOptionPrice1());
		initialValues.put("PRICE_2", objData.getOptionPrice2());
		initialValues.put("PRICE_3", objData.getOptionPrice3());
		initialValues.put("PRICE_4", objData.getOptionPrice4());
		initialValues.put("PRICE_5", objData.getOptionPrice5());
		initialValues.put("SINGLE_SELECT", objData.getSingleSelect());
		initialValues.put("DISP_SEQUENCE", objData.getDisplaySequence());
		initialValues.put("OPTION_6", objData.getOption6());
		initialValues.put("OPTION_7", objData.getOption7());
		initialValues.put("OPTION_8", objData.getOption8());
		initialValues.put("OPTION_9", objData.getOption9());
		initialValues.put("OPTION_10", objData.getOption10());
		initialValues.put("PRICE_6", objData.getOptionPrice6());
		initialValues.put("PRICE_7", objData.getOptionPrice7());
		initialValues.put("PRICE_8", objData.getOptionPrice8());
		initialValues.put("PRICE_9", objData.getOptionPrice9());
		initialValues.put("PRICE_10", objData.getOptionPrice10());
		initialValues.put("PRICE_LBL", objData.getPriceLbl());
		initialValues.put("OPTION_11", objData.getOption11());
		initialValues.put("OPTION_12", objData.getOption12());
		initialValues.put("OPTION_13", objData.getOption13());
		initialValues.put("OPTION_14", objData.getOption14());
		initialValues.put("OPTION_15", objData.getOption15());
		initialValues.put("OPTION_16", objData.getOption16());
		initialValues.put("OPTION_17", objData.getOption17());
		initialValues.put("OPTION_18", objData.getOption18());
		initialValues.put("OPTION_19", objData.getOption19());
		initialValues.put("OPTION_20", objData.getOption20());
		initialValues.put("OPTION_21", objData.getOption21());
		initialValues.put("OPTION_22", objData.getOption22());
		initialValues.put("OPTION_23", objData.getOption23());
		initialValues.put("OPTION_24", objData.getOption24());
		initialValues.put("OPTION_25", objData.getOption25());
		initialValues.put("PRICE_11", objData.getOptionPrice11());
		initialValues.put("PRICE_12", objData.getOptionPrice12());
		initialValues.put("PRICE_13", objData.getOptionPrice13());
		initialValues.put("PRICE_14", objData.getOptionPrice14());
		initialValues.put("PRICE_15", objData.getOptionPrice15());
		initialValues.put("PRICE_16", objData.getOptionPrice16());
		initialValues.put("PRICE_17", objData.getOptionPrice17());
		initialValues.put("PRICE_18", objData.getOptionPrice18());
		initialValues.put("PRICE_19", objData.getOptionPrice19());
		initialValues.put("PRICE_20", objData.getOptionPrice20());
		initialValues.put("PRICE_21", objData.getOptionPrice21());
		initialValues.put("PRICE_22", objData.getOptionPrice22());
		initialValues.put("PRICE_23", objData.getOptionPrice23());
		initialValues.put("PRICE_24", objData.getOptionPrice24());
		initialValues.put("PRICE_25", objData.getOptionPrice25());
		// Hands the values to the inherited createRecord, which is given the table name and the
		// filled values.
		createRecord(TABLE_NAME, initialValues);
	}
	
	/**
	 * Builds a new MenuItemOptionData from the row the cursor is on, finding each column by name
	 * with getColumnIndex, so it works with SELECT * whatever the physical column order. The
	 * caller must first move the cursor onto a row, as the query methods do with moveToFirst or
	 * moveToNext.
	 */
	private MenuItemOptionData getMenuItemOptionObject(Cursor c){
		MenuItemOptionData menuItemOptionData = new MenuItemOptionData();
		menuItemOptionData.setMenuOptionId(c.getInt(c.getColumnIndex("MENU_OPTION_ID")));
		menuItemOptionData.setMenuId(c.getInt(c.getColumnIndex("MENU_ID")));
		menuItemOptionData.setRestoId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
		menuItemOptionData.setOptionDesc(c.getString(c.getColumnIndex("OPTION_DESC")));
		menuItemOptionData.setOption1(c.getString(c.getColumnIndex("OPTION_1")));
		menuItemOptionData.setOption2(c.getString(c.getColumnIndex("OPTION_2")));
		menuItemOptionData.setOption3(c.getString(c.getColumnIndex("OPTION_3")));
		menuItemOptionData.setOption4(c.getString(c.getColumnIndex("OPTION_4")));
		menuItemOptionData.setOption5(c.getString(c.getColumnIndex("OPTION_5")));
		menuItemOptionData.setStatus(c.getString(c.getColumnIndex("STATUS")));
		// The column is declared LONG, so it is read with getLong and keeps its full width.
		menuItemOptionData.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
		menuItemOptionData.setOptionPrice1(c.getFloat(c.getColumnIndex("PRICE_1")));
		menuItemOptionData.setOptionPrice2(c.getFloat(c.getColumnIndex("PRICE_2")));
		menuItemOptionData.setOptionPrice3(c.getFloat(c.getColumnIndex("PRICE_3")));
		menuItemOptionData.setOptionPrice4(c.getFloat(c.getColumnIndex("PRICE_4")));
		menuItemOptionData.setOptionPrice5(c.getFloat(c.getColumnIndex("PRICE_5")));
		menuItemOptionData.setSingleSelect(c.getString(c.getColumnIndex("SINGLE_SELECT")));
		menuItemOptionData.setDisplaySequence(c.getInt(c.getColumnIndex("DISP_SEQUENCE")));
		menuItemOptionData.setOption6(c.getString(c.getColumnIndex("OPTION_6")));
		menuItemOptionData.setOption7(c.getString(c.getColumnIndex("OPTION_7")));
		menuItemOptionData.setOption8(c.getString(c.getColumnIndex("OPTION_8")));
		menuItemOptionData.setOption9(c.getString(c.getColumnIndex("OPTION_9")));
		menuItemOptionData.setOption10(c.getString(c.getColumnIndex("OPTION_10")));
		menuItemOptionData.setOptionPrice6(c.getFloat(c.getColumnIndex("PRICE_6")));
		menuItemOptionData.setOptionPrice7(c.getFloat(c.getColumnIndex("PRICE_7")));
		menuItemOptionData.setOptionPrice8(c.getFloat(c.getColumnIndex("PRICE_8")));
		menuItemOptionData.setOptionPrice9(c.getFloat(c.getColumnIndex("PRICE_9")));
		menuItemOptionData.setOptionPrice10(c.getFloat(c.getColumnIndex("PRICE_10")));
		menuItemOptionData.setPriceLbl(c.getString(c.getColumnIndex("PRICE_LBL")));
		menuItemOptionData.setOption11(c.getString(c.getColumnIndex("OPTION_11")));
		menuItemOptionData.setOption12(c.getString(c.getColumnIndex("OPTION_12")));
		menuItemOptionData.setOption13(c.getString(c.getColumnIndex("OPTION_13")));
		menuItemOptionData.setOption14(c.getString(c.getColumnIndex("OPTION_14")));
		menuItemOptionData.setOption15(c.getString(c.getColumnIndex("OPTION_15")));
		menuItemOptionData.setOption16(c.getString(c.getColumnIndex("OPTION_16")));
		menuItemOptionData.setOption17(c.getString(c.getColumnIndex("OPTION_17")));
		menuItemOptionData.setOption18(c.getString(c.getColumnIndex("OPTION_18")));
		menuItemOptionData.setOption19(c.getString(c.getColumnIndex("OPTION_19")));
		menuItemOptionData.setOption20(c.getString(c.getColumnIndex("OPTION_20")));
		menuItemOptionData.setOption21(c.getString(c.getColumnIndex("OPTION_21")));
		menuItemOptionData.setOption22(c.getString(c.getColumnIndex("OPTION_22")));
		menuItemOptionData.setOption23(c.getString(c.getColumnIndex("OPTION_23")));
		menuItemOptionData.setOption24(c.getString(c.getColumnIndex("OPTION_24")));
		menuItemOptionData.setOption25(c.getString(c.getColumnIndex("OPTION_25")));
		menuItemOptionData.setOptionPrice11(c.getFloat(c.getColumnIndex("PRICE_11")));
		menuItemOptionData.setOptionPrice12(c.getFloat(c.getColumnIndex("PRICE_12")));
		menuItemOptionData.setOptionPrice13(c.getFloat(c.getColumnIndex("PRICE_13")));
		menuItemOptionData.setOptionPrice14(c.getFloat(c.getColumnIndex("PRICE_14")));
		menuItemOptionData.setOptionPrice15(c.getFloat(c.getColumnIndex("PRICE_15")));
		menuItemOptionData.setOptionPrice16(c.getFloat(c.getColumnIndex("PRICE_16")));
		menuItemOptionData.setOptionPrice17(c.getFloat(c.getColumnIndex("PRICE_17")));
		menuItemOptionData.setOptionPrice18(c.getFloat(c.getColumnIndex("PRICE_18")));
		menuItemOptionData.setOptionPrice19(c.getFloat(c.getColumnIndex("PRICE_19")));
		menuItemOptionData.setOptionPrice20(c.getFloat(c.getColumnIndex("PRICE_20")));
		menuItemOptionData.setOptionPrice21(c.getFloat(c.getColumnIndex("PRICE_21")));
		menuItemOptionData.setOptionPrice22(c.getFloat(c.getColumnIndex("PRICE_22")));
		menuItemOptionData.setOptionPrice23(c.getFloat(c.getColumnIndex("PRICE_23")));
		menuItemOptionData.setOptionPrice24(c.getFloat(c.getColumnIndex("PRICE_24")));
		menuItemOptionData.setOptionPrice25(c.getFloat(c.getColumnIndex("PRICE_25")));
		return menuItemOptionData;
	}
	
	/**
	 * Returns every option row for one menu, sorted by DISP_SEQUENCE. When priceLbl is not blank
	 * it also limits rows to that label or the stored text 'null'. The result is a new list, empty
	 * rather than null when no rows match.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList(int menuId,String priceLbl){
		Cursor c = null;
		try{
			// menuId is an int, so splicing it into the SQL yields only digits, for example
			// MENU_ID=12.
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE MENU_ID="+menuId;
			if(!AndroidAppUtil.isBlank(priceLbl)){
				// Doubling single quotes keeps the label inside the SQL literal: Chef's becomes
				// 'Chef''s'. The second test compares against the four-letter text null, which
				// matches a stored string, not SQL NULL, so rows whose PRICE_LBL is SQL NULL drop
				// out whenever a label is given.
				query +=" AND (PRICE_LBL='"+priceLbl.replace("'", "''")+"' OR PRICE_LBL='null')";	
			}
			// SQLite puts NULL sequences first in ascending order, so rows lacking DISP_SEQUENCE
			// come before numbered ones.
			query +=" ORDER BY DISP_SEQUENCE ASC";
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			ArrayList<MenuItemOptionData> menuItemList = new ArrayList<MenuItemOptionData>();
			// moveToFirst returns false on an empty result, which skips the do-while, so the loop
			// body runs only with the cursor on a real row.
			if (c.moveToFirst()) {
				do {
					menuItemList.add(getMenuItemOptionObject(c));
				} while (c.moveToNext());
			}
			return menuItemList;
		}finally{
			// Runs on both the return path and the exception path, so the cursor is handed back
			// for release however the query ends.
			releaseResoruces(c);
		}
	}
	
	/**
	 * Reports true when at least one row has this MENU_ID. It ignores PRICE_LBL, so it can return
	 * true while getMenuItemOptionList with a label returns an empty list.
	 */
	public boolean isMenuOptionsAvailable(int menuId){
		Cursor c = null;
		try{
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE MENU_ID="+menuId;
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			// moveToFirst is read before the finally block releases the cursor, so the answer is
			// fixed before the cursor is let go.
			return c.moveToFirst();
		}finally{
			releaseResoruces(c);
		}
	}
	
	/**
	 * Finds a row by MENU_OPTION_ID and, when option is not blank, one whose OPTION_1 to OPTION_25
	 * equals that text exactly. It returns null when nothing matches. With no ORDER BY, if several
	 * rows match, the one returned is whichever SQLite yields first.
	 */
	public MenuItemOptionData getMenuItemOption(int menuOptionId,String option){
		Cursor c = null;
		MenuItemOptionData menuItemOptionData = null;
		try{
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE MENU_OPTION_ID="+menuOptionId;
			if(!AndroidAppUtil.isBlank(option)){
				// Escapes once before the text is spliced into all 25 comparisons, so Kid's
				// appears as 'Kid''s' in each. The caller's argument is replaced only in this
				// local copy.
				option = option.replace("'", "''");
				// SQLite's default = comparison on TEXT is case-sensitive, so Large does not match
				// large. A new OPTION column needs an extra clause here as well as in TABLE_DDL.
				query += " AND (OPTION_1='"+option+"' OR OPTION_2='"+option+"' OR OPTION_3='"+option+"' OR OPTION_4='"+option+"' OR OPTION_5='"+option+"'";
				query += " OR OPTION_6='"+option+"' OR OPTION_7='"+option+"' OR OPTION_8='"+option+"' OR OPTION_9='"+option+"' OR OPTION_10='"+option+"'";
				query += " OR OPTION_11='"+option+"' OR OPTION_12='"+option+"' OR OPTION_13='"+option+"' OR OPTION_14='"+option+"' OR OPTION_15='"+option+"'";
				query += " OR OPTION_16='"+option+"' OR OPTION_17='"+option+"' OR OPTION_18='"+option+"' OR OPTION_19='"+option+"' OR OPTION_20='"+option+"'";
				query += " OR OPTION_21='"+option+"' OR OPTION_22='"+option+"' OR OPTION_23='"+option+"' OR OPTION_24='"+option+"' OR OPTION_25='"+option+"')";	
			}
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			// Only the first row is mapped; any later matching rows are left unread.
			if (c.moveToFirst()) {
				menuItemOptionData = getMenuItemOptionObject(c);
			} 
			return menuItemOptionData;
		}finally{
			releaseResoruces(c);
		}
	}
	
	/**
	 * Deletes by menu when menuId is positive and otherwise by restaurant, never both together.
	 * For example, menuId 0 and restoId 7 give RESTAURANT_ID=7, which removes every option row for
	 * that restaurant.
	 */
	public void deleteAllMenuItemOptionData(int menuId,int restoId) {
		String whereClause = null;
		if(menuId > 0){
			whereClause = "MENU_ID="+menuId;
		}else{
			whereClause = "RESTAURANT_ID="+restoId;
		}
		 // The count of deleted rows returned by delete is discarded, so callers cannot tell
		 // whether anything was removed.
		 RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	/**
	 * Passes this table's name to the base class version, which takes the restaurant id and table
	 * name.
	 */
	public long getLastModifiedTime(int restoId) {
		return super.getLastModifiedTime(restoId, TABLE_NAME);
	}
	
	/**
	 * A null where clause makes the update apply to every row in the table. It works on the
	 * database handed to onUpgrade rather than the shared one from RestaurantAppDataBase.
	 */
	private void resetLastModifiedTime(SQLiteDatabase database){
		ContentValues initialValues = new ContentValues();
		initialValues.put("LAST_MODIFIED_TIME", 0);
		database.update(TABLE_NAME, initialValues, null, null);
	}
	
}
