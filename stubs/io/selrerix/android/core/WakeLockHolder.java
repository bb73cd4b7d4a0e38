// Stand-in for the SelreRix push SDK (io.selrerix.android): WakeLockHolder, holds the wake lock DeviceInfo takes.
package io.selrerix.android.core;

import android.os.PowerManager;

public class WakeLockHolder {
	private static final WakeLockHolder instance = new WakeLockHolder();
	private PowerManager.WakeLock wakeLock;

	public static WakeLockHolder getInstance() {
		return instance;
	}

	public synchronized PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public synchronized void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
}
