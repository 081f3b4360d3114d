package com.installshield.database.designtime;

/**
 * Stand-in for the ISMP host: the definition of a wizard variable, with its value.
 */
public class ISVariableDef {

	private final String value;

	public ISVariableDef(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
