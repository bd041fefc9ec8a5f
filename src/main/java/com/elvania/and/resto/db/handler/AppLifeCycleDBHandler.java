/*
 * Keeps a time-stamped log of typed messages, appending one row per createAppLifecycleEntry call
 * and reading every row back as LifeCycleData objects. deleteAppLifeCycleData clears the table
 * through deleteRecord.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.LifeCycleData;

import java.util.ArrayList;
import java.util.Date;

public class AppLifeCycleDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "APP_LIFECYCLE_DATA";
    public static final String TABLE_DDL = "CREATE TABLE " +TABLE_NAME + " (" +
                    "_id " +
                    	"INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "MESSAGE " +
                    	"TEXT," +
                    "CREATED_TIME " +
                    	"LONG," +
                    "TYPE " +
                		"TEXT" +
            ")" ;
    
    Context     context = null;

    public AppLifeCycleDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    /**
     * No upgrade steps are defined, so the schema stays as onCreate built it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    public void createAppLifecycleEntry(String message, String type){
    	Date now = new Date();
    	// Stored as milliseconds since the epoch, which getAppLifecycleData turns back into a
    	// Date.
    	long createdTime = now.getTime();

        ContentValues initialValues = new ContentValues();
        initialValues.put("MESSAGE",message);
        initialValues.put("CREATED_TIME",createdTime);
        initialValues.put("TYPE",type);
    	createRecord(TABLE_NAME,initialValues);
    }

    public ArrayList<LifeCycleData> getAppLifecycleData(){
    	ArrayList<LifeCycleData> auditList = new ArrayList<LifeCycleData>();
    	Cursor mCursor = null;
    	try{
	    	String selectQuery = "SELECT * FROM "+TABLE_NAME;
	    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    	mCursor = db.rawQuery(selectQuery,null);
	    	if (mCursor.moveToFirst()) {
	    		do {
	    			LifeCycleData auditData = new LifeCycleData();
	    			// Columns are read by position, matching the DDL order _id, MESSAGE,
	    			// CREATED_TIME. Reordering the DDL would shift these reads, and TYPE is not
	    			// copied.
	    			auditData.setId(mCursor.getInt(0));
	    			auditData.setMessage(mCursor.getString(1));
	    			Date ct = new Date( mCursor.getLong(2)) ;
	    			auditData.setCreatedTime(ct);
	    			auditList.add(auditData);
	    		}while (mCursor.moveToNext()) ;
	    	}
    	}finally {
            releaseResoruces(mCursor);
    	}
    	// An empty table yields an empty list, not null.
    	return auditList; 
    }

    public void deleteAppLifeCycleData() {
		deleteRecord(TABLE_NAME);
	}
}
