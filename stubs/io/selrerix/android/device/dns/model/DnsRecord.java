// Stand-in for the SelreRix push SDK (io.selrerix.android): DnsRecord, one resolved address.
package io.selrerix.android.device.dns.model;

public class DnsRecord {
	private final String address;

	public DnsRecord(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return address;
	}
}
