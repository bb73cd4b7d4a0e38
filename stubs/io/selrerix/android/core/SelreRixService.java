// Stand-in for the SelreRix push SDK (io.selrerix.android): SelreRixService, only the members DeviceInfo reads.
// The SDK's service (the connection to the push server) is not here; it never runs.
package io.selrerix.android.core;

import android.content.Context;

public class SelreRixService {
	public static int serviceState;

	// the id the push server gives this device: there is no server, so none
	public static String getServiceId(Context context) {
		return null;
	}
}
