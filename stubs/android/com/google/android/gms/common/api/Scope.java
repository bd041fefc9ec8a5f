/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not the real
 * library): an OAuth scope requested through a GoogleApiClient.
 */
package com.google.android.gms.common.api;

public class Scope {

	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	@Override
	public String toString() {
		return scopeUri;
	}
}
