package com.installshield.util;

/**
 * Stand-in for the ISMP host: the permission bits of a file, 1/2/4 owner read/write/execute,
 * 8/16/32 group, 64/128/256 other; 4096 marks a directory.
 */
public class FileAttributes {

	private int attributes;

	public FileAttributes(int attributes) {
		this.attributes = attributes;
	}

	public int getAttributes() {
		return attributes;
	}

	public void setAttributeState(int attribute, boolean state) {
		attributes = state ? attributes | attribute : attributes & ~attribute;
	}
}
