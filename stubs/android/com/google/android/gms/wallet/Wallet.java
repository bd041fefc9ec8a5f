/*
 * Stand-in for Google Play services' com.google.android.gms.wallet.Wallet (not the real library):
 * the Android Pay API. No payment account is reachable, so the device is never ready to pay.
 */
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.Api;

public class Wallet {

	public static final Api<WalletOptions> API = new Api<>("Wallet.API");

	public static final Payments Payments = new Payments();

	public static final class WalletOptions {

		private final int environment;
		private final int theme;

		private WalletOptions(int environment, int theme) {
			this.environment = environment;
			this.theme = theme;
		}

		public static final class Builder {

			private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;
			private int theme = WalletConstants.THEME_LIGHT;

			public Builder setEnvironment(int environment) {
				this.environment = environment;
				return this;
			}

			public Builder setTheme(int theme) {
				this.theme = theme;
				return this;
			}

			public WalletOptions build() {
				return new WalletOptions(environment, theme);
			}
		}
	}
}
