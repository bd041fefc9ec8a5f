/*
 * Stores restaurant deployment records in the local SQLite table RESTAURANT_DEPLOYMENT and maps
 * them to and from RestaurantDeploymentData objects. Schema creation and step-by-step column
 * additions run through the onCreate and onUpgrade callbacks. Writes go through
 * ContentValues-based inserts and updates keyed by DEPLOYMENT_ID or RESTAURANT_ID, or through
 * updates that touch every row. Reads build SQL, run it on the shared database from
 * RestaurantAppDataBase, and turn each row into an object with the private cursor mapper. Filtered
 * lists, lookups, city and name summaries, and favourite or credit-enabled subsets are all read
 * this way.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.RestaurantDeploymentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RestDeploymentDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "RESTAURANT_DEPLOYMENT";
	/**
	 * Column defaults for REST_OPEN_STATUS ('Y') and CREDIT_FEATURE ('N') apply only when an
	 * insert leaves the column out; createRecord always supplies both, so a null from the data
	 * object is stored as NULL rather than the default.
	 */
	private static final String TABLE_DDL = "CREATE TABLE RESTAURANT_DEPLOYMENT ("+
											"_id 				INTEGER PRIMARY KEY AUTOINCREMENT," +
											"DEPLOYMENT_ID 		INTEGER," +
											"FACILITY_ID 		INTEGER," +
											"RESTAURANT_ID 		INTEGER," +
											"BUSINESS_TAG 		TEXT," +
											"SERVER_URL 		TEXT," +
											"CITY 				TEXT," +
											"AREA 				TEXT," +
											"FILTERS 			TEXT," +
											"ZIPCODE 			TEXT," +
											"LASTMODIFIED_TIME 	LONG," +
											"LONGITUDE 			DOUBLE," +
											"LATTITUDE 			DOUBLE," +
											"DEL_TYPE_DINEIN 	TEXT," +
											"DEL_TYPE_CARRYOUT 	TEXT," +
											"DEL_TYPE_DELIVERY 	TEXT," +
											"DISTANCE2REST		FLOAT," +
											"CUISINE 			TEXT," +
											"REST_OPEN_STATUS  	TEXT DEFAULT 'Y'," +
											"CREDIT_FEATURE       TEXT DEFAULT 'N'," +
											"REST_USER_ID 	    INTEGER," +
											"STATE 				TEXT," +
											"NEXT_OPEN_TIME		TEXT)";
	public RestDeploymentDBHandler(Context context){
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block adds what a schema version introduced; an install coming from an older
		// version falls through every later block in order, so the checks must stay ascending and
		// independent rather than else-if.
		if(oldVersion < 116){
			db.execSQL(TABLE_DDL);
		}
		
		if(oldVersion < 117){
    		updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN LONGITUDE DOUBLE");
    		updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN LATTITUDE DOUBLE");
    		updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN DEL_TYPE_DINEIN TEXT");
    		updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN DEL_TYPE_CARRYOUT TEXT");
    		updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN DEL_TYPE_DELIVERY TEXT");
    		updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN DISTANCE2REST FLOAT");
    		updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN CUISINE TEXT");
    	}
		
		if(oldVersion < 122){
			updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN REST_OPEN_STATUS TEXT DEFAULT 'Y'");
    	}
		
		if(oldVersion < 124){
			updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN CREDIT_FEATURE TEXT DEFAULT 'N'");
    	}
		
		if(oldVersion < 125){
			updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN NEXT_OPEN_TIME TEXT");
		}
		if(oldVersion < 129){
			updradeDB(db, "ALTER TABLE RESTAURANT_DEPLOYMENT ADD COLUMN STATE TEXT");
		}
		// After any upgrade, whatever the versions, the stored sync time in shared preferences is
		// overwritten with -1.
		updatelastSyncTime(-1);
	}
	
	
	/**
	 * Copies every column except _id, which SQLite assigns, and LASTMODIFIED_TIME is filled from
	 * the last-visited time; the insert itself and the returned value come from the superclass
	 * createRecord.
	 */
	public int createRecord(RestaurantDeploymentData deploymentData) {
		
		ContentValues values = new ContentValues();
		values.put("DEPLOYMENT_ID" , deploymentData.getDeploymentId());
		values.put("FACILITY_ID" , deploymentData.getFacilityId());
		values.put("RESTAURANT_ID" , deploymentData.getRestaurantId());
		values.put("BUSINESS_TAG" , deploymentData.getBusinessTag());
		values.put("SERVER_URL" , deploymentData.getServerUrl());
		values.put("CITY" , deploymentData.getCity());
		values.put("AREA" , deploymentData.getArea());
		values.put("FILTERS" , deploymentData.getFilters());
		values.put("REST_USER_ID" , deploymentData.getRestUserId());
		values.put("ZIPCODE" , deploymentData.getZipcode());
		values.put("LONGITUDE" , deploymentData.getLng());
		values.put("LATTITUDE" , deploymentData.getLat());
		values.put("DEL_TYPE_DINEIN" , deploymentData.getDinIn());
		values.put("DEL_TYPE_CARRYOUT" , deploymentData.getCarryOut());
		values.put("DEL_TYPE_DELIVERY" , deploymentData.getDelivery());
		values.put("DISTANCE2REST" , deploymentData.getDistance2Restaurant());
		values.put("CUISINE" , deploymentData.getCuisines());
		values.put("LASTMODIFIED_TIME" , deploymentData.getLastVisitedTime()); 
		values.put("REST_OPEN_STATUS" , deploymentData.getRestOpenStatus()); 
		values.put("CREDIT_FEATURE" , deploymentData.getCreditFeature()); 
		values.put("NEXT_OPEN_TIME" , deploymentData.getNextOpenTime());
		values.put("STATE" , deploymentData.getState());
		
		return createRecord(TABLE_NAME, values);
		
	}

	/**
	 * Rewrites all rows with this object's DEPLOYMENT_ID and returns how many rows changed, 0 if
	 * none match; LASTMODIFIED_TIME is left out, so a refresh keeps the stored last-visited time.
	 */
	public int updateRestaurantDeploymentData(RestaurantDeploymentData deploymentData) {
		
		ContentValues values = new ContentValues();
		values.put("DEPLOYMENT_ID" , deploymentData.getDeploymentId());
		values.put("FACILITY_ID" , deploymentData.getFacilityId());
		values.put("RESTAURANT_ID" , deploymentData.getRestaurantId());
		values.put("BUSINESS_TAG" , deploymentData.getBusinessTag());
		values.put("SERVER_URL" , deploymentData.getServerUrl());
		values.put("CITY" , deploymentData.getCity());
		values.put("AREA" , deploymentData.getArea());
		values.put("FILTERS" , deploymentData.getFilters());
		values.put("REST_USER_ID" , deploymentData.getRestUserId());
		values.put("ZIPCODE" , deploymentData.getZipcode());
		values.put("LONGITUDE" , deploymentData.getLng());
		values.put("LATTITUDE" , deploymentData.getLat());
		values.put("DEL_TYPE_DINEIN" , deploymentData.getDinIn());
		values.put("DEL_TYPE_CARRYOUT" , deploymentData.getCarryOut());
		values.put("DEL_TYPE_DELIVERY" , deploymentData.getDelivery());
		values.put("DISTANCE2REST" , deploymentData.getDistance2Restaurant());
		values.put("CUISINE" , deploymentData.getCuisines());
		values.put("REST_OPEN_STATUS" , deploymentData.getRestOpenStatus()); 
		values.put("CREDIT_FEATURE" , deploymentData.getCreditFeature()); 
		values.put("NEXT_OPEN_TIME" , deploymentData.getNextOpenTime());
		values.put("STATE" , deploymentData.getState());
				
		String whereClause = "DEPLOYMENT_ID="+deploymentData.getDeploymentId();
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, whereClause, null);
		
	}
	

	/**
	 * Matches on RESTAURANT_ID, not DEPLOYMENT_ID, so every deployment row of that restaurant gets
	 * the same open status and next opening time.
	 */
	public void updateRestOpenStatus(int restaurantId, String restOpenStatus,String nextOpenTime){
		ContentValues values = new ContentValues();
		values.put("REST_OPEN_STATUS" , restOpenStatus);
		values.put("NEXT_OPEN_TIME" , nextOpenTime);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "RESTAURANT_ID="+restaurantId, null);
	}
	
	/**
	 * Clears REST_USER_ID on every row; because the "LV" sort in getRestaurantDeploymentList keeps
	 * only rows with REST_USER_ID > 0, that list is empty (returned as null) until
	 * updateLastVisitedRest marks a row again.
	 */
	public void resetLastVisitedRest() {
		ContentValues values = new ContentValues();
		values.put("REST_USER_ID" , 0);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Sets DISTANCE2REST to 0 on every row, so an "SD" sort returns rows in no defined order until
	 * updateDistance2Rest writes new distances.
	 */
	public void resetDistance2Rest() {
		ContentValues values = new ContentValues();
		values.put("DISTANCE2REST" , 0);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	public void updateDistance2Rest(int restDepId,float distance2Rest) {
		ContentValues values = new ContentValues();
		values.put("DISTANCE2REST" , distance2Rest);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "DEPLOYMENT_ID="+restDepId , null);
	}
	
	/**
	 * Marks one deployment as visited: the time feeds the descending "LV" ordering and a positive
	 * restUserId puts the row into that list.
	 */
	public void updateLastVisitedRest(int restDepId, long lastVisitedTime, int restUserId) {
		ContentValues values = new ContentValues();
		values.put("LASTMODIFIED_TIME" , lastVisitedTime);
		values.put("REST_USER_ID" , restUserId);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "DEPLOYMENT_ID="+restDepId , null);
	}
	
	/**
	 * Builds one query from the optional filters, which are combined with AND. Example:
	 * restaurantId 5, searchText "pizza", cuisines {"Thai"}, orderTypes {"D","H"}, sortBy "SD"
	 * gives "... WHERE 1=1 AND RESTAURANT_ID=5 AND (BUSINESS_TAG LIKE ? OR ... AREA LIKE ?) AND
	 * (CUISINE LIKE ?) AND (DEL_TYPE_DINEIN='Y' OR DEL_TYPE_DELIVERY='Y') ORDER BY DISTANCE2REST
	 * ASC". The arguments are five "%pizza%" and one "%Thai%". Returns null, not an empty list,
	 * when no row matches.
	 */
	public ArrayList<RestaurantDeploymentData> getRestaurantDeploymentList(int restaurantId, String searchText,Set<String> cuisions,Set<String> orderTypes,String sortBy){
    	
		Cursor cursor = null;
		ArrayList<RestaurantDeploymentData> restList = null;
		String sql = "";
		// user-supplied search values are bound as arguments, not concatenated
		ArrayList<String> sqlArgs = new ArrayList<String>();
		try {
			
			// "1=1" lets every later condition start with " AND " whether or not an earlier one
			// was added.
			sql = "SELECT * FROM RESTAURANT_DEPLOYMENT WHERE 1=1 ";
			
			// Zero or a negative id means no restaurant filter.
			if(restaurantId > 0){
				sql = sql + " AND RESTAURANT_ID="+restaurantId;
			}
			
			if(!AndroidAppUtil.isBlank(searchText)){
				sql = sql + " AND (BUSINESS_TAG LIKE ? OR FILTERS LIKE ? OR CITY LIKE ? OR ZIPCODE LIKE ? OR AREA LIKE ?)";
				String likeText = "%"+searchText+"%";
				// Five placeholders in the clause above need five arguments, all the same
				// substring pattern; the count and order must match the placeholders or the bind
				// fails.
				for(int i = 0; i < 5; i++){
					sqlArgs.add(likeText);
				}
			}
			
			// Cuisines are ORed together: a row matches if its CUISINE text contains any selected
			// value. Arguments are added in the set's iteration order, the same order the
			// placeholders are written.
			if(cuisions != null && cuisions.size() > 0){
				StringBuilder cuisionsBuilder = new StringBuilder();
				boolean FIRST = true;
				for(String cuisionFilter:cuisions){
					if(FIRST){
						cuisionsBuilder.append("CUISINE LIKE ?");
					}
					else {
						cuisionsBuilder.append(" OR CUISINE LIKE ?");
					}
					sqlArgs.add("%"+cuisionFilter+"%");
					FIRST = false;
				}
				sql = sql + " AND ("+cuisionsBuilder.toString()+")";
			}
			
			String orderType = "";
			// Codes "D", "T" and "H" select dine-in, carry-out and delivery, each requiring its
			// flag to be 'Y'; several codes are ORed, so a row offering any selected type matches.
			if(orderTypes != null && orderTypes.size() > 0){
				
				if(orderTypes.contains("D")){
					orderType = "DEL_TYPE_DINEIN='Y'";
				}
				
				if(orderTypes.contains("T")){
					if(AndroidAppUtil.isBlank(orderType)) orderType = "DEL_TYPE_CARRYOUT='Y'";
					else orderType = orderType + " OR DEL_TYPE_CARRYOUT='Y'";
				}
				
				if(orderTypes.contains("H")){
					if(AndroidAppUtil.isBlank(orderType)) orderType = "DEL_TYPE_DELIVERY='Y'";
					else orderType = orderType + " OR DEL_TYPE_DELIVERY='Y'";
				}
				
				sql = sql + " AND (" + orderType +")";
			} 
			
			if("SD".equalsIgnoreCase(sortBy)){
				sql = sql + " ORDER BY DISTANCE2REST ASC";
			}
			else if("LV".equalsIgnoreCase(sortBy)){
				// "LV" both filters and sorts: the extra AND keeps only rows with a positive
				// REST_USER_ID and puts the most recently visited first. It must come before ORDER
				// BY, which is why it is appended here.
				sql = sql + " AND REST_USER_ID > 0 ORDER BY LASTMODIFIED_TIME DESC";
			}
			else{
				// Any other sortBy, including null, sorts by name.
				sql = sql + " ORDER BY BUSINESS_TAG ASC";
			}
			 
			cursor = RestaurantAppDataBase.getDatabase().rawQuery( sql, sqlArgs.toArray(new String[0]) );		
			
			// The list is created only once a first row exists, so callers must handle a null
			// result.
			if (cursor.moveToFirst()) {
				restList = new ArrayList<RestaurantDeploymentData>();
				do {
					restList.add(getRestaurantDeploymentData(cursor));
				} while (cursor.moveToNext());
			}  
			
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return restList;
	}
	
    /**
     * Returns the first row with this DEPLOYMENT_ID, or null when none exists.
     */
    public RestaurantDeploymentData  getRestaurantDeploymentData(int restaurantDeplomentId){
    	
		Cursor cursor = null;
		RestaurantDeploymentData deployData = null;
		try {
			
			String sql = "SELECT * FROM RESTAURANT_DEPLOYMENT WHERE DEPLOYMENT_ID="+restaurantDeplomentId;
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery( sql, null );		
			
			if (cursor.moveToFirst()) {
				deployData = getRestaurantDeploymentData(cursor);
			} 
			
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return deployData;
	}
    
    
    /**
     * GROUP BY yields one row per distinct city, so the list has no duplicates; rows with a NULL
     * city add a single null entry. Empty table gives an empty list, not null.
     */
    public ArrayList<String> getAvailableCityList(){
    	
		Cursor cursor = null;
		ArrayList<String> cityList = new ArrayList<String>();
		try {
			
			String sql = "SELECT CITY FROM RESTAURANT_DEPLOYMENT GROUP BY CITY";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery( sql, null );		
			
			if (cursor.moveToFirst()) {
				do {
					cityList.add(cursor.getString(0));
				} while (cursor.moveToNext());
			} 
			
		} finally{
			if(cursor != null) cursor.close();
		}

		return cityList;
	}
    
    /**
     * Maps RESTAURANT_ID to BUSINESS_TAG; several deployments of one restaurant collapse to one
     * entry, and with no ORDER BY which row's name wins is not fixed.
     */
    public Map<Integer, String> getRestaurantNameMap(){
    	
		Cursor cursor = null;
		Map<Integer, String> restingMap = new HashMap<Integer, String>();
		
		try {
			String sql = "SELECT RESTAURANT_ID,BUSINESS_TAG FROM RESTAURANT_DEPLOYMENT";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery( sql, null );
				
			if (cursor.moveToFirst()) {
				do {
					int restaurantId = cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID"));
					String businessTag = cursor.getString(cursor.getColumnIndex("BUSINESS_TAG"));
					restingMap.put(restaurantId, businessTag);
				} while (cursor.moveToNext());
			} 
			
		} finally{
			if(cursor != null) cursor.close();
		}

		return restingMap;
	}
    
    /**
     * True when the table holds at least one row; LIMIT 1 keeps the check from reading the whole
     * table.
     */
    public boolean isMasterAppRestAvailable(){
    	
		Cursor cursor = null;
		boolean restDBAvailable = false;
		try {
			
			String sql = "SELECT * FROM RESTAURANT_DEPLOYMENT LIMIT 1";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery( sql, null );		
			
			if (cursor.moveToFirst()) {
				restDBAvailable = true;
			}  
			
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return restDBAvailable;
	}
    
    public long getLastModifiedTime(int restaurantId) {
    	return super.getLastModifiedTime(restaurantId, TABLE_NAME);
    }
    
    /**
     * Removes every row; _id values keep rising afterwards because AUTOINCREMENT does not reuse
     * them.
     */
    public void deleteRestaurantDeploymentList(){
    	RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
    }
    
    /**
     * Reads each column by name, so it works for "SELECT *" and for the "RD.*" join alike; the
     * organization id is always set to the constant 2 rather than read from the row. The cursor
     * must already be on a row, and its position is left unchanged.
     */
    private RestaurantDeploymentData getRestaurantDeploymentData(Cursor cursor){
    	
    	RestaurantDeploymentData deploymentData = new RestaurantDeploymentData();
    	deploymentData.setAppDeploymentId(cursor.getInt(cursor.getColumnIndex("_id")));
    	deploymentData.setDeploymentId(cursor.getInt(cursor.getColumnIndex("DEPLOYMENT_ID")));
    	deploymentData.setOrgnizationId(2);
    	deploymentData.setFacilityId(cursor.getInt(cursor.getColumnIndex("FACILITY_ID")));
    	deploymentData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
    	deploymentData.setBusinessTag(cursor.getString(cursor.getColumnIndex("BUSINESS_TAG")));
    	deploymentData.setServerUrl(cursor.getString(cursor.getColumnIndex("SERVER_URL")));
    	deploymentData.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
    	deploymentData.setArea(cursor.getString(cursor.getColumnIndex("AREA")));
    	deploymentData.setFilters(cursor.getString(cursor.getColumnIndex("FILTERS")));
    	deploymentData.setRestUserId(cursor.getInt(cursor.getColumnIndex("REST_USER_ID")));
    	deploymentData.setZipcode(cursor.getString(cursor.getColumnIndex("ZIPCODE")));
    	deploymentData.setLng(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
    	deploymentData.setLat(cursor.getDouble(cursor.getColumnIndex("LATTITUDE")));
    	deploymentData.setDinIn(cursor.getString(cursor.getColumnIndex("DEL_TYPE_DINEIN")));
    	deploymentData.setCarryOut(cursor.getString(cursor.getColumnIndex("DEL_TYPE_CARRYOUT")));
    	deploymentData.setDelivery(cursor.getString(cursor.getColumnIndex("DEL_TYPE_DELIVERY"))); 
    	deploymentData.setDistance2Restaurant(cursor.getFloat(cursor.getColumnIndex("DISTANCE2REST"))); 
    	deploymentData.setCuisines(cursor.getString(cursor.getColumnIndex("CUISINE"))); 
    	deploymentData.setRestOpenStatus(cursor.getString(cursor.getColumnIndex("REST_OPEN_STATUS"))); 
    	deploymentData.setCreditFeature(cursor.getString(cursor.getColumnIndex("CREDIT_FEATURE"))); 
    	deploymentData.setNextOpenTime(cursor.getString(cursor.getColumnIndex("NEXT_OPEN_TIME"))); 
    	deploymentData.setState(cursor.getString(cursor.getColumnIndex("STATE"))); 		
		return deploymentData;
 	}
    
    /**
     * Writes synchronously with commit, so the value is stored before this returns; it is called
     * at the end of onUpgrade.
     */
    public void updatelastSyncTime(long lastSyncTime){
    	SharedPreferences prefs = context.getSharedPreferences("iMenu4u",android.content.Context.MODE_PRIVATE );
  		SharedPreferences.Editor editor = prefs.edit();
  		
  		editor.putLong("lastCyncTime", lastSyncTime);
  		editor.commit();
    }
    
    
    /**
     * Inner join keeps only deployments whose RESTAURANT_ID is in RESTAURANT_FAVOURITE; a
     * restaurant with several deployments yields one object per deployment. Returns null when
     * nothing matches.
     */
    public ArrayList<RestaurantDeploymentData> getFavouriteRestList (){
    	Cursor cursor = null;
		ArrayList<RestaurantDeploymentData> restList=null;
		String sql ="";
		try{
			    sql = "SELECT RD.* FROM RESTAURANT_DEPLOYMENT AS RD JOIN RESTAURANT_FAVOURITE AS RF ON RD.RESTAURANT_ID = RF.RESTAURANT_ID";
			    cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			    if(cursor.moveToFirst()){
			    	restList = new ArrayList<RestaurantDeploymentData>();
					do {
						
						restList.add(getRestaurantDeploymentData(cursor));
					} while (cursor.moveToNext());
				}
		}finally{
			releaseResoruces(cursor);
		}

    	return restList;
    }
    
    
	/**
	 * Returns every row whose CREDIT_FEATURE is exactly 'Y' as full objects; unlike the favourites
	 * and filtered lists, the result is an empty list rather than null when nothing matches.
	 */
	public ArrayList<RestaurantDeploymentData> getCreditSupportedRestNames(){
    	
    	String sql ="";
		ArrayList<RestaurantDeploymentData> restList=new ArrayList<RestaurantDeploymentData>();
		Cursor cursor = null;
		try{
			    sql = "SELECT  * from RESTAURANT_DEPLOYMENT WHERE CREDIT_FEATURE='Y'";
			    cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			    if(cursor.moveToFirst()){
					do {
						restList.add(getRestaurantDeploymentData(cursor));
					} while (cursor.moveToNext());
				}
		}finally{
			if(cursor != null) cursor.close();
		}
    	return restList;
    }

}
