// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the app-update check. The update server is not
// ours, so there is never a newer version to offer and this does nothing.
package cn.bmob.v3.update;

import android.content.Context;

public class BmobUpdateAgent {

	public static void update(Context context) {
	}
}
