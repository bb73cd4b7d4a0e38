// Stand-in for the SelreRix push SDK (io.selrerix.android): SelreRixInitializer, only the settings DeviceInfo reads.
// Nothing sets them here (the SDK's init is not available), so they stay null.
package io.selrerix.android;

public class SelreRixInitializer {
	public static String appKey;
	public static String channel;
}
