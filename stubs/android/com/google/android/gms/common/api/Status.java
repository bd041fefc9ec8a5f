/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Status (not the real
 * library): the status of a call, code 0 is success.
 */
package com.google.android.gms.common.api;

public class Status {

	public static final int SUCCESS = 0;

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode == SUCCESS;
	}
}
