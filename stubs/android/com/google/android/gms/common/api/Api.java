/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api (not the real library):
 * names a service that is added to a GoogleApiClient, with options of type O.
 */
package com.google.android.gms.common.api;

public class Api<O> {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
