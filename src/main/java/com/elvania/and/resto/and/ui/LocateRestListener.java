/*
 * Callbacks asking a listener to show a restaurant on a map or open its calendar.
 */
package com.elvania.and.resto.and.ui;

import com.elvania.and.resto.vo.RestaurantDeploymentData;

public interface LocateRestListener {
	public void onLocateRestOnMap (RestaurantDeploymentData restData);
	public void showRestaurantCalender(RestaurantDeploymentData data);
}
