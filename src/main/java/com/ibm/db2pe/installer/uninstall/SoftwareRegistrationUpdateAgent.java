package com.ibm.db2pe.installer.uninstall;

/**
 * Obtain installation information and upgrade the incorrect UUID for being
 * later subjected to the registry update for all PEA installation findings
 * with an older UUID.
 * 
 */
public class SoftwareRegistrationUpdateAgent extends SoftwareRegistrationUpdate
{

	/**
	 * supply for the agent the display name
	 */
	@Override
	protected String createDisplayName (String installDirectory)
	{
		// The canonical install directory is included, so entries for several installations in the
		// registry can be told apart.
		return "IBM DB2 Performance Expert Agent V3. Installation directory: " + installDirectory;
	}

	/**
	 * Provide the uuid for an agent installation found during the scanning of new
	 * registry entries.
	 */
	@Override
	protected String getOldUUID ()
	{
		// Returns the full registry path under the Uninstall root, not only the subkey name.
		return "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + "39d7aa2dab38836eeb64d7694ac533d2";
	}
}
