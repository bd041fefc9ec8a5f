/*
 * Wraps favourite-restaurant storage. Marking, removing and checking favourites go through the
 * favourite handler by restaurant id, while the detailed favourite list is read through the
 * deployment handler. Each call fetches the DatabaseManager instance and returns straight away,
 * holding no state of its own.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.RestaurantDeploymentData;

import java.util.ArrayList;
import java.util.Set;

public class RestaurentFavouriteService extends CommonService{
	
	public RestaurentFavouriteService(Context context){
		super(context);
	}

	/**
	 * Comes from the deployment handler rather than the favourite one, so entries carry full
	 * deployment data.
	 */
	public ArrayList<RestaurantDeploymentData> getFavoriteRestList(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getFavouriteRestList();
	}

	public Set<Integer> getFavoriteRestaurantListMap(){
		return DatabaseManager.getInstance(context).getFavoriteRestDBHandler().getFavoriteRestaurantListMap();
	}
	
	public void markFavoriteRest(int restoId){
		DatabaseManager.getInstance(context).getFavoriteRestDBHandler().createRecord(restoId);
	}
	
	public boolean isFavRestAvailable(){
		return DatabaseManager.getInstance(context).getFavoriteRestDBHandler().isFavRestAvailable();
	}

	public void deleteFavRestaurant(int restaurantId){
		DatabaseManager.getInstance(context).getFavoriteRestDBHandler().deleteFavoriteRest(restaurantId);
	}

	public void deleteAllFavRestaurant(){
		DatabaseManager.getInstance(context).getFavoriteRestDBHandler().deleteAllFavoriteRest();
	}

}
