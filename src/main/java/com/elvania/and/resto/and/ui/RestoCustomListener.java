/*
 * Callbacks that host screens implement to receive results from dialogs, payment steps,
 * delivery-option choices and date-time pickers.
 */
package com.elvania.and.resto.and.ui;

import com.elvania.and.resto.vo.DelAddressData;

public interface RestoCustomListener {
	public void onDialogButtonClicked(boolean isExit);
	public void onItemSelected(int dialogId, int groupIndex, int childIndex);
	public void onPaymentTokenCreated(String paymentToken, String cardType);
	public void onPaymentCompleted(boolean isSuccess, String message);
	public void onDeliveryOptionSelected(DelAddressData delData);
	public void onDateTimeSelected(long currentTime);
}
