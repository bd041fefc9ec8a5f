/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (not the real
 * library). The stand-ins answer at once, so the result is known when this is made and is handed
 * to the callback as soon as one is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
