/*
 * Keeps one local SQLite table of per-restaurant settings and converts each row to and from a
 * RestaurantData object. onCreate builds the table at its newest shape from TABLE_DDL. onUpgrade
 * brings an older table to the same shape by adding columns in version steps, then zeroes the
 * stored tech-property time on every row. createRestaurantRecord inserts a new row, and
 * updateTechnicalProperties and updateRestaurantInfo between them rewrite every column but _id and
 * RESTAURANT_ID of an existing one. Reads use SELECT * and go through getRestoObject, so the DDL,
 * the upgrade steps, the write maps and that reader must all name the same columns.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.RestaurantData;

import java.util.ArrayList;

/**
 * Relies on CommonDBHandler for createRecord, updradeDB, releaseResoruces and the two-argument
 * getLastModifiedTime. This subclass adds the table definition, its upgrade steps and the
 * column-by-column mapping for RestaurantData.
 */
public class RestaurantDBHandler  extends CommonDBHandler{

	/**
	 * Full schema for a new install. Every column added in onUpgrade must also appear here with
	 * the same type; otherwise a freshly created table and an upgraded one would differ, and
	 * getRestoObject would fail on whichever lacks a column. RESTAURANT_ID has no UNIQUE
	 * constraint, so several rows may share one restaurant id; _id is the only key.
	 * SHOW_MENUIMAGES and SHOW_CLOSING_DEALS_POPUP default to 'Y' only when an insert leaves them
	 * out.
	 */
	private static final String TABLE_DDL = "CREATE TABLE RESTAURANT_DATA ("+
			 									"_id 							INTEGER PRIMARY KEY AUTOINCREMENT," +
											 	"RESTAURANT_ID 				INTEGER," +
			 									"RESTAURANT_NAME 				TEXT," +
			 									"ADDRESS_LINE1				TEXT," +
			 									"ADDRESS_LINE2 				TEXT," +
			 									"ZIP_CODE 					INTEGER," +
			 									"PHONE_NO						TEXT," +
			 									"EMAIL_ID 					TEXT," +
												"LATITUDE 					DOUBLE," +
												"LONGITUDE 					DOUBLE," +
												"DATE_FORMAT 					TEXT," +
												"TIMEZONE 					TEXT," +
												"TIP 							TEXT," +
												"TAX 							FLOAT," +		
												"CURRENCY_TYPE 				TEXT," +			
												"SHOW_MENUIMAGES 				TEXT DEFAULT 'Y'," +						
												"MINIMUM_DEL_AMOUNT 			FLOAT," +
												"DELIVERY_CHARGES 			FLOAT," +
												"CATERING_SUPPORT 			TEXT," +
												"URL_OFFLINE_SUPPORT 			TEXT," +
												"FEATURE_ORDER 				TEXT," +
												"FEATURE_COUPON 				TEXT," +
												"FEATURE_FUNDRAISER 			TEXT," +
												"FEATURE_LOYALTIPOINT 		TEXT," +
												"FEATURE_COMMUNICATION 		TEXT," +
												"DELIVERY_OPTION_DINEIN 		TEXT," +
												"DELIVERY_OPTION_CARRYOUT 	TEXT," +
												"DELIVERY_OPTION_DELIVERY		TEXT," +
												"ALLOWABLE_ZIP_CODES 			TEXT," +
												"ORDER_PICKUP_TIME  			INTEGER," +
												"ORDER_DINEIN_TIME  			INTEGER," +
												"MAX_TIP_AMOUNT  				FLOAT," +
												"FEATURE_ORDER_NOTES  		TEXT," +
												"FEATURE_ORDER_COMMENTS  		TEXT," +
												"FEATURE_PAYMENT_GATEWAY 		TEXT," +
												"RESTAURANT_REVIEW_URL  		TEXT," +
												"BUFFET_SUPPORT  				TEXT," +
												"BUFFET_BTN_NAME  			TEXT," +
												"BUFFET_BTN_ALERT  			TEXT," +
												"TECH_PROP_LAST_MODIFIED_TIME LONG," +
												"CURR_ANDROID_APP_VERSION  	TEXT," +
												"ANDROID_APP_URL  			TEXT," +
												"ALLOW_COUPON_AND_LOYALTIPOINTS	TEXT," +
												"PAYMENT_CONFIG				TEXT," +
												"PAYMENT_PUBLISHERKEY 		TEXT," +
												"BUFFET_LINE1					TEXT," +
												"BUFFET_LINE2					TEXT," +
												"BUFFET_LINE3					TEXT," +
												"BUFFET_IMAGE1				TEXT," +
												"BUFFET_IMAGE2				TEXT," +
												"BUFFET_IMAGE3				TEXT," +
												"FEATURE_BUFFET				TEXT," +
												"FEATURE_WIFI					TEXT," +
												"WIFI_SSID					TEXT," +
												"WIFI_SECURITY_MODE			TEXT," +
												"WIFI_PASSWORD				TEXT," +
												"WIFI_MODE					TEXT," + 
												"PAYMENT_PROCESSOR			TEXT," +
												"THIRD_PARTY_DELIVERY_URL		TEXT," +
												"DEFAULT_VEG_NONVEG			TEXT," +
												"VEG_NONVEG_INDICATOR			TEXT," +
												"CARD_CONV_FEES				TEXT," +
												"TEST_MODE					TEXT," +
												"FACEBOOK_PAGE_URL			TEXT," +
												"IOS_APP_URL					TEXT," +
												"REFERRAL_BENEFITS			TEXT," +
												"FEATURE_REFERRAL				TEXT," +
												"REFERRAL_CUST_DISC  			FLOAT," +
												"REFERRAL_CUST_FRND_DISC  		FLOAT," +
												"REFERRAL_BENEFITS_TYPE  		TEXT," +
												"REFERRAL_MSG  				TEXT," +
												"REFERRAL_ENDDATE  			LONG," +
												"RESTAURANT_WSITE_URL  		TEXT," +
												"ONLY_TODAYS_ORDER  			TEXT," +
												"PAYMENT_MODE  				TEXT," +
												"EARN_LOYALTIPOINTS_WITHCOUPON	TEXT," +
												"FACEBOOK_SHARE_URL  			TEXT," +
												"FACEBOOK_SHARE_TEXT  		TEXT," +
												"PAYMENT_OPTION_FOR_DINEIN  	TEXT," +
												"PAYMENT_OPTION_FOR_CARRYOUT 	TEXT," +
												"PAYMENT_OPTION_FOR_DELIVERY 	TEXT," +
												"SUSPEND_ORDER 				TEXT," +
												"SUSPEND_ORDER_REASONS 		TEXT," +
												"DEL_DISTANCE_UNIT 			TEXT," +
												"SHOW_DEL_TYPE_ICONS 			TEXT," +
												"FORCED_UPGRADE_ANDROID_VERSION 		TEXT," +
												"ONLY_CC_FOR_GIFTCARD 		TEXT," +
												"SHOW_ORDER_BANNER 			TEXT," +
												"FEATURE_GIFTCARD 			TEXT," +
												"FEATURE_GIFTAMEAL 			TEXT," +
												"FEATURE_CREDIT 			    TEXT," +
												"DEFAULT_TIP                	TEXT," +
												"ANDROID_PAY_FEATURE          TEXT," +
												"ANDROIDPAY_MODE              TEXT," +
												"ORDER_DELIVERY_TIME 			INTEGER," +
												"TIME_SLOT_INTERVAL           INTEGER," +
												"MAX_AMOUNT_PAYBY_RESTAURANT   FLOAT," +
												"MAX_DAYS_ADVANCE_ORDER        INTEGER," +
												"FEATURE_BUY_GIFTCARD          TEXT," +
												"STATE                        TEXT," +
												"SHOW_CLOSING_DEALS_POPUP      TEXT DEFAULT 'Y'," +
												"ALLOW_DISCOUNT_ONLY_CC  TEXT" +
												")";
	
	/**
	 * Used by every query and update here and passed to the base-class helpers. It must match the
	 * table name spelled out literally in TABLE_DDL and in each ALTER statement in onUpgrade.
	 */
	public static final String TABLE_NAME = "RESTAURANT_DATA";
	
	/**
	 * Passes the context straight to CommonDBHandler and does nothing else.
	 */
	public RestaurantDBHandler(Context context) {
		super(context);
	}

	/**
	 * Creates the table with all current columns in one statement, so a table built here already
	 * has everything the onUpgrade steps add.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	/**
	 * The version blocks are separate if statements rather than else-ifs, so an old database
	 * passes through every later block in ascending order. For example, with oldVersion 118 the
	 * blocks for below 119, 120, 121, 122, 123, 125, 126, 127 and 129 all run, and the earlier
	 * blocks are skipped because their columns already exist. A new column belongs in a new block
	 * at the end with the new version number, and in TABLE_DDL as well. Only oldVersion decides
	 * which blocks run; newVersion is not consulted.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Oldest step. A database below 100 gets the catering, feature-flag, delivery-option and
		// allowed-zip columns here, then also falls into every block after this one.
		if(oldVersion<100){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN CATERING_SUPPORT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN URL_OFFLINE_SUPPORT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_ORDER TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_COUPON TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_FUNDRAISER TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_LOYALTIPOINT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_COMMUNICATION TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DELIVERY_OPTION_DINEIN TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DELIVERY_OPTION_CARRYOUT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DELIVERY_OPTION_DELIVERY TEXT");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ALLOWABLE_ZIP_CODES TEXT");				
		}
		
		// Adds the order-timing, tip-limit, notes and comments, review URL and buffet-button
		// columns for databases below 101.
		if(oldVersion<101){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ORDER_PICKUP_TIME INTEGER");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ORDER_DINEIN_TIME INTEGER");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN MAX_TIP_AMOUNT FLOAT");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_ORDER_NOTES TEXT");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_ORDER_COMMENTS TEXT");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN RESTAURANT_REVIEW_URL TEXT");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_SUPPORT TEXT");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_BTN_NAME TEXT");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_BTN_ALERT TEXT");				
		}
		
		// Adds TECH_PROP_LAST_MODIFIED_TIME. The reset at the end of this method writes to that
		// column, and for a database below 102 the column only exists once this step has run.
		if(oldVersion<102){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN TECH_PROP_LAST_MODIFIED_TIME LONG");				
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN CURR_ANDROID_APP_VERSION TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ANDROID_APP_URL TEXT");
		}
		
		// Payment-gateway and buffet text and image columns for databases below 103.
		if(oldVersion<103){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ALLOW_COUPON_AND_LOYALTIPOINTS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_PAYMENT_GATEWAY TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_CONFIG TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_PUBLISHERKEY TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_LINE1 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_LINE2 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_LINE3 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_IMAGE1 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_IMAGE2 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_IMAGE3 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_BUFFET TEXT");
		}
		
		// Wifi columns for databases below 104.
		if(oldVersion<104){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_WIFI TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN WIFI_SSID TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN WIFI_SECURITY_MODE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN WIFI_PASSWORD TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN WIFI_MODE TEXT");
		}
		
		// Thresholds skip some numbers, such as 105, 110 and 112. A database at one of those
		// versions simply enters the next block whose threshold is above it; for example, 105
		// starts here at the block for below 106.
		if(oldVersion<106){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_PROCESSOR TEXT");
		}
		
		if(oldVersion<107){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN THIRD_PARTY_DELIVERY_URL TEXT");
		}
		
		// Veg or non-veg display and card-fee columns for databases below 108.
		if(oldVersion<108){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DEFAULT_VEG_NONVEG TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN VEG_NONVEG_INDICATOR TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN CARD_CONV_FEES TEXT");
		}
		
		if(oldVersion<109){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN TEST_MODE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FACEBOOK_PAGE_URL TEXT");
		}
		
		// Referral columns. REFERRAL_ENDDATE is LONG, matching the getLong read in getRestoObject,
		// and the two referral discounts are FLOAT, read with getFloat.
		if(oldVersion<111){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN IOS_APP_URL TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_BENEFITS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_REFERRAL TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_CUST_DISC FLOAT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_CUST_FRND_DISC FLOAT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_BENEFITS_TYPE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_MSG TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_ENDDATE LONG");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN RESTAURANT_WSITE_URL TEXT");
		}
		
		if(oldVersion<113){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ONLY_TODAYS_ORDER TEXT");
		}
		
		if(oldVersion<114){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_MODE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN EARN_LOYALTIPOINTS_WITHCOUPON TEXT");
		}
		
		if(oldVersion<115){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FACEBOOK_SHARE_URL TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FACEBOOK_SHARE_TEXT TEXT");
		}
		
		// Per-order-type payment options, order suspension, distance unit and forced-upgrade
		// version for databases below 117.
		if(oldVersion<117){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_OPTION_FOR_DINEIN TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_OPTION_FOR_CARRYOUT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_OPTION_FOR_DELIVERY TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SUSPEND_ORDER TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SUSPEND_ORDER_REASONS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DEL_DISTANCE_UNIT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FORCED_UPGRADE_ANDROID_VERSION TEXT");
		}
		
		// Delivery-icon, gift-card and order-banner columns for databases below 119.
		if(oldVersion<119){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SHOW_DEL_TYPE_ICONS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ONLY_CC_FOR_GIFTCARD TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SHOW_ORDER_BANNER TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_GIFTCARD TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_GIFTAMEAL TEXT");				
		}
		if(oldVersion<120){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_CREDIT TEXT");
		}
		if(oldVersion<121){
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DEFAULT_TIP TEXT");
		}
		if(oldVersion<122){
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN TIME_SLOT_INTERVAL INTEGER");
        }
		// From here the next blocks start on the same line as the previous closing brace, but they
		// are still independent if statements, each tested on its own.
		if(oldVersion<123){
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN MAX_AMOUNT_PAYBY_RESTAURANT FLOAT");
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ANDROID_PAY_FEATURE TEXT");
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ANDROIDPAY_MODE TEXT");
        }if(oldVersion<125){
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ALLOW_DISCOUNT_ONLY_CC  TEXT");
        }if(oldVersion<126){
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN MAX_DAYS_ADVANCE_ORDER  INTEGER");
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_BUY_GIFTCARD  TEXT");
        }if(oldVersion<127){
		    // Matches the DEFAULT 'Y' in TABLE_DDL. In SQLite, rows that already exist when a
		    // column is added with a default read that default, so old rows see 'Y' rather than
		    // null.
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SHOW_CLOSING_DEALS_POPUP TEXT DEFAULT 'Y'");
        }if(oldVersion<129){
		    // Adds STATE, which createRestaurantRecord, updateRestaurantInfo and getRestoObject
		    // all use.
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN STATE  TEXT");
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA MODIFY COLUMN ZIP_CODE TEXT");
		    // ORDER_DELIVERY_TIME is added in this last step, although it sits early in TABLE_DDL.
		    // Column positions therefore differ between new and upgraded tables. That has no
		    // effect here, because every read finds its column by name.
		    updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ORDER_DELIVERY_TIME INTEGER");
		    
		}
		
		// Runs after every ALTER step, so TECH_PROP_LAST_MODIFIED_TIME exists by then. It sets
		// that column to 0 on every row, so after any upgrade getLastModifiedTime4TechProp returns
		// 0 for each stored restaurant. That lasts until updateTechnicalProperties or
		// updateLastModifiedTime4TechProp writes a new time.
		resetLastModifiedTime4TechProp(db);
	
	}
	
	
	/**
	 * Fills one ContentValues with every column of TABLE_DDL except _id, which SQLite assigns, and
	 * inserts it through createRecord. Nothing here or in the schema rejects a second row with the
	 * same RESTAURANT_ID, so inserting the same restaurant twice leaves two rows, and the readers
	 * below then see both.
	 */
	public void createRestaurantRecord(RestaurantData restaurantData) {

		ContentValues contentValue = new ContentValues();
		contentValue.put("RESTAURANT_ID",restaurantData.getRestoId());
		contentValue.put("RESTAURANT_NAME", restaurantData.getRestoName());
		contentValue.put("ADDRESS_LINE1", restaurantData.getAddress1());
		// ADDRESS_LINE2 is paired with getAddress1line; getRestoObject and updateRestaurantInfo
		// use the same getter and setter pair for this column.
		contentValue.put("ADDRESS_LINE2", restaurantData.getAddress1line());
		contentValue.put("ZIP_CODE", restaurantData.getZipCode());
		contentValue.put("PHONE_NO", restaurantData.getPhoneNo());
		contentValue.put("EMAIL_ID", restaurantData.getEmailId());
		contentValue.put("LATITUDE", restaurantData.getLatitude());
		contentValue.put("LONGITUDE", restaurantData.getLongitude());
		contentValue.put("DATE_FORMAT", restaurantData.getDateFormat());
		contentValue.put("TIMEZONE", restaurantData.getTimeZone());
		contentValue.put("TIP", restaurantData.getTip());
		contentValue.put("TAX", restaurantData.getTax());
		contentValue.put("CURRENCY_TYPE", restaurantData.getCurrencyType());
		// Placed among the older columns here, although the upgrade path adds it last.
		// ContentValues is keyed by column name, so the order of these puts does not matter.
		contentValue.put("ORDER_DELIVERY_TIME", restaurantData.getOrderDeliveryTime());
		// A null from getShowMenuImges is stored as an explicit NULL; the column's DEFAULT 'Y'
		// applies only when the key is left out of the insert altogether.
		contentValue.put("SHOW_MENUIMAGES", restaurantData.getShowMenuImges());				
		contentValue.put("MINIMUM_DEL_AMOUNT", restaurantData.getMinimumDelAmount());							
		contentValue.put("DELIVERY_CHARGES", restaurantData.getDeliveryCharges());							
		contentValue.put("CATERING_SUPPORT", restaurantData.getCateringSupport());
		contentValue.put("URL_OFFLINE_SUPPORT", restaurantData.getUrlOfflineSupport());
		contentValue.put("FEATURE_ORDER", restaurantData.getFeatureOrder());
		contentValue.put("FEATURE_COUPON", restaurantData.getFeatureCoupon());
		contentValue.put("FEATURE_FUNDRAISER", restaurantData.getFeatureFundRaiser());
		contentValue.put("FEATURE_LOYALTIPOINT", restaurantData.getFeatureLoyaltyPoint());
		contentValue.put("FEATURE_COMMUNICATION", restaurantData.getFeatureCommunication());
		contentValue.put("DELIVERY_OPTION_DINEIN", restaurantData.getDeliveryOptnDineIn());
		contentValue.put("DELIVERY_OPTION_CARRYOUT", restaurantData.getDeliveryOptnCarryOut());
		contentValue.put("DELIVERY_OPTION_DELIVERY", restaurantData.getDeliveryOptnDelivery());
		contentValue.put("ALLOWABLE_ZIP_CODES", restaurantData.getAllowableZipCodes());
		
		contentValue.put("ORDER_PICKUP_TIME", restaurantData.getOrderPickupTime());
		contentValue.put("ORDER_DINEIN_TIME", restaurantData.getOrderDineInTime());
		contentValue.put("MAX_TIP_AMOUNT", restaurantData.getMaxTipAmt());
		contentValue.put("FEATURE_ORDER_NOTES", restaurantData.getFeatureOrderNotes());
		contentValue.put("FEATURE_ORDER_COMMENTS", restaurantData.getFeatureOrderComment());
		contentValue.put("RESTAURANT_REVIEW_URL", restaurantData.getRestoReviewUrl());
		contentValue.put("BUFFET_SUPPORT", restaurantData.getBuffetSupport());
		contentValue.put("BUFFET_BTN_NAME", restaurantData.getBuffetBtnName());
		contentValue.put("BUFFET_BTN_ALERT", restaurantData.getBuffetBtnAlert());
		contentValue.put("CURR_ANDROID_APP_VERSION", restaurantData.getCurrentAppVersion());
		// Stores the caller's tech-property time as given. An upgrade later resets this column to
		// 0 on every row.
		contentValue.put("TECH_PROP_LAST_MODIFIED_TIME", restaurantData.getLastModifiedTime4TechProp());
		contentValue.put("ANDROID_APP_URL", restaurantData.getAppMarketURL());
		contentValue.put("ALLOW_COUPON_AND_LOYALTIPOINTS", restaurantData.getAllowCouponAndLoyaltyPoint());
		contentValue.put("FEATURE_PAYMENT_GATEWAY", restaurantData.getFeaturePaymentGateway());
		contentValue.put("PAYMENT_CONFIG", restaurantData.getPaymentConfig());
		contentValue.put("PAYMENT_PUBLISHERKEY", restaurantData.getPublishableKey());
		contentValue.put("FEATURE_BUFFET", restaurantData.getFeatureBuffet());
		contentValue.put("BUFFET_LINE1", restaurantData.getBuffetLine1());
		contentValue.put("BUFFET_LINE2", restaurantData.getBuffetLine2());
		contentValue.put("BUFFET_LINE3", restaurantData.getBuffetLine3());
		contentValue.put("BUFFET_IMAGE1", restaurantData.getBuffetImage1());
		contentValue.put("BUFFET_IMAGE2", restaurantData.getBuffetImage2());
		contentValue.put("BUFFET_IMAGE3", restaurantData.getBuffetImage3());
		contentValue.put("FEATURE_WIFI", restaurantData.getFeatureWifi());
		contentValue.put("WIFI_SSID", restaurantData.getWifiSSID());
		contentValue.put("WIFI_SECURITY_MODE", restaurantData.getWifiSecurityMode());
		contentValue.put("WIFI_PASSWORD", restaurantData.getWifiPassword());
		contentValue.put("WIFI_MODE", restaurantData.getWifiMode());		
		contentValue.put("PAYMENT_PROCESSOR", restaurantData.getPaymentProcessor());		
		contentValue.put("THIRD_PARTY_DELIVERY_URL", restaurantData.getThirdPartyDelURL());		
		contentValue.put("DEFAULT_VEG_NONVEG", restaurantData.getDefaultVegNonveg());		
		contentValue.put("VEG_NONVEG_INDICATOR", restaurantData.getVegNonvegIndicator());		
		contentValue.put("CARD_CONV_FEES", restaurantData.getCardConvFees());		
		contentValue.put("TEST_MODE", restaurantData.getTestMode());		
		contentValue.put("FACEBOOK_PAGE_URL", restaurantData.getFacebookPageURL());
		contentValue.put("IOS_APP_URL", restaurantData.getiOsAppURL());
		contentValue.put("REFERRAL_BENEFITS", restaurantData.getReferralBenefits());
		contentValue.put("FEATURE_REFERRAL", restaurantData.getFeatureRefferal());
		contentValue.put("REFERRAL_CUST_DISC", restaurantData.getReferralCustDisc());
		contentValue.put("REFERRAL_CUST_FRND_DISC", restaurantData.getReferralCustFrndDisc());		
		contentValue.put("REFERRAL_BENEFITS_TYPE", restaurantData.getReferralBenefitsType());		
		contentValue.put("REFERRAL_MSG", restaurantData.getReferralMsg());		
		contentValue.put("REFERRAL_ENDDATE", restaurantData.getReferralEndDate());		
		contentValue.put("RESTAURANT_WSITE_URL", restaurantData.getRestWebSiteURL());		
		contentValue.put("ONLY_TODAYS_ORDER", restaurantData.getOnlyTodaysOrder());		
		contentValue.put("PAYMENT_MODE", restaurantData.getPaymentMode());		
		contentValue.put("EARN_LOYALTIPOINTS_WITHCOUPON", restaurantData.getEarnLoyaltyPointsWithCoupon());
		contentValue.put("FACEBOOK_SHARE_URL", restaurantData.getFacebookShareURL());
		contentValue.put("FACEBOOK_SHARE_TEXT", restaurantData.getFacebookShareText());
		
		contentValue.put("PAYMENT_OPTION_FOR_DINEIN", restaurantData.getPayOptForDineIn());
		contentValue.put("PAYMENT_OPTION_FOR_CARRYOUT", restaurantData.getPayOptForCarryOut());
		contentValue.put("PAYMENT_OPTION_FOR_DELIVERY", restaurantData.getPayOptForDelivery());
		contentValue.put("SUSPEND_ORDER", restaurantData.getSuspendOrders());
		contentValue.put("SUSPEND_ORDER_REASONS", restaurantData.getSuspendOrderReasons());
		contentValue.put("DEL_DISTANCE_UNIT", restaurantData.getDeliveryDistUnit());
		contentValue.put("FORCED_UPGRADE_ANDROID_VERSION", restaurantData.getForceUpgradeAndroidVersion());
		
		contentValue.put("SHOW_DEL_TYPE_ICONS", restaurantData.getShowDelTypeIcons());		
		contentValue.put("ONLY_CC_FOR_GIFTCARD", restaurantData.getOnlyCCForGiftCard());
		contentValue.put("SHOW_ORDER_BANNER", restaurantData.getShowOrderBanner());		
		contentValue.put("FEATURE_GIFTCARD", restaurantData.getFeatureGiftCard());		
		contentValue.put("FEATURE_GIFTAMEAL", restaurantData.getFeatureGiftAMeal());
		contentValue.put("FEATURE_CREDIT", restaurantData.getFeatureCredit());
		
		contentValue.put("DEFAULT_TIP", restaurantData.getDefaultTip());
		contentValue.put("TIME_SLOT_INTERVAL", restaurantData.getTimeSlotInterval());
		contentValue.put("MAX_AMOUNT_PAYBY_RESTAURANT", restaurantData.getMaxPayRestaurantAmount());
		contentValue.put("ANDROID_PAY_FEATURE", restaurantData.getAndroidPayFeature());
		contentValue.put("ANDROIDPAY_MODE", restaurantData.getAndroidPayMode());
		contentValue.put("ALLOW_DISCOUNT_ONLY_CC", restaurantData.getDiscountAllowOnlyCreditCard());
		contentValue.put("MAX_DAYS_ADVANCE_ORDER", restaurantData.getMaxDays4AdvanceOrder());
		contentValue.put("FEATURE_BUY_GIFTCARD", restaurantData.getFeatureBuyGiftCard());
		// Same as SHOW_MENUIMAGES: a null value here overrides the column's DEFAULT 'Y' instead of
		// falling back to it.
		contentValue.put("SHOW_CLOSING_DEALS_POPUP", restaurantData.getShowClosingDealPopup());
		
		contentValue.put("STATE", restaurantData.getState());		
		
		// The insert is delegated to the base class with this table's name; how the database
		// handle is obtained there is up to createRecord.
		createRecord(TABLE_NAME, contentValue);

	}

	/**
	 * Returns every row, duplicates included, in whatever order the query yields them. An empty
	 * table gives an empty list, never null. The cursor goes to releaseResoruces in the finally
	 * block, so that cleanup also happens when getRestoObject throws, for example on a column the
	 * current table lacks.
	 */
	public ArrayList<RestaurantData> getRestaurantList() {
		ArrayList<RestaurantData> restoList = new ArrayList<RestaurantData>();
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM " + TABLE_NAME;
			// The handle comes from RestaurantAppDataBase, not from this helper instance.
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			// moveToFirst returns false for an empty result. That is why the do-while, which reads
			// before it advances, only ever starts on a real row.
			if(cursor.moveToFirst()){
				restoList = new ArrayList<RestaurantData>();
				do {
					restoList.add(getRestoObject(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		
		return restoList;		
	}
	
	/**
	 * Returns the first row whose RESTAURANT_ID equals the argument, or null when none matches, so
	 * callers must check for null. The query has no ORDER BY, so when duplicate rows exist SQLite
	 * decides which one comes first.
	 */
	public RestaurantData getRestaurantData(int restaurantId)
	{
		RestaurantData restaurantData = null;
		Cursor cursor = null;
		try {
			// The int is concatenated into the SQL text; for example, 42 produces SELECT * FROM
			// RESTAURANT_DATA WHERE RESTAURANT_ID=42.
			String query = "SELECT * FROM " + TABLE_NAME+" WHERE RESTAURANT_ID="+restaurantId;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if(cursor.moveToFirst()){
				restaurantData = getRestoObject(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		
		return restaurantData;		
	}

	/**
	 * Overwrites every setting column of the matching restaurant. That is everything except
	 * RESTAURANT_ID and the identity and location columns (name, address lines, zip, phone, email,
	 * coordinates and STATE), which updateRestaurantInfo handles. It only updates: with no
	 * matching row nothing is written and no row is created. Every duplicate row with that id
	 * receives the same values.
	 */
	public void updateTechnicalProperties(RestaurantData restaurantData) {
		ContentValues contentValue = new ContentValues();
		contentValue.put("TIP", restaurantData.getTip());
		contentValue.put("TAX", restaurantData.getTax());
		contentValue.put("DATE_FORMAT", restaurantData.getDateFormat());
		contentValue.put("TIMEZONE", restaurantData.getTimeZone());
		contentValue.put("CURRENCY_TYPE", restaurantData.getCurrencyType());
		contentValue.put("ORDER_DELIVERY_TIME", restaurantData.getOrderDeliveryTime());
		contentValue.put("SHOW_MENUIMAGES", restaurantData.getShowMenuImges());				
		contentValue.put("MINIMUM_DEL_AMOUNT", restaurantData.getMinimumDelAmount());							
		contentValue.put("DELIVERY_CHARGES", restaurantData.getDeliveryCharges());							
		contentValue.put("CATERING_SUPPORT", restaurantData.getCateringSupport());
		contentValue.put("URL_OFFLINE_SUPPORT", restaurantData.getUrlOfflineSupport());
		contentValue.put("FEATURE_ORDER", restaurantData.getFeatureOrder());
		contentValue.put("FEATURE_COUPON", restaurantData.getFeatureCoupon());
		contentValue.put("FEATURE_FUNDRAISER", restaurantData.getFeatureFundRaiser());
		contentValue.put("FEATURE_LOYALTIPOINT", restaurantData.getFeatureLoyaltyPoint());
		contentValue.put("FEATURE_COMMUNICATION", restaurantData.getFeatureCommunication());
		contentValue.put("DELIVERY_OPTION_DINEIN", restaurantData.getDeliveryOptnDineIn());
		contentValue.put("DELIVERY_OPTION_CARRYOUT", restaurantData.getDeliveryOptnCarryOut());
		contentValue.put("DELIVERY_OPTION_DELIVERY", restaurantData.getDeliveryOptnDelivery());
		contentValue.put("ALLOWABLE_ZIP_CODES", restaurantData.getAllowableZipCodes());
		
		contentValue.put("ORDER_PICKUP_TIME", restaurantData.getOrderPickupTime());
		contentValue.put("ORDER_DINEIN_TIME", restaurantData.getOrderDineInTime());
		contentValue.put("MAX_TIP_AMOUNT", restaurantData.getMaxTipAmt());
		contentValue.put("FEATURE_ORDER_NOTES", restaurantData.getFeatureOrderNotes());
		contentValue.put("FEATURE_ORDER_COMMENTS", restaurantData.getFeatureOrderComment());
		contentValue.put("RESTAURANT_REVIEW_URL", restaurantData.getRestoReviewUrl());
		contentValue.put("BUFFET_SUPPORT", restaurantData.getBuffetSupport());
		contentValue.put("BUFFET_BTN_NAME", restaurantData.getBuffetBtnName());
		contentValue.put("BUFFET_BTN_ALERT", restaurantData.getBuffetBtnAlert());
		contentValue.put("CURR_ANDROID_APP_VERSION", restaurantData.getCurrentAppVersion());
		// The tech-property time is written in the same update call as the settings, so the stored
		// time and the stored values change together.
		contentValue.put("TECH_PROP_LAST_MODIFIED_TIME", restaurantData.getLastModifiedTime4TechProp());
		contentValue.put("ANDROID_APP_URL", restaurantData.getAppMarketURL());
		contentValue.put("ALLOW_COUPON_AND_LOYALTIPOINTS", restaurantData.getAllowCouponAndLoyaltyPoint());
		contentValue.put("FEATURE_PAYMENT_GATEWAY", restaurantData.getFeaturePaymentGateway());
		contentValue.put("PAYMENT_CONFIG", restaurantData.getPaymentConfig());
		contentValue.put("PAYMENT_PUBLISHERKEY", restaurantData.getPublishableKey());
		contentValue.put("FEATURE_BUFFET", restaurantData.getFeatureBuffet());
		contentValue.put("BUFFET_LINE1", restaurantData.getBuffetLine1());
		contentValue.put("BUFFET_LINE2", restaurantData.getBuffetLine2());
		contentValue.put("BUFFET_LINE3", restaurantData.getBuffetLine3());
		contentValue.put("BUFFET_IMAGE1", restaurantData.getBuffetImage1());
		contentValue.put("BUFFET_IMAGE2", restaurantData.getBuffetImage2());
		contentValue.put("BUFFET_IMAGE3", restaurantData.getBuffetImage3());
		
		contentValue.put("FEATURE_WIFI", restaurantData.getFeatureWifi());
		contentValue.put("WIFI_SSID", restaurantData.getWifiSSID());
		contentValue.put("WIFI_SECURITY_MODE", restaurantData.getWifiSecurityMode());
		contentValue.put("WIFI_PASSWORD", restaurantData.getWifiPassword());
		contentValue.put("WIFI_MODE", restaurantData.getWifiMode());
		
		contentValue.put("PAYMENT_PROCESSOR", restaurantData.getPaymentProcessor());				
		contentValue.put("THIRD_PARTY_DELIVERY_URL", restaurantData.getThirdPartyDelURL());				
		contentValue.put("DEFAULT_VEG_NONVEG", restaurantData.getDefaultVegNonveg());		
		contentValue.put("VEG_NONVEG_INDICATOR", restaurantData.getVegNonvegIndicator());				
		contentValue.put("CARD_CONV_FEES", restaurantData.getCardConvFees());		
		contentValue.put("TEST_MODE", restaurantData.getTestMode());		
		contentValue.put("FACEBOOK_PAGE_URL", restaurantData.getFacebookPageURL());
		contentValue.put("IOS_APP_URL", restaurantData.getiOsAppURL());
		
		contentValue.put("REFERRAL_BENEFITS", restaurantData.getReferralBenefits());
		contentValue.put("FEATURE_REFERRAL", restaurantData.getFeatureRefferal());
		contentValue.put("REFERRAL_CUST_DISC", restaurantData.getReferralCustDisc());
		contentValue.put("REFERRAL_CUST_FRND_DISC", restaurantData.getReferralCustFrndDisc());		
		contentValue.put("REFERRAL_BENEFITS_TYPE", restaurantData.getReferralBenefitsType());		
		contentValue.put("REFERRAL_MSG", restaurantData.getReferralMsg());		
		contentValue.put("REFERRAL_ENDDATE", restaurantData.getReferralEndDate());		
		contentValue.put("RESTAURANT_WSITE_URL", restaurantData.getRestWebSiteURL());		
		contentValue.put("ONLY_TODAYS_ORDER", restaurantData.getOnlyTodaysOrder());		
		contentValue.put("PAYMENT_MODE", restaurantData.getPaymentMode());		
		contentValue.put("EARN_LOYALTIPOINTS_WITHCOUPON", restaurantData.getEarnLoyaltyPointsWithCoupon());
		contentValue.put("FACEBOOK_SHARE_URL", restaurantData.getFacebookShareURL());
		contentValue.put("FACEBOOK_SHARE_TEXT", restaurantData.getFacebookShareText());
		
		contentValue.put("PAYMENT_OPTION_FOR_DINEIN", restaurantData.getPayOptForDineIn());
		contentValue.put("PAYMENT_OPTION_FOR_CARRYOUT", restaurantData.getPayOptForCarryOut());
		contentValue.put("PAYMENT_OPTION_FOR_DELIVERY", restaurantData.getPayOptForDelivery());
		contentValue.put("SUSPEND_ORDER", restaurantData.getSuspendOrders());
		contentValue.put("SUSPEND_ORDER_REASONS", restaurantData.getSuspendOrderReasons());
		contentValue.put("DEL_DISTANCE_UNIT", restaurantData.getDeliveryDistUnit());
		contentValue.put("FORCED_UPGRADE_ANDROID_VERSION", restaurantData.getForceUpgradeAndroidVersion());
		
		contentValue.put("SHOW_DEL_TYPE_ICONS", restaurantData.getShowDelTypeIcons());		
		contentValue.put("ONLY_CC_FOR_GIFTCARD", restaurantData.getOnlyCCForGiftCard());
		contentValue.put("SHOW_ORDER_BANNER", restaurantData.getShowOrderBanner());		
		contentValue.put("FEATURE_GIFTCARD", restaurantData.getFeatureGiftCard());		
		contentValue.put("FEATURE_GIFTAMEAL", restaurantData.getFeatureGiftAMeal());
		contentValue.put("FEATURE_CREDIT", restaurantData.getFeatureCredit());
		
		contentValue.put("DEFAULT_TIP", restaurantData.getDefaultTip());
		contentValue.put("TIME_SLOT_INTERVAL", restaurantData.getTimeSlotInterval());
		contentValue.put("MAX_AMOUNT_PAYBY_RESTAURANT", restaurantData.getMaxPayRestaurantAmount());
		contentValue.put("ANDROID_PAY_FEATURE", restaurantData.getAndroidPayFeature());
		contentValue.put("ANDROIDPAY_MODE", restaurantData.getAndroidPayMode());
		contentValue.put("ALLOW_DISCOUNT_ONLY_CC", restaurantData.getDiscountAllowOnlyCreditCard());
		contentValue.put("MAX_DAYS_ADVANCE_ORDER", restaurantData.getMaxDays4AdvanceOrder());
		contentValue.put("FEATURE_BUY_GIFTCARD", restaurantData.getFeatureBuyGiftCard());
		contentValue.put("SHOW_CLOSING_DEALS_POPUP", restaurantData.getShowClosingDealPopup());
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// Matches on RESTAURANT_ID, not _id, so every row carrying that restaurant id is
		// rewritten, and an absent id changes zero rows.
		db.update(TABLE_NAME, contentValue, "RESTAURANT_ID="+restaurantData.getRestoId(), null);

	}

	/**
	 * A positive id deletes the rows of that restaurant. Zero or a negative id leaves the where
	 * clause null, and SQLiteDatabase.delete with a null clause removes every row. For example,
	 * deleteRestaurants(7) deletes WHERE RESTAURANT_ID=7, while deleteRestaurants(0) empties the
	 * table.
	 */
	public void deleteRestaurants(int restaurantId) {
		
		String whereClause = null;
		if(restaurantId > 0){
			whereClause = "RESTAURANT_ID="+restaurantId;
		}
		
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		database.delete(TABLE_NAME, whereClause, null);
	}

	/**
	 * Passes the id and this table's name to the two-argument getLastModifiedTime in
	 * CommonDBHandler and returns its result unchanged.
	 */
	public long getLastModifiedTime(int restaurantId) {
		return getLastModifiedTime(restaurantId, TABLE_NAME);
	}
	
	/**
	 * Reads the row the cursor currently points at, so callers must first position it with
	 * moveToFirst or moveToNext. Each column is looked up by name; getColumnIndex returns -1 for a
	 * name the result lacks, and reading index -1 fails. The query must therefore include every
	 * column named here, which SELECT * does once the table has all upgrades. Getter types follow
	 * the schema: FLOAT columns use getFloat, LATITUDE and LONGITUDE use getDouble, and the LONG
	 * time columns use getLong. _id is the only column not copied.
	 */
	private RestaurantData getRestoObject(Cursor cursor) {
		RestaurantData restaurantInfo = new RestaurantData();		
		restaurantInfo.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		restaurantInfo.setRestoName(cursor.getString(cursor.getColumnIndex("RESTAURANT_NAME")));
		restaurantInfo.setAddress1(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE1")));
		restaurantInfo.setAddress1line(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE2")));
		restaurantInfo.setPhoneNo(cursor.getString(cursor.getColumnIndex("PHONE_NO")));
		restaurantInfo.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
		restaurantInfo.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
		restaurantInfo.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));		
		// ZIP_CODE is read as a string whichever storage type SQLite used for the value.
		restaurantInfo.setZipCode(cursor.getString(cursor.getColumnIndex("ZIP_CODE")));			
		restaurantInfo.setDateFormat(cursor.getString(cursor.getColumnIndex("DATE_FORMAT")));	
		restaurantInfo.setTimeZone(cursor.getString(cursor.getColumnIndex("TIMEZONE")));
		restaurantInfo.setTip(cursor.getString(cursor.getColumnIndex("TIP")));
		restaurantInfo.setTax(cursor.getFloat(cursor.getColumnIndex("TAX")));
		restaurantInfo.setCurrencyType(cursor.getString(cursor.getColumnIndex("CURRENCY_TYPE")));
		restaurantInfo.setOrderDeliveryTime(cursor.getInt(cursor.getColumnIndex("ORDER_DELIVERY_TIME")));
		restaurantInfo.setShowMenuImges(cursor.getString(cursor.getColumnIndex("SHOW_MENUIMAGES")));		
		restaurantInfo.setMinimumDelAmount(cursor.getFloat(cursor.getColumnIndex("MINIMUM_DEL_AMOUNT")));		
		restaurantInfo.setDeliveryCharges(cursor.getFloat(cursor.getColumnIndex("DELIVERY_CHARGES")));		
		restaurantInfo.setCateringSupport(cursor.getString(cursor.getColumnIndex("CATERING_SUPPORT")));			
		restaurantInfo.setUrlOfflineSupport(cursor.getString(cursor.getColumnIndex("URL_OFFLINE_SUPPORT")));			
		restaurantInfo.setFeatureOrder(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER")));			
		restaurantInfo.setFeatureCoupon(cursor.getString(cursor.getColumnIndex("FEATURE_COUPON")));			
		restaurantInfo.setFeatureFundRaiser(cursor.getString(cursor.getColumnIndex("FEATURE_FUNDRAISER")));			
		restaurantInfo.setFeatureLoyaltyPoint(cursor.getString(cursor.getColumnIndex("FEATURE_LOYALTIPOINT")));			
		restaurantInfo.setFeatureCommunication(cursor.getString(cursor.getColumnIndex("FEATURE_COMMUNICATION")));			
		restaurantInfo.setDeliveryOptnDineIn(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_DINEIN")));			
		restaurantInfo.setDeliveryOptnCarryOut(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_CARRYOUT")));			
		restaurantInfo.setDeliveryOptnDelivery(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_DELIVERY")));			
		restaurantInfo.setAllowableZipCodes(cursor.getString(cursor.getColumnIndex("ALLOWABLE_ZIP_CODES")));	
		
		restaurantInfo.setOrderPickupTime(cursor.getInt(cursor.getColumnIndex("ORDER_PICKUP_TIME")));
		restaurantInfo.setOrderDineInTime(cursor.getInt(cursor.getColumnIndex("ORDER_DINEIN_TIME")));
		restaurantInfo.setMaxTipAmt(cursor.getFloat(cursor.getColumnIndex("MAX_TIP_AMOUNT")));
		restaurantInfo.setFeatureOrderNotes(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER_NOTES")));
		restaurantInfo.setFeatureOrderComment(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER_COMMENTS")));
		restaurantInfo.setRestoReviewUrl(cursor.getString(cursor.getColumnIndex("RESTAURANT_REVIEW_URL")));
		restaurantInfo.setBuffetSupport(cursor.getString(cursor.getColumnIndex("BUFFET_SUPPORT")));
		restaurantInfo.setBuffetBtnName(cursor.getString(cursor.getColumnIndex("BUFFET_BTN_NAME")));
		restaurantInfo.setBuffetBtnAlert(cursor.getString(cursor.getColumnIndex("BUFFET_BTN_ALERT")));
		restaurantInfo.setCurrentAppVersion(cursor.getString(cursor.getColumnIndex("CURR_ANDROID_APP_VERSION")));
		// The tech-property time is copied into the object as well, so a RestaurantData read from
		// the table carries the same time that getLastModifiedTime4TechProp reports for that row.
		restaurantInfo.setLastModifiedTime4TechProp(cursor.getLong(cursor.getColumnIndex("TECH_PROP_LAST_MODIFIED_TIME")));
		restaurantInfo.setAppMarketURL(cursor.getString(cursor.getColumnIndex("ANDROID_APP_URL")));		
		restaurantInfo.setAllowCouponAndLoyaltyPoint(cursor.getString(cursor.getColumnIndex("ALLOW_COUPON_AND_LOYALTIPOINTS")));
		restaurantInfo.setFeaturePaymentGateway(cursor.getString(cursor.getColumnIndex("FEATURE_PAYMENT_GATEWAY")));
		restaurantInfo.setPaymentConfig(cursor.getString(cursor.getColumnIndex("PAYMENT_CONFIG")));
		restaurantInfo.setPublishableKey(cursor.getString(cursor.getColumnIndex("PAYMENT_PUBLISHERKEY")));
		restaurantInfo.setFeatureBuffet(cursor.getString(cursor.getColumnIndex("FEATURE_BUFFET")));
		restaurantInfo.setBuffetLine1(cursor.getString(cursor.getColumnIndex("BUFFET_LINE1")));
		restaurantInfo.setBuffetLine2(cursor.getString(cursor.getColumnIndex("BUFFET_LINE2")));
		restaurantInfo.setBuffetLine3(cursor.getString(cursor.getColumnIndex("BUFFET_LINE3")));
		restaurantInfo.setBuffetImage1(cursor.getString(cursor.getColumnIndex("BUFFET_IMAGE1")));
		restaurantInfo.setBuffetImage2(cursor.getString(cursor.getColumnIndex("BUFFET_IMAGE2")));
		restaurantInfo.setBuffetImage3(cursor.getString(cursor.getColumnIndex("BUFFET_IMAGE3")));
		
		restaurantInfo.setFeatureWifi(cursor.getString(cursor.getColumnIndex("FEATURE_WIFI")));
		restaurantInfo.setWifiSSID(cursor.getString(cursor.getColumnIndex("WIFI_SSID")));
		restaurantInfo.setWifiSecurityMode(cursor.getString(cursor.getColumnIndex("WIFI_SECURITY_MODE")));
		restaurantInfo.setWifiPassword(cursor.getString(cursor.getColumnIndex("WIFI_PASSWORD")));
		restaurantInfo.setWifiMode(cursor.getString(cursor.getColumnIndex("WIFI_MODE")));
		
		
		restaurantInfo.setPaymentProcessor(cursor.getString(cursor.getColumnIndex("PAYMENT_PROCESSOR")));		
		restaurantInfo.setThirdPartyDelURL(cursor.getString(cursor.getColumnIndex("THIRD_PARTY_DELIVERY_URL")));		
		
		restaurantInfo.setDefaultVegNonveg(cursor.getString(cursor.getColumnIndex("DEFAULT_VEG_NONVEG")));		
		restaurantInfo.setVegNonvegIndicator(cursor.getString(cursor.getColumnIndex("VEG_NONVEG_INDICATOR")));		
		restaurantInfo.setCardConvFees(cursor.getString(cursor.getColumnIndex("CARD_CONV_FEES")));		
		restaurantInfo.setTestMode(cursor.getString(cursor.getColumnIndex("TEST_MODE")));		
		restaurantInfo.setFacebookPageURL(cursor.getString(cursor.getColumnIndex("FACEBOOK_PAGE_URL")));
		restaurantInfo.setiOsAppURL(cursor.getString(cursor.getColumnIndex("IOS_APP_URL")));
				
		restaurantInfo.setReferralBenefits(cursor.getString(cursor.getColumnIndex("REFERRAL_BENEFITS")));
		restaurantInfo.setFeatureRefferal(cursor.getString(cursor.getColumnIndex("FEATURE_REFERRAL")));
		restaurantInfo.setReferralCustDisc(cursor.getFloat(cursor.getColumnIndex("REFERRAL_CUST_DISC")));
		restaurantInfo.setReferralCustFrndDisc(cursor.getFloat(cursor.getColumnIndex("REFERRAL_CUST_FRND_DISC")));
		restaurantInfo.setReferralBenefitsType(cursor.getString(cursor.getColumnIndex("REFERRAL_BENEFITS_TYPE")));
		restaurantInfo.setReferralMsg(cursor.getString(cursor.getColumnIndex("REFERRAL_MSG")));
		restaurantInfo.setReferralEndDate(cursor.getLong(cursor.getColumnIndex("REFERRAL_ENDDATE")));
		restaurantInfo.setRestWebSiteURL(cursor.getString(cursor.getColumnIndex("RESTAURANT_WSITE_URL")));
				
		restaurantInfo.setOnlyTodaysOrder(cursor.getString(cursor.getColumnIndex("ONLY_TODAYS_ORDER")));	
		restaurantInfo.setPaymentMode(cursor.getString(cursor.getColumnIndex("PAYMENT_MODE")));		
		restaurantInfo.setEarnLoyaltyPointsWithCoupon(cursor.getString(cursor.getColumnIndex("EARN_LOYALTIPOINTS_WITHCOUPON")));		
		restaurantInfo.setFacebookShareURL(cursor.getString(cursor.getColumnIndex("FACEBOOK_SHARE_URL")));		
		restaurantInfo.setFacebookShareText(cursor.getString(cursor.getColumnIndex("FACEBOOK_SHARE_TEXT")));		
		
		restaurantInfo.setPayOptForDineIn(cursor.getString(cursor.getColumnIndex("PAYMENT_OPTION_FOR_DINEIN")));		
		restaurantInfo.setPayOptForCarryOut(cursor.getString(cursor.getColumnIndex("PAYMENT_OPTION_FOR_CARRYOUT")));		
		restaurantInfo.setPayOptForDelivery(cursor.getString(cursor.getColumnIndex("PAYMENT_OPTION_FOR_DELIVERY")));		
		restaurantInfo.setSuspendOrders(cursor.getString(cursor.getColumnIndex("SUSPEND_ORDER")));		
		restaurantInfo.setSuspendOrderReasons(cursor.getString(cursor.getColumnIndex("SUSPEND_ORDER_REASONS")));		
		restaurantInfo.setDeliveryDistUnit(cursor.getString(cursor.getColumnIndex("DEL_DISTANCE_UNIT")));		
		restaurantInfo.setForceUpgradeAndroidVersion(cursor.getString(cursor.getColumnIndex("FORCED_UPGRADE_ANDROID_VERSION")));		
		
		restaurantInfo.setShowDelTypeIcons(cursor.getString(cursor.getColumnIndex("SHOW_DEL_TYPE_ICONS")));		
		restaurantInfo.setOnlyCCForGiftCard(cursor.getString(cursor.getColumnIndex("ONLY_CC_FOR_GIFTCARD")));		
		restaurantInfo.setShowOrderBanner(cursor.getString(cursor.getColumnIndex("SHOW_ORDER_BANNER")));		
		restaurantInfo.setFeatureGiftCard(cursor.getString(cursor.getColumnIndex("FEATURE_GIFTCARD")));		
		restaurantInfo.setFeatureGiftAMeal(cursor.getString(cursor.getColumnIndex("FEATURE_GIFTAMEAL")));	
		restaurantInfo.setFeatureCredit(cursor.getString(cursor.getColumnIndex("FEATURE_CREDIT")));
		restaurantInfo.setDefaultTip(cursor.getString(cursor.getColumnIndex("DEFAULT_TIP")));
		
		restaurantInfo.setTimeSlotInterval(cursor.getInt(cursor.getColumnIndex("TIME_SLOT_INTERVAL")));
		restaurantInfo.setMaxPayRestaurantAmount(cursor.getFloat(cursor.getColumnIndex("MAX_AMOUNT_PAYBY_RESTAURANT")));
		restaurantInfo.setAndroidPayFeature(cursor.getString(cursor.getColumnIndex("ANDROID_PAY_FEATURE")));
		restaurantInfo.setAndroidPayMode(cursor.getString(cursor.getColumnIndex("ANDROIDPAY_MODE")));
		restaurantInfo.setDiscountAllowOnlyCreditCard(cursor.getString(cursor.getColumnIndex("ALLOW_DISCOUNT_ONLY_CC")));
		restaurantInfo.setMaxDays4AdvanceOrder(cursor.getInt(cursor.getColumnIndex("MAX_DAYS_ADVANCE_ORDER")));
		restaurantInfo.setFeatureBuyGiftCard(cursor.getString(cursor.getColumnIndex("FEATURE_BUY_GIFTCARD")));
		restaurantInfo.setShowClosingDealPopup(cursor.getString(cursor.getColumnIndex("SHOW_CLOSING_DEALS_POPUP")));
		
		restaurantInfo.setState(cursor.getString(cursor.getColumnIndex("STATE")));
		return restaurantInfo;
	}
	
	/**
	 * Returns the largest TECH_PROP_LAST_MODIFIED_TIME stored for the restaurant, or 0 when no row
	 * matches. The DESC order puts the largest first when several rows share the id; for example,
	 * rows holding 1500 and 1200 for id 3 give 1500. Right after onUpgrade every row holds 0, so
	 * the result is 0 then too.
	 */
	public long getLastModifiedTime4TechProp(int restoId) {
		long recvLastModTime = 0;
		Cursor cursor = null;
		try {
			String query = "SELECT TECH_PROP_LAST_MODIFIED_TIME FROM " + TABLE_NAME + " WHERE RESTAURANT_ID="+ restoId;
			query += " ORDER BY TECH_PROP_LAST_MODIFIED_TIME DESC";
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				// Index 0 is safe because TECH_PROP_LAST_MODIFIED_TIME is the only selected
				// column.
				recvLastModTime = cursor.getLong(0);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return recvLastModTime;
	}
	

	// Reset the technical properties last modified time of all restaurants
	private void resetLastModifiedTime4TechProp(SQLiteDatabase db){
		// Uses the db handle passed in from onUpgrade rather than
		// RestaurantAppDataBase.getDatabase(), so the update runs on the database being upgraded.
		ContentValues contentValue = new ContentValues();
		contentValue.put("TECH_PROP_LAST_MODIFIED_TIME", 0);
		// The null where clause is what makes the update reach every row instead of a single
		// restaurant.
		db.update(TABLE_NAME, contentValue, null, null);
	}

	/**
	 * Changes only TECH_PROP_LAST_MODIFIED_TIME on rows with this RESTAURANT_ID and leaves every
	 * setting untouched; with no matching row nothing changes. It is the single-column counterpart
	 * to the time written inside updateTechnicalProperties.
	 */
	public void updateLastModifiedTime4TechProp(int restoId, long lastModifiedTime) {
		ContentValues contentValue = new ContentValues();		
		contentValue.put("TECH_PROP_LAST_MODIFIED_TIME", lastModifiedTime);
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, contentValue, "RESTAURANT_ID="+restoId, null);		
	}

	/**
	 * Rewrites the identity and location columns for every row with this restaurant id: name, both
	 * address lines, zip, phone, email, coordinates and STATE. The settings and the tech-property
	 * time stay as they are. Together with updateTechnicalProperties this covers every column but
	 * _id and RESTAURANT_ID, and like it, this creates no row when the id is absent.
	 */
	public void updateRestaurantInfo(RestaurantData restaurantData) {
		ContentValues contentValue = new ContentValues();
		contentValue.put("RESTAURANT_NAME", restaurantData.getRestoName());
		contentValue.put("ADDRESS_LINE1", restaurantData.getAddress1());
		contentValue.put("ADDRESS_LINE2", restaurantData.getAddress1line());
		contentValue.put("ZIP_CODE", restaurantData.getZipCode());
		contentValue.put("PHONE_NO", restaurantData.getPhoneNo());
		contentValue.put("EMAIL_ID", restaurantData.getEmailId());
		contentValue.put("LATITUDE", restaurantData.getLatitude());
		contentValue.put("LONGITUDE", restaurantData.getLongitude());
		contentValue.put("STATE" , restaurantData.getState());
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, contentValue, "RESTAURANT_ID="+restaurantData.getRestoId(), null);
	}
	
	
}
