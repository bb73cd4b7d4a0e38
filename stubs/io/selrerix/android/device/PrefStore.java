// Stand-in for the SelreRix push SDK (io.selrerix.android): PrefStore, strings kept in SharedPreferences.
package io.selrerix.android.device;

import android.content.Context;

public class PrefStore {
	private static final String NAME = "selrerix";

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
