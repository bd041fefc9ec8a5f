/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager (not the real library). The stand-in
 * login and share report to their callbacks directly, without starting an activity, so there is
 * no activity result for this to pass on.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	private CallbackManager() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {

		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
