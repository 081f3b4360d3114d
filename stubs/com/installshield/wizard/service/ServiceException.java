package com.installshield.wizard.service;

/**
 * Stand-in for the ISMP host: the checked exception the host's services throw.
 */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
