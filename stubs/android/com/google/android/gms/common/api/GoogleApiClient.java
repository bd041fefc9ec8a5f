/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not the
 * real library). There is no services process to reach: connect() succeeds at once and calls
 * onConnected on every registered ConnectionCallbacks, so connection failures never happen. The
 * stand-ins of the added APIs (location, sign-in, Plus, Wallet) work through the client's Context;
 * APIs, their options and scopes need no setting up and are accepted as they come.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private boolean connected;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		connected = true;
		for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
			callbacks.onConnected(null);
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static final class Builder {

		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
		private boolean autoManage;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
			this(context);
			addConnectionCallbacks(callbacks);
		}

		/** Each callbacks object is registered once, however often it is added. */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			if (!connectionCallbacks.contains(callbacks)) {
				connectionCallbacks.add(callbacks);
			}
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		/** The client connects itself as soon as it is built. */
		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			autoManage = true;
			return this;
		}

		public Builder addApi(Api<?> api) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			GoogleApiClient client = new GoogleApiClient(context, connectionCallbacks);
			if (autoManage) {
				client.connect();
			}
			return client;
		}
	}
}
