// Stand-in for the SelreRix push SDK (io.selrerix.android): ApiClient, which posts to the push server. There is no
// push server here, so a post never gets an answer: it returns null.
package io.selrerix.android.device;

import android.content.Context;

public class ApiClient {
	public static String post(Context context, String url, String body, boolean flag) {
		Logger.warn();
		return null;
	}
}
