// Stand-in for the SelreRix push SDK (io.selrerix.android): io.selrerix.android.a.a_2, its string check.
package io.selrerix.android.a;

public class a_2 {
	// true when the string is null or empty
	public static boolean a(String s) {
		return s == null || s.length() == 0;
	}
}
