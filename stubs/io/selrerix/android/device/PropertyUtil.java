// Stand-in for the SelreRix push SDK (io.selrerix.android): PropertyUtil, reads an Android system property
// (android.os.SystemProperties, hidden, so through reflection) or returns the default.
package io.selrerix.android.device;

import android.content.Context;

public class PropertyUtil {
	public static String get(Context context, String key, String defValue) {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}
}
