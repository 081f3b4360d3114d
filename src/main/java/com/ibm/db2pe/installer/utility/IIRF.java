package com.ibm.db2pe.installer.utility;

/**
 * Holds the locations of the IIRF response files used by the installer.
 */

public class IIRF
{
	/**
	 * Path used during installation and uninstallation process. It is a intermediate folder
	 * between the installer and the response file.
	 */
	public static final String IIRFUNIXPATH = "/var/db2pe/.db2pe_iirf";
	/**
	 * Appended to a base path elsewhere; the leading slash assumes the caller supplies a path with
	 * no trailing separator.
	 */
	public static final String IIRFWINPATH = "/.db2pe_iirf";
}
