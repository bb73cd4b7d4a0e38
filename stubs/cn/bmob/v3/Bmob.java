// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: SDK start-up; the app id is only recorded,
// as the stand-in server in this process needs no key.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

	private static String applicationId;

	public static void initialize(Context context, String appId) {
		applicationId = appId;
	}
}
