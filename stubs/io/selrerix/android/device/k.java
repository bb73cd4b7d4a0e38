// Stand-in for the SelreRix push SDK (io.selrerix.android): io.selrerix.android.device.k, its log calls.
// a logs at debug level, b at error level, through android.util.Log.
package io.selrerix.android.device;

import android.util.Log;

public class k {
	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void a(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void b(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void b(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
