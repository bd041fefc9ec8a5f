/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not the real
 * library). register() gives a registration id made from the sender id and the device's
 * ANDROID_ID, without any server. Messages reach the app as the broadcast intents its GCM receiver
 * handles; their "message_type" extra says what kind they are, a plain message when absent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	/** This device's registration, one for the whole process. */
	private static String registrationId;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/** Gives "senderId:ANDROID_ID" and keeps it as this device's registration. */
	public String register(String senderId) throws IOException {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		registrationId = senderId + ":" + androidId;
		return registrationId;
	}

	public void unregister() throws IOException {
		registrationId = null;
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}
