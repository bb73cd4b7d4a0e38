// Stand-in for the SelreRix push SDK (io.selrerix.android): io.selrerix.android.core.a, the check that makes
// io.selrerix.android.a_2.a(Context) skip its init. What the SDK checked is not known; here nothing skips it.
package io.selrerix.android.core;

import android.content.Context;

public class a {
	public static boolean f(Context context) {
		return false;
	}
}
