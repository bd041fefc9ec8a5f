/*
 * Stand-in for Google Play services' com.google.android.gms.wallet.Payments (not the real library):
 * asked whether the user can pay with Android Pay, it answers no (a successful status with the
 * value false).
 */
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Payments {

	public PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client) {
		return new PendingResult<>(new BooleanResult(new Status(Status.SUCCESS), false));
	}
}
