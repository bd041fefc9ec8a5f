/*
 * Makes sure the server holds this device's GCM registration id. Each start launches an AsyncTask
 * that reuses the cached id, or fetches one through GCMClientUtil when the cached id is blank, and
 * sends it through PersonService. Back on the main thread it calls syncGCMKeyService_stop only if
 * the send succeeded, and then stops the service either way.
 */
package com.elvania.and.resto.app.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.AndroidCommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.GCMClientUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AndroidServiceManager;
import com.elvania.and.resto.service.PersonService;

public class SyncGcmKeyService extends AndroidCommonService {
		
	public int onStartCommand(final Intent intent, int flags, int startId) {
		new GCMKeySyncAsynkTask().execute();
		// The work continues asynchronously, so the superclass's return value is used unchanged.
		return super.onStartCommand(intent, flags, startId);
	}

	public class GCMKeySyncAsynkTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; it stays false if no id was
		 * obtained or the server call threw.
		 */
		boolean result = false;

		@Override
		protected Void doInBackground(Void... params) {
			try {

				String regid = null;
				if (AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getApplicationContext()).getGcmAppRegId())) {
					regid = GCMClientUtil.getGCMRegCodeFromGoogleAndStoreInApp(getApplicationContext());
				}else {
					regid = RestoAppCache.getAppConfig(getApplicationContext()).getGcmAppRegId();
				}
				// If Google returns a blank id, result stays false and the service stops without
				// updating the server.
				if (!AndroidAppUtil.isBlank(regid)) {
					result = new PersonService(getApplicationContext()).syncGCMKeyWithServer(regid);
				}
			} catch (ApplicationException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(this.result){
				new AndroidServiceManager(getApplicationContext()).syncGCMKeyService_stop();
			}
			stopSelf();
		}
	}

}
