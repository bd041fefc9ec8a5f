/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not the real
 * library): the outcome of connecting a GoogleApiClient, an error code and its message.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;

	private final int errorCode;
	private final String errorMessage;

	public ConnectionResult(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
