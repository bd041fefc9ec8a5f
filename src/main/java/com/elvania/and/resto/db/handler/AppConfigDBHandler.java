/*
 * Keeps the app's configuration as a row in one SQLite table: organization and facility ids, login
 * details, feature flags, payment processor settings and upgrade values. onCreate builds the table
 * with every current column, and onUpgrade adds the columns that older schema versions lack, so
 * new and upgraded databases end up with the same columns. getAppConfig reads the first row into
 * an AppConfig, and createAppConfig inserts a row through createRecord. The update methods rewrite
 * chosen columns through update with a null where clause, which changes every row in the table.
 * Reads and most writes use the database returned by RestaurantAppDataBase.getDatabase(), not a
 * handle kept by this class.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.AppConfig;

public class AppConfigDBHandler extends CommonDBHandler {
	
	/**
	 * Table name shared by the DDL, the ALTER statements, the select and every update below.
	 */
	public static final String TABLE_NAME = "APP_CONFIG_DATA";
	
	/**
	 * Full current schema, run only for a new database. A column added here must also get an ALTER
	 * statement in onUpgrade under a new version threshold. Otherwise upgraded databases lack it,
	 * and lookups by that column name in getAppConfig fail. There is no key or unique constraint,
	 * so the schema itself does not stop the table from holding several rows. The tabs are plain
	 * whitespace in SQL.
	 */
	public static final String TABLE_DDL = 
		"CREATE TABLE "+TABLE_NAME+" ("+
	    "ORGANIZATION_ID \t\t\tINTEGER," +
	    "FACILITY_ID \t\t\t\tINTEGER," +
		"DATE_FORMAT \t\t\t\tTEXT," +
		"TIMEZONE \t\t\t\tTEXT," +
	    "USER_LOGIN_ID \t\t\tTEXT," +
	    "USER_LOGIN_PASSWORD \t\tTEXT," +
	    "CURRENT_LOGIN_PERSON_ID \tINTEGER," +
	    "FACILITY_NAME \t\t\tTEXT," +
	    "GCM_APP_REG_ID \t\t\tTEXT," +
	    "TIP \t\t\t\t\t\tTEXT," +
	    "DEBUG_MODE\t\t\t\tTEXT," +
	    "TAX \t\t\t\t\t\tFLOAT," +
	    "CATERING_SUPPORT \t\tTEXT," +
	    "URL_OFFLINE_SUPPORT \t\tTEXT," +
	    "FEATURE_ORDER \t\t\tTEXT," +
	    "FEATURE_COUPON \t\t\tTEXT," +
	    "FEATURE_FUNDRAISER \t\tTEXT," +
	    "FEATURE_LOYALTIPOINT \tTEXT," +
	    "FEATURE_COMMUNICATION \tTEXT," +
	    "FEATURE_ORDER_NOTES  \tTEXT," +
	    "FEATURE_ORDER_COMMENTS  \tTEXT," +
	    "FEATURE_PAYMENT_GATEWAY \tTEXT," +
	    "FEATURE_BUFFET\t\t\tTEXT," +
	    "APP_CONFIG_URL  \t\t\tTEXT," +
	    "FEATURE_WIFI\t\t\t\tTEXT," +
	    "FEATURE_REFERRAL\t\t\tTEXT," +
	    "LAST_SYNC_TIME\t\t\tLONG," +
	    "ADHOC_PUBLIC_KEY\t\t\tTEXT," +
	    "ADHOC_PAYMENT_PROCESSOR\tTEXT," +
	    "MASTER_BUY_GIFTCARD_FEATURE\tTEXT," +
	    "FORCE_UPGRADE_VERSION_CODE\tINTEGER," +
	    "CURRENCY_TYPE \t\t\tTEXT)";
	
	
	
	/**
	 * Only passes the context up to CommonDBHandler.
	 */
	public AppConfigDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the table in its final form, so onUpgrade's ALTER statements are not run for a
		// new install.
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block checks oldVersion against a rising threshold and is not exclusive, so an old
		// database runs every block it has not yet passed. For example, upgrading from 110 skips
		// the 100–104 blocks and runs only the 111, 115, 125 and 126 blocks, adding five columns.
		// Blocks must stay in ascending order, and a shipped block should not be edited, since
		// databases that already passed it will never run it again.
		if(oldVersion < 100){
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CATERING_SUPPORT TEXT";
			// Each ALTER statement is handed to updradeDB one at a time; a table can only gain one
			// column per ADD COLUMN statement.
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN URL_OFFLINE_SUPPORT TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_ORDER TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_COUPON TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_FUNDRAISER TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_LOYALTIPOINT TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_COMMUNICATION TEXT";
			updradeDB(db, ddl);
		}
		if(oldVersion < 101){
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_ORDER_NOTES TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_ORDER_COMMENTS TEXT";
			updradeDB(db, ddl);
		}
		if(oldVersion < 102){
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN APP_CONFIG_URL TEXT";
			updradeDB(db, ddl);
		}
		if(oldVersion < 103){
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_PAYMENT_GATEWAY TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_BUFFET TEXT";
			updradeDB(db, ddl);
		}
		if(oldVersion < 104){
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_WIFI TEXT";
			updradeDB(db, ddl);
		}

		// There is no block for versions 105 to 110, so an upgrade from any of those runs only
		// this block and the later ones.
		if(oldVersion < 111){
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FEATURE_REFERRAL TEXT";
			updradeDB(db, ddl);
		}
		
		if(oldVersion < 115){
			// In SQLite the declared type LONG has no INT in its name, so the column gets numeric
			// affinity rather than integer affinity.
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LAST_SYNC_TIME LONG";
			updradeDB(db, ddl);
		}
		
		if(oldVersion < 125){
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ADHOC_PUBLIC_KEY TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ADHOC_PAYMENT_PROCESSOR TEXT";
			updradeDB(db, ddl);
		}
		if(oldVersion < 126){
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN MASTER_BUY_GIFTCARD_FEATURE TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FORCE_UPGRADE_VERSION_CODE INTEGER";
			updradeDB(db, ddl);
		}
	}

	/**
	 * Returns null when the table has no rows, so callers must handle a missing configuration.
	 * With more than one row, only the row the cursor returns first is read, since the select has
	 * no ORDER BY.
	 */
	public AppConfig getAppConfig() {
		Cursor mCursor = null;
		AppConfig appConfig = null;
		try {
			String selectQuery = "SELECT * FROM "+TABLE_NAME;

			mCursor = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			// moveToFirst is false on an empty result, which leaves appConfig null.
			if (mCursor.moveToFirst()) {
				appConfig = new AppConfig();
				// Each column index is looked up by name, so the order of columns in the DDL or in
				// the ALTER history does not matter here.
				appConfig.setOrganizationId(mCursor.getInt(mCursor.getColumnIndex("ORGANIZATION_ID")));
				appConfig.setFaciltyId(mCursor.getInt(mCursor.getColumnIndex("FACILITY_ID")));
				appConfig.setUserLoginId(mCursor.getString(mCursor.getColumnIndex("USER_LOGIN_ID")));
				appConfig.setUserLoginPassword(mCursor.getString(mCursor.getColumnIndex("USER_LOGIN_PASSWORD")));
				appConfig.setCurrentLoginPersonId(mCursor.getInt(mCursor.getColumnIndex("CURRENT_LOGIN_PERSON_ID")));
				appConfig.setFacilityName(mCursor.getString(mCursor.getColumnIndex("FACILITY_NAME")));
				appConfig.setGcmAppRegId(mCursor.getString(mCursor.getColumnIndex("GCM_APP_REG_ID")));
				appConfig.setDebugMode(mCursor.getString(mCursor.getColumnIndex("DEBUG_MODE")));
				appConfig.setCateringSupport(mCursor.getString(mCursor.getColumnIndex("CATERING_SUPPORT")));
				appConfig.setUrlOfflineSupport(mCursor.getString(mCursor.getColumnIndex("URL_OFFLINE_SUPPORT")));
				appConfig.setFeatureOrder(mCursor.getString(mCursor.getColumnIndex("FEATURE_ORDER")));
				appConfig.setFeatureCoupon(mCursor.getString(mCursor.getColumnIndex("FEATURE_COUPON")));
				appConfig.setFeatureFundRaiser(mCursor.getString(mCursor.getColumnIndex("FEATURE_FUNDRAISER")));
				appConfig.setFeatureLoyaltyPoint(mCursor.getString(mCursor.getColumnIndex("FEATURE_LOYALTIPOINT")));
				appConfig.setFeatureCommunication(mCursor.getString(mCursor.getColumnIndex("FEATURE_COMMUNICATION")));
				appConfig.setFeatureOrderNotes(mCursor.getString(mCursor.getColumnIndex("FEATURE_ORDER_NOTES")));
				appConfig.setFeatureOrderComment(mCursor.getString(mCursor.getColumnIndex("FEATURE_ORDER_COMMENTS")));
				appConfig.setAppConfigURL(mCursor.getString(mCursor.getColumnIndex("APP_CONFIG_URL")));
				appConfig.setFeaturePaymentGateway(mCursor.getString(mCursor.getColumnIndex("FEATURE_PAYMENT_GATEWAY")));
				appConfig.setFeatureBuffet(mCursor.getString(mCursor.getColumnIndex("FEATURE_BUFFET")));
				appConfig.setFeatureWifi(mCursor.getString(mCursor.getColumnIndex("FEATURE_WIFI")));
				appConfig.setFeatureRefferal(mCursor.getString(mCursor.getColumnIndex("FEATURE_REFERRAL")));
				appConfig.setAdhocPaymentPublishableKey(mCursor.getString(mCursor.getColumnIndex("ADHOC_PUBLIC_KEY")));
				appConfig.setAdhocPaymentProcessor(mCursor.getString(mCursor.getColumnIndex("ADHOC_PAYMENT_PROCESSOR")));
				appConfig.setMasterBuyGiftCardFeature(mCursor.getString(mCursor.getColumnIndex("MASTER_BUY_GIFTCARD_FEATURE")));
				appConfig.setMasterForceUpgradeVerCode(mCursor.getInt(mCursor.getColumnIndex("FORCE_UPGRADE_VERSION_CODE")));
			}
		} finally {
			// Runs even if a column lookup throws, so the cursor is always handed back to
			// releaseResoruces.
			releaseResoruces(mCursor);
		}
		return appConfig;
	}
	
	/**
	 * Inserts a new row without checking for an existing one. Calling it twice leaves two rows,
	 * and getAppConfig then reads whichever row comes first.
	 */
	public void createAppConfig(AppConfig data) {
		ContentValues values = new ContentValues();
		values.put("ORGANIZATION_ID", data.getOrganizationId());
		values.put("FACILITY_ID", data.getFaciltyId());
		values.put("USER_LOGIN_ID", data.getUserLoginId());
		values.put("USER_LOGIN_PASSWORD", data.getUserLoginPassword());
		values.put("CURRENT_LOGIN_PERSON_ID", data.getCurrentLoginPersonId());
		values.put("FACILITY_NAME",data.getFacilityName());
		values.put("GCM_APP_REG_ID",data.getGcmAppRegId());
		values.put("DEBUG_MODE",data.getDebugMode());
		values.put("CATERING_SUPPORT", data.getCateringSupport());
		values.put("URL_OFFLINE_SUPPORT", data.getUrlOfflineSupport());
		values.put("FEATURE_ORDER", data.getFeatureOrder());
		values.put("FEATURE_COUPON", data.getFeatureCoupon());
		values.put("FEATURE_FUNDRAISER", data.getFeatureFundRaiser());
		values.put("FEATURE_LOYALTIPOINT", data.getFeatureLoyaltyPoint());
		values.put("FEATURE_COMMUNICATION", data.getFeatureCommunication());
		values.put("FEATURE_ORDER_NOTES", data.getFeatureOrderNotes());
		values.put("FEATURE_ORDER_COMMENTS", data.getFeatureOrderComment());
		values.put("APP_CONFIG_URL", data.getAppConfigURL());
		values.put("FEATURE_PAYMENT_GATEWAY", data.getFeaturePaymentGateway());
		values.put("FEATURE_BUFFET", data.getFeatureBuffet());
		values.put("FEATURE_WIFI", data.getFeatureWifi());
		values.put("FEATURE_REFERRAL", data.getFeatureRefferal());
		values.put("FEATURE_REFERRAL", data.getFeatureRefferal());
		values.put("ADHOC_PUBLIC_KEY", data.getAdhocPaymentPublishableKey());
		values.put("ADHOC_PAYMENT_PROCESSOR", data.getAdhocPaymentProcessor());
		values.put("MASTER_BUY_GIFTCARD_FEATURE", data.getMasterBuyGiftCardFeature());
		values.put("FORCE_UPGRADE_VERSION_CODE", data.getMasterForceUpgradeVerCode());
		// createRecord receives the table name and the filled ContentValues; only the columns put
		// above are set in the new row.
		createRecord(TABLE_NAME, values);
	}
	
	/**
	 * Writes the login id, password, person id and debug mode together. With no where clause,
	 * every row in the table is changed.
	 */
	public void updateUserConfigData(int currentLoginPersonId, String userId, String pwd, String debugMode) {
		// updating row
		ContentValues values = new ContentValues();
		values.put("USER_LOGIN_ID", userId);
		values.put("USER_LOGIN_PASSWORD", pwd);
		values.put("CURRENT_LOGIN_PERSON_ID", currentLoginPersonId);
		values.put("DEBUG_MODE", debugMode);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Changes only the login id, leaving the password and person id as they were.
	 */
	public void updateUserLoginId(String userLoginId) {
		// updating row
		ContentValues values = new ContentValues();
		values.put("USER_LOGIN_ID", userLoginId);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Rewrites the feature flag columns and ADHOC_PUBLIC_KEY from a fetched AppConfig. It leaves
	 * the ids, login fields, APP_CONFIG_URL, ADHOC_PAYMENT_PROCESSOR and the master settings
	 * unchanged.
	 */
	public void updateTechnicalProperties(AppConfig data) {
		ContentValues values = new ContentValues();
		values.put("CATERING_SUPPORT", data.getCateringSupport());
		values.put("URL_OFFLINE_SUPPORT", data.getUrlOfflineSupport());
		values.put("FEATURE_ORDER", data.getFeatureOrder());
		values.put("FEATURE_COUPON", data.getFeatureCoupon());
		values.put("FEATURE_FUNDRAISER", data.getFeatureFundRaiser());
		values.put("FEATURE_LOYALTIPOINT", data.getFeatureLoyaltyPoint());
		values.put("FEATURE_COMMUNICATION", data.getFeatureCommunication());
		values.put("FEATURE_ORDER_NOTES", data.getFeatureOrderNotes());
		values.put("FEATURE_ORDER_COMMENTS", data.getFeatureOrderComment());
		values.put("FEATURE_PAYMENT_GATEWAY", data.getFeaturePaymentGateway());
		values.put("FEATURE_BUFFET", data.getFeatureBuffet());
		values.put("FEATURE_WIFI", data.getFeatureWifi());
		values.put("FEATURE_REFERRAL", data.getFeatureRefferal());
		values.put("ADHOC_PUBLIC_KEY", data.getAdhocPaymentPublishableKey());
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Single-column update applied to all rows.
	 */
	public void updateDebugMode(String debugMode) {
		// updating row
		ContentValues values = new ContentValues();
		values.put("DEBUG_MODE", debugMode);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Clears the login by writing empty strings and 0, not null. Code that reads these fields back
	 * sees "" and 0 after a reset. Facility, feature and payment columns stay as they were.
	 */
	public void resetUserData() {
		ContentValues values = new ContentValues();
		values.put("USER_LOGIN_ID", "");
		values.put("USER_LOGIN_PASSWORD", "");
		values.put("CURRENT_LOGIN_PERSON_ID", 0);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
		
	}

	/**
	 * Delegates to CommonDBHandler.updateRecord with one column and its new value, unlike the
	 * other setters that build ContentValues here.
	 */
	public void changeUserPassword(String newPassword) {
		updateRecord(TABLE_NAME, "USER_LOGIN_PASSWORD", newPassword);		
	}
	
	/**
	 * Always overwrites both ids. The URL column is changed only when url is not blank: for
	 * example, changeAppConfig(5, 9, "") sets ORGANIZATION_ID 5 and FACILITY_ID 9 and keeps the
	 * stored APP_CONFIG_URL.
	 */
	public void changeAppConfig(int orgId, int faciltyId, String url) {
		ContentValues values = new ContentValues();
		values.put("ORGANIZATION_ID", orgId);
		values.put("FACILITY_ID", faciltyId);
		if(!AndroidAppUtil.isBlank(url)){
			values.put("APP_CONFIG_URL", url);
		}
		
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	public void updateCurrentLoginPersonId(int personId) {
		ContentValues values = new ContentValues();
		values.put("CURRENT_LOGIN_PERSON_ID", personId);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Same single-column path as changeUserPassword, through updateRecord.
	 */
	public void updateFacilityName(String facilityName) {
		updateRecord(TABLE_NAME, "FACILITY_NAME", facilityName);
	}
	/**
	 * Replaces the stored registration id in every row; a null argument is written as a null
	 * value.
	 */
	public void updateGCMAppRegId(String appRegId) {
		ContentValues values = new ContentValues();
		values.put("GCM_APP_REG_ID", appRegId);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Key and processor are written together, so a caller changing one must pass the current value
	 * of the other.
	 */
	public void updateAdhocPublishableKey(String key, String paymentProcessor) {
		ContentValues values = new ContentValues();
		values.put("ADHOC_PUBLIC_KEY", key);
		values.put("ADHOC_PAYMENT_PROCESSOR", paymentProcessor);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Sets both master columns read back by getAppConfig through setMasterBuyGiftCardFeature and
	 * setMasterForceUpgradeVerCode.
	 */
	public void updateMasterAppProp(String mBuyGCFeature, int mForceUpgrdeVerCode) {
		ContentValues values = new ContentValues();
		values.put("MASTER_BUY_GIFTCARD_FEATURE", mBuyGCFeature);
		values.put("FORCE_UPGRADE_VERSION_CODE", mForceUpgrdeVerCode);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}


}
