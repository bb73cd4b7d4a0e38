// Stand-in for the SelreRix push SDK (io.selrerix.android): Logger, its log calls without arguments
// (the decompiled callers lost the messages); each writes its level to android.util.Log.
package io.selrerix.android.device;

import android.util.Log;

public class Logger {
	private static final String TAG = "SelreRix";

	public static void debug() {
		Log.d(TAG, "debug");
	}

	public static void info() {
		Log.i(TAG, "info");
	}

	public static void warn() {
		Log.w(TAG, "warn");
	}

	public static void error() {
		Log.e(TAG, "error");
	}
}
