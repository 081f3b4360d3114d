package com.installshield.product;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ISMP host: the disk space a product action needs, in bytes per location.
 */
public class RequiredBytesTable {

	private final Map<String, Long> bytes = new LinkedHashMap<String, Long>();

	public void addBytes(String location, long count) {
		Long before = bytes.get(location);
		bytes.put(location, before == null ? count : before + count);
	}

	/** "location: bytes" per location, comma-separated. */
	public String getRequiredBytesAsString() {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, Long> e : bytes.entrySet()) {
			s.append(s.length() == 0 ? "" : ", ").append(e.getKey()).append(": ").append(e.getValue());
		}
		return s.toString();
	}
}
