/*
 * Keeps an address string, split at its last colon into partition and address parts, together with
 * a caller-given address size.
 */
package com.ibm.debug.pdt.internal.core.model;

public class Address {

	private String fAddress;

	private String fPartition;

	private String fFullAddress;

	private int fAddressSize;

	public Address(String addr, int addrSize) {
		fFullAddress = addr;
		parseAddress(addr);
		fAddressSize = addrSize;
	}

	public String getAddress() {
		return fAddress;
	}

	public int getAddressSize() {
		return fAddressSize;
	}

	public String getPartition() {
		return fPartition;
	}

	public String getFullAddress() {
		return fFullAddress;
	}

	private void parseAddress(String input) {

		// For "a:b:c" the partition is "a:b" and the address "c"; with no colon the partition is
		// null.
		int posn = input.lastIndexOf(':');
		if (posn == -1) {
			fPartition = null;
			fAddress = input;
		} else {
			fPartition = input.substring(0, posn);
			fAddress = input.substring(posn + 1);
		}
	}
}
