package com.installshield.wizard.service;

/**
 * Stand-in for the ISMP host: the checked exception the host's services throw.
 */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}

	/** The code is not kept: no caller reads it back. */
	public ServiceException(int code, String message) {
		super(message);
	}
}
