/*
 * Builds a text report from the given error message, the address fields and the address's stored
 * distance to the restaurant. The background step sends it through DelAddressService. Nothing is
 * shown to the user, and an ApplicationException is only printed.
 */
package com.elvania.and.resto.app.tasks;

import android.app.Activity;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;

public class SyncInvalidAddressTask extends RestoCommonTask {

	DelAddressData addressData;
	String errorMsg;
	
	public SyncInvalidAddressTask(Activity actContext
			, DelAddressData addressData, String errorMsg) {
		super(actContext, false);
		this.addressData = addressData;
		this.errorMsg = errorMsg;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			StringBuilder comments =new StringBuilder();
			// Each field is appended as given, so a null field appears as the text "null".
			comments.append("Error:- ").append(errorMsg);
			comments.append("\n,Address:- ").append(addressData.getAddressLine1());
			comments.append(",City-").append(addressData.getAddressCity());
			comments.append(",State-").append(addressData.getAddressState());
			comments.append(",Zipcode- ").append(addressData.getAddressPin());
			// The label states the distance is in meters; the value is taken unchanged from the
			// address data.
			comments.append("\n Distance to Restaurant(in meter)- ").append(addressData.getInvalidDistance());
			DelAddressService delAddrSvc = new DelAddressService(appContext);
			// The report text and the fixed type tag "DN" go to the service in a single call.
			delAddrSvc.sync_misctrackerInfo(comments.toString(), "DN");
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
	}

}
