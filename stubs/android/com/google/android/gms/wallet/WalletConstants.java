/*
 * Stand-in for Google Play services' com.google.android.gms.wallet.WalletConstants (not the real
 * library): the Wallet environments and themes.
 */
package com.google.android.gms.wallet;

public class WalletConstants {

	public static final int ENVIRONMENT_PRODUCTION = 1;
	public static final int ENVIRONMENT_TEST = 3;

	public static final int THEME_LIGHT = 1;
}
