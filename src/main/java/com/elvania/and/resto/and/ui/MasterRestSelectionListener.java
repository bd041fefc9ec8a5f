/*
 * Callback contract for reporting a selected restaurant, requests for its calendar or map, and a
 * request to reload all restaurants.
 */
package com.elvania.and.resto.and.ui;

import com.elvania.and.resto.vo.RestaurantDeploymentData;

public interface MasterRestSelectionListener {
	void onRestaurantSelected(RestaurantDeploymentData resDepData);
	void showRestaurantCalender(RestaurantDeploymentData resDepData);
	void onShowMap(RestaurantDeploymentData resDepData);
	void onReloadAllRestaurant();
}
