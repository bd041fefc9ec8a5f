/*
 * Base for started-only services: onBind returns null so binding is refused, and onStartCommand
 * keeps Service's default restart mode.
 */
package com.elvania.and.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's started (not bound) services.
 */
public class AndroidCommonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
