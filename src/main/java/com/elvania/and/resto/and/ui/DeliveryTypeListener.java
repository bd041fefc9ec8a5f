/*
 * Callback for reporting a changed delivery type as a string.
 */
package com.elvania.and.resto.and.ui;

public interface DeliveryTypeListener {
	void onDeliveryTypeChaged(String deliveryType);
}
