/*
 * Opens the app's SQLite database through SQLiteOpenHelper and delegates table creation and schema
 * upgrades to a series of handler classes. Constructing an instance opens the database for writing
 * at once. The platform then calls onCreate on first install, or onUpgrade when DATABASE_VERSION
 * is above the stored version, and each passes the open database to the handlers in a fixed order.
 * The opened database is kept in a static field for getDatabase, and the getters hand out new
 * handler objects built on the stored context.
 */
package com.elvania.and.resto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.db.handler.AppConfigDBHandler;
import com.elvania.and.resto.db.handler.AppConfigMapDBHandler;
import com.elvania.and.resto.db.handler.AppLifeCycleDBHandler;
import com.elvania.and.resto.db.handler.AppStateDBHandler;
import com.elvania.and.resto.db.handler.BannerDBHandler;
import com.elvania.and.resto.db.handler.CalCatAssociationDBHandler;
import com.elvania.and.resto.db.handler.CalenderDBHandler;
import com.elvania.and.resto.db.handler.CouponDBHandler;
import com.elvania.and.resto.db.handler.DelAddressConfigDBHandler;
import com.elvania.and.resto.db.handler.DeliveryAddressDBHandler;
import com.elvania.and.resto.db.handler.FavoriteRestDBHandler;
import com.elvania.and.resto.db.handler.FeedbackDBHandler;
import com.elvania.and.resto.db.handler.MenuCategoryDBHandler;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.db.handler.MenuItemOptionDBHandler;
import com.elvania.and.resto.db.handler.OrderCommentDBHandler;
import com.elvania.and.resto.db.handler.OrderDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailOptionDBHandler;
import com.elvania.and.resto.db.handler.PersonDBHandler;
import com.elvania.and.resto.db.handler.RestDeploymentDBHandler;
import com.elvania.and.resto.db.handler.RestaurantDBHandler;

public class RestaurantAppDataBase extends SQLiteOpenHelper implements AndroidAppConstants{

	/**
	 * Static and overwritten by every new instance; null until the first instance finishes its
	 * constructor.
	 */
	static SQLiteDatabase appDatabase; 

	/**
	 * A different name would open a separate database file, leaving existing data in the old one.
	 */
	private static final String DATABASE_NAME = "restodbspiceclub";
	
	/**
	 * Raising this runs onUpgrade on existing installs, with the stored version as oldVersion and
	 * this value as newVersion. Lowering it makes SQLiteOpenHelper call onDowngrade, which by
	 * default throws.
	 */
	private static final int DATABASE_VERSION = 129;
	
	private Context context;

	public RestaurantAppDataBase(Context ctx){
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = ctx;
		// getWritableDatabase runs any onCreate or onUpgrade work synchronously on the calling
		// thread. The field is assigned only afterwards, so during the first construction
		// getDatabase() still returns null, and handlers must use the db parameter they are given.
		appDatabase = this.getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any handler exception is rethrown unchecked. SQLiteOpenHelper runs onCreate inside a
		// transaction, so the throw rolls back every handler's work and the next open tries again.
		try{
			new AppStateDBHandler(context).onCreate(db);
			new AppLifeCycleDBHandler(context).onCreate(db);
			new AppConfigDBHandler(context).onCreate(db);
			new RestaurantDBHandler(context).onCreate(db);
			new MenuCategoryDBHandler(context).onCreate(db);
			new MenuItemDBHandler(context).onCreate(db);
			new PersonDBHandler(context).onCreate(db);
			new OrderDBHandler(context).onCreate(db);
			new OrderDetailDBHandler(context).onCreate(db);
			new CouponDBHandler(context).onCreate(db);
			new OrderCommentDBHandler(context).onCreate(db);
			new MenuItemOptionDBHandler(context).onCreate(db);
			new OrderDetailOptionDBHandler(context).onCreate(db);
			new CalenderDBHandler(context).onCreate(db);
			new DeliveryAddressDBHandler(context).onCreate(db);
			new CalCatAssociationDBHandler(context).onCreate(db);
			new DelAddressConfigDBHandler(context).onCreate(db);
			new AppConfigMapDBHandler(context).onCreate(db);
			new FeedbackDBHandler(context).onCreate(db);
			new BannerDBHandler(context).onCreate(db);
			new RestDeploymentDBHandler(context).onCreate(db);
			new FavoriteRestDBHandler(context).onCreate(db);
		}catch (Exception e) {
			throw new RuntimeException(e);
			
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			// Each handler gets both versions and decides for itself which steps apply. Unlike
			// onCreate, AppLifeCycleDBHandler is not called here, and RestaurantDBHandler runs
			// after DeliveryAddressDBHandler.
			new AppStateDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new AppConfigDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new MenuCategoryDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new MenuItemDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new PersonDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new OrderDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new OrderDetailDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new CouponDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new OrderCommentDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new MenuItemOptionDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new OrderDetailOptionDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new CalenderDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new DeliveryAddressDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new RestaurantDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new CalCatAssociationDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new DelAddressConfigDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new AppConfigMapDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new FeedbackDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new BannerDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new RestDeploymentDBHandler(context).onUpgrade(db, oldVersion, newVersion);
			new FavoriteRestDBHandler(context).onUpgrade(db, oldVersion, newVersion);
		}catch (Exception e) {
			// As in onCreate, a failure rolls back the whole upgrade and leaves the stored version
			// unchanged, so the upgrade is retried on the next open.
			throw new RuntimeException(e);
			
		}
	}
	

	/**
	 * Returns the database opened by the most recently constructed instance, or null before any
	 * construction has finished.
	 */
	public static SQLiteDatabase getDatabase(){
		return appDatabase;
	}
	
	
	/**
	 * Each getter builds a new handler on every call from the stored context; nothing is cached,
	 * so two calls return different objects.
	 */
	public AppLifeCycleDBHandler getAppLifeCycleDBHandler() {
		return new AppLifeCycleDBHandler(context);
	}

	public RestaurantDBHandler getRestaurantDBHandler() {
		return new RestaurantDBHandler(context);
	}

	public AppConfigDBHandler getAppConfigDBHandler() {
		return new AppConfigDBHandler(context);
	}
	
	public AppStateDBHandler getAppStateDBHandler() {
		return new AppStateDBHandler(context);
	}
	
	public MenuCategoryDBHandler getMenuCategoryDBHandler() {
		return new MenuCategoryDBHandler(context);
	}
	
	public MenuItemDBHandler getMenuItemDBHandler() {
		return new MenuItemDBHandler(context);
	}
	
	public PersonDBHandler getPersonDBHandler() {
		return new PersonDBHandler(context);
	}
	
	public OrderDetailDBHandler getOrderDetailDBHandler() {
		return new OrderDetailDBHandler(context);
	}
	
	public OrderDBHandler getOrderDBHandler() {
		return new OrderDBHandler(context);
	}
	
	public CouponDBHandler getCouponDBHandler() {
		return new CouponDBHandler(context);
	}
	
	public CalenderDBHandler getCalenderDBHandler() {
		return new CalenderDBHandler(context);
	}
	
	public OrderCommentDBHandler getOrderCommentDBHandler() {
		return new OrderCommentDBHandler(context);
	}
	
	public MenuItemOptionDBHandler getMenuItemOptionDBHandler() {
		return new MenuItemOptionDBHandler(context);
	}
	
	public OrderDetailOptionDBHandler getOrderDetailOptionDBHandler() {
		return new OrderDetailOptionDBHandler(context);
	}

	public DeliveryAddressDBHandler getDeliveryAddressDBHandler() {
		return new DeliveryAddressDBHandler(context);
	}
	
	public CalCatAssociationDBHandler getCalCatAssociationDBHandler() {
		return new CalCatAssociationDBHandler(context);
	}
	
	public DelAddressConfigDBHandler getDelAddressConfigDBHandler() {
		return new DelAddressConfigDBHandler(context);
	}
	
	public AppConfigMapDBHandler getAppConfigMapDBHandler() {
		return new AppConfigMapDBHandler(context);
	}
	
	public FeedbackDBHandler getFeedbackDBHandler() {
		return new FeedbackDBHandler(context);
	}
	
	public BannerDBHandler getBannerDBHandler() {
		return new BannerDBHandler(context);
	}
	
	public RestDeploymentDBHandler getRestDeploymentDBHandler(){
		return new RestDeploymentDBHandler(context);
	}
	
	/**
	 * FavoriteRestDBHandler is also the last handler run in both onCreate and onUpgrade.
	 */
	public FavoriteRestDBHandler getFavoriteRestDBHandler(){
		return new FavoriteRestDBHandler(context);
	}
	
}
