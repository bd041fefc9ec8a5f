/*
 * Base for the table handlers: it holds a Context, the schema-version constants that subclasses
 * compare against in onUpgrade, and shared insert, delete, update and query helpers that all work
 * on the database from RestaurantAppDataBase.getDatabase(). Subclasses pass a table name and
 * ContentValues or SQL, and close any cursor they open through releaseResoruces in a finally
 * block.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.db.RestaurantAppDataBase;

public abstract class CommonDBHandler implements IAppDBHandler, AndroidAppConstants{
	/**
	 * onUpgrade code compares the old schema version with these values to decide which changes to
	 * apply.
	 */
	public static final int DB_VERSION_1 = 1;
	public static final int DB_VERSION_100 = 100;
	public static final int DB_VERSION_101 = 101;
	public static final int DB_VERSION_102 = 102;
	public static final int DB_VERSION_103 = 103;
	public static final int DB_VERSION_104 = 104;
	public static final int DB_VERSION_105 = 105;
	public static final int DB_VERSION_106 = 106;
	public static final int DB_VERSION_107 = 107;
	public static final int DB_VERSION_108 = 108;
	public static final int DB_VERSION_109 = 109;
	public static final int DB_VERSION_110 = 110;
	public static final int DB_VERSION_111 = 111;
	public static final int DB_VERSION_112 = 112;
	public static final int DB_VERSION_113 = 113;
	public static final int DB_VERSION_114 = 114;
	public static final int DB_VERSION_115 = 115;
	public static final int DB_VERSION_116 = 116;
	public static final int DB_VERSION_117 = 117;
	public static final int DB_VERSION_118 = 118;
	public static final int DB_VERSION_119 = 119;
	public static final int DB_VERSION_120 = 120;
	public static final int DB_VERSION_121 = 121;
	public static final int DB_VERSION_122 = 122;
	public static final int DB_VERSION_123 = 123;
	public static final int DB_VERSION_124 = 124;
	public static final int DB_VERSION_125 = 125;
	public static final int DB_VERSION_126 = 126;
	public static final int DB_VERSION_127 = 127;
	public static final int DB_VERSION_128 = 128;
	public static final int DB_VERSION_129 = 129;
	public static final int DB_VERSION_2 = 2;
	public static final int DB_VERSION_3 = 3;
	public static final int DB_VERSION_4 = 4;
	protected Context context;

	public CommonDBHandler(Context context){
    	this.context = context;
	}
	
	/**
	 * SQLiteDatabase.insert returns the new row id or -1 on failure; the long is narrowed to int
	 * here.
	 */
	protected int createRecord(String tableName, ContentValues values) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return (int) db.insert(tableName, null, values);
	}
	/**
	 * A null where clause removes every row in the table.
	 */
	protected void deleteRecord(String tableName) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(tableName, null, null);
		
	}

	/**
	 * Method to release all resources held by cursor
	 */
	protected void releaseResoruces(Cursor cursor) {
		if (cursor != null) {
            cursor.close();
		}		
	}	

	/**
	 * With no where clause this sets the field to the value on every row, and returns the number
	 * of rows changed.
	 */
	protected int updateRecord(String tableName, String fieldName, String value) {
		ContentValues values = new ContentValues();
		values.put(fieldName, value);
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
		return  db.update(tableName, values, null, null);
	}	

	/**
	 * Sorting descending and reading only the first row yields the maximum: rows holding 100, 300
	 * and 200 return 300. The result is 0 when the restaurant has no rows.
	 */
	protected long getLastModifiedTime(int restoId, String tableName) {
		Cursor cursor = null;
		long lastModifiedTime = 0;
		try {
			String sql = "SELECT LAST_MODIFIED_TIME FROM "+tableName+" WHERE RESTAURANT_ID="+restoId;
			sql = sql+" ORDER BY LAST_MODIFIED_TIME DESC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql,null);

			if (cursor.moveToFirst()) {
				lastModifiedTime = cursor.getLong(0);				
			}

		} finally {
			releaseResoruces(cursor);
		}

		return lastModifiedTime;
	}	
	
	// Failures are ignored so the remaining upgrade steps still run
	protected void updradeDB(SQLiteDatabase db, String sql){
		// For example, an ALTER TABLE ADD COLUMN for a column that already exists raises an SQL
		// error that ends here, and nothing tells the caller whether the statement ran.
		try{
			db.execSQL(sql);
		}catch(Throwable t){}
	}	
}
