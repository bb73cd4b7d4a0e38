// Stand-in for the SelreRix push SDK (io.selrerix.android): DnsResolver. The SDK asked a given DNS server;
// here the host is resolved through the system resolver and the server argument is not used.
package io.selrerix.android.device.dns;

import io.selrerix.android.device.dns.model.DnsRecord;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {
	// the host's addresses; empty when it does not resolve
	public static List<DnsRecord> resolve(String host, String server) {
		List<DnsRecord> records = new ArrayList<DnsRecord>();
		try {
			for (InetAddress address : InetAddress.getAllByName(host)) {
				records.add(new DnsRecord(address.getHostAddress()));
			}
		} catch (UnknownHostException e) {
			// no records
		}
		return records;
	}
}
