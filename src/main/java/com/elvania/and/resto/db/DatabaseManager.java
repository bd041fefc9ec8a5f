/*
 * Lazily creates one shared RestaurantAppDataBase; synchronized, so concurrent first calls build
 * only one, and contexts passed later are ignored.
 */
package com.elvania.and.resto.db;

import android.content.Context;

public class DatabaseManager {

  private static RestaurantAppDataBase appDatabase; 

  public static synchronized RestaurantAppDataBase getInstance(Context ctx){
	  if(appDatabase==null){
		  appDatabase= new RestaurantAppDataBase(ctx);
      }
      return appDatabase;
   }

	
 }
