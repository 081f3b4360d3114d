package com.installshield.database;

/**
 * Stand-in for the ISMP host: failure of the wizard variable database.
 */
public class ISDatabaseException extends RuntimeException {

	public ISDatabaseException(String message) {
		super(message);
	}
}
