// Stand-in for the SelreRix push SDK (io.selrerix.android): HostResolveTask, resolves a host name through
// the system resolver on the thread that runs it; the result is null until (unless) it resolves.
package io.selrerix.android.device;

import java.net.InetAddress;

public class HostResolveTask implements Runnable {
	private final String host;
	private volatile String result;

	public HostResolveTask(String host) {
		this.host = host;
	}

	@Override
	public void run() {
		try {
			result = InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			Logger.warn();
		}
	}

	public String getResult() {
		return result;
	}
}
