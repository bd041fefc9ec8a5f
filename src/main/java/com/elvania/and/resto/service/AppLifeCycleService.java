/*
 * Delegates recording, listing and clearing of app lifecycle entries, each a description with an
 * action type, to the lifecycle database handler. The handler is fetched through
 * DatabaseManager.getInstance on every call, and this service keeps no state of its own.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.LifeCycleData;

import java.util.ArrayList;

public class AppLifeCycleService extends CommonService {

	public AppLifeCycleService(Context context) {
		super(context);
	}

	
	public void createAppLifecycleEntry(String desc, String actionType) {
		DatabaseManager.getInstance(context).getAppLifeCycleDBHandler().createAppLifecycleEntry(desc, actionType);
	}
	
	public ArrayList<LifeCycleData> getAppLifecycleData() {
		ArrayList<LifeCycleData> appLifecyle = DatabaseManager.getInstance(context)
				.getAppLifeCycleDBHandler().getAppLifecycleData();
		return appLifecyle;
	}
	
	public void deleteAppLifeCycleData() {
		DatabaseManager.getInstance(context).getAppLifeCycleDBHandler().deleteAppLifeCycleData();
	}
	
}
