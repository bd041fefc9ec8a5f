/*
 * Stand-in for Google Play services' com.google.android.gms.plus.Account (not the real library):
 * the app keeps no Google token, so clearing the default account has nothing to clear, and
 * revoking access disconnects the client and answers success.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Account {

	public void clearDefaultAccount(GoogleApiClient client) {
	}

	public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
		client.disconnect();
		return new PendingResult<>(new Status(Status.SUCCESS));
	}
}
