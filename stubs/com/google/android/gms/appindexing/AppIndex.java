// Stand-in for Google Play services app indexing (a Google service, not rebuilt): views are only logged.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

	public static final Object API = new Object();

	public static final AppIndexApi AppIndexApi = new AppIndexApi();

	public static class AppIndexApi {

		public void start(GoogleApiClient client, Action action) {
			Log.d("BUB-DUB-DEBUG", "App indexing start : " + action.name);
		}

		public void end(GoogleApiClient client, Action action) {
			Log.d("BUB-DUB-DEBUG", "App indexing end : " + action.name);
		}
	}
}
