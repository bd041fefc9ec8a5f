/*
 * Schedules, cancels and checks a repeating alarm that starts SyncGcmKeyService. All three methods
 * build the same PendingIntent, with request code 0 and the same service intent. That match is
 * what lets stop and running find the one created by start.
 */
package com.elvania.and.resto.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvania.and.resto.app.service.SyncGcmKeyService;
import com.elvania.and.resto.common.util.AndroidAppConstants;

import java.util.Calendar;

public class AndroidServiceManager implements AndroidAppConstants {

    Context context = null;

    public AndroidServiceManager(Context context) {
    	this.context = context;
    }
    
    public void syncGCMKeyService_start() {
        long gcmKeySyncFreqInMillis = (long) 120000.0; //2 minutes
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        
        AlarmManager syncAlarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent syncScheduleIntent = PendingIntent.getService(context, 0, new Intent(context, SyncGcmKeyService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        
        // RTC_WAKEUP with the current time as the first trigger runs the service at once, then
        // about every 120000 ms (2 minutes), waking the device if needed. Calling start again
        // replaces the earlier alarm because the intent matches.
        syncAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), gcmKeySyncFreqInMillis, syncScheduleIntent);
    }
    
    public void syncGCMKeyService_stop() {
    	try {
	        AlarmManager syncAlarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	        PendingIntent syncScheduleIntent = PendingIntent.getService(context, 0, new Intent(context, SyncGcmKeyService.class), PendingIntent.FLAG_UPDATE_CURRENT);
	        syncAlarmMgr.cancel(syncScheduleIntent);
	        // Cancelling the PendingIntent itself, and not only the alarm, makes the
	        // FLAG_NO_CREATE lookup in syncGCMKeyService_running return null afterwards.
	        syncScheduleIntent.cancel();
    	} catch(Exception e) {
    		//ignore 
    	}
    }

    public boolean syncGCMKeyService_running() {
    	Intent i = new Intent(context, SyncGcmKeyService.class);
    	// FLAG_NO_CREATE returns null instead of creating the intent, so this is true only while
    	// an intent created by start has not been cancelled by stop.
    	boolean alarmUp = (PendingIntent.getService(context, 0, i, PendingIntent.FLAG_NO_CREATE) != null);
    	return alarmUp;
    }
}
