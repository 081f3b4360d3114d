package com.installshield.product;

/**
 * Stand-in for the ISMP host: the key of a software object, its UID.
 */
public class SoftwareObjectKey {

	private final String uid;

	public SoftwareObjectKey(String uid) {
		this.uid = uid;
	}

	public String getUID() {
		return uid;
	}
}
