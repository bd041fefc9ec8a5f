package com.elvania.and.resto.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.app.service.sync.RestoAppSyncProcessor;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for this service while
 * the service does its work. When the service is finished, it calls {@code completeWakefulIntent()} to release the wake
 * lock.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int currentLoginPersonId = RestoAppCache.getAppConfig(
				getApplicationContext()).getCurrentLoginPersonId();
		if (currentLoginPersonId <= 0) {
			GcmBroadcastReceiver.completeWakefulIntent(intent);
			return;
		}
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging
				.getInstance(GcmIntentService.this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		try {
			if (!extras.isEmpty()) { // has effect of unparcelling Bundle
				/*
				 * Filter messages based on message type; any other message
				 * types are ignored.
				 */
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
						.equals(messageType)) {
					AppLoggingUtility.logError(getApplicationContext(),
							"Send error: " + extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
					AppLoggingUtility.logError(getApplicationContext(),
							"Deleted messages on server: " + extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {
					String message = extras.getString("carrierAppQueueMsg");
					RestoAppSyncProcessor syncProcessor = new RestoAppSyncProcessor(
							getApplicationContext());
					syncProcessor.processRequest(message);
					AppLoggingUtility.logDebug(getApplicationContext(),
							"GCM Msg Received: " + extras.toString());
				}
			}
		} finally {
			// Release the wake lock provided by the WakefulBroadcastReceiver.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

}
