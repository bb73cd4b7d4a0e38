// Stand-in for the SelreRix push SDK (io.selrerix.android): Logger, its log calls without arguments
// (the decompiled callers lost the messages). Each logs, through android.util.Log, the method that called it.
package io.selrerix.android.device;

import android.util.Log;

public class Logger {
	private static final String TAG = "SelreRix";

	public static void debug() {
		log(Log.DEBUG);
	}

	public static void info() {
		log(Log.INFO);
	}

	public static void warn() {
		log(Log.WARN);
	}

	public static void error() {
		log(Log.ERROR);
	}

	private static void log(int priority) {
		// [0] log, [1] debug/info/warn/error, [2] the caller
		StackTraceElement[] trace = new Throwable().getStackTrace();
		String caller = trace.length > 2 ? trace[2].getClassName() + "." + trace[2].getMethodName() : "?";
		Log.println(priority, TAG, caller);
	}
}
