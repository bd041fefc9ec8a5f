/*
 * Keeps the server's copy of the device's GCM registration id current and hands every incoming
 * intent to GcmIntentService. A registration intent whose id is non-blank and differs from the
 * cached one is saved through AppService and sent to the server on an AsyncTask. Whether or not it
 * is a registration, the intent is then passed to startWakefulService, which holds a wake lock
 * until GcmIntentService calls completeWakefulIntent.
 */
package com.elvania.and.resto.app.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AndroidServiceManager;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.PersonService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only registration broadcasts carry a new id; any other intent goes straight to the
        // forwarding step below.
        if (intent.getAction().equalsIgnoreCase("com.google.android.c2dm.intent.REGISTRATION")) {
            final String regKey = intent.getExtras().getString("registration_id");
            // A blank id, or one equal to the cached id, is skipped, so a repeated registration is
            // not sent to the server again.
            if (!AndroidAppUtil.isBlank(regKey)
                    && !regKey.equals(RestoAppCache.getAppConfig(context).getGcmAppRegId())) {
                new AppService(context).changeGCMAppRegId(regKey);
                // The server call runs off the main thread, where onReceive runs; onReceive does
                // not wait for it to finish.
                AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            boolean result = new PersonService(context).syncGCMKeyWithServer(regKey);
                            // syncGCMKeyService_stop is called only when the server accepts the
                            // key; a false result or an ApplicationException leaves it uncalled,
                            // and the exception is only logged.
                            if(result){
                                new AndroidServiceManager(context).syncGCMKeyService_stop();
                            }
                        } catch (ApplicationException e) {
                            AppLoggingUtility.logError(context, e.getMessage());
                        }
                        return null;
                    }
                };
                mRegisterTask.execute();
            }
        }
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }

}
