/*
 * Agent edition of the destination check: the constructor stores wizard and path,
 * CheckDestinationPathClient runs the inherited check with the agent's known bin names, and the
 * edition hooks only log.
 */
package com.ibm.db2pe.installer.utility;

import com.installshield.wizard.Wizard;

/**
 * Checker for PE Agent destination
 * 
 *
 */
public class DestinationDirectoryCheckerAgent extends DestinationDirectoryChecker{

	private Wizard wizard = null;
	private String destination = null;
	/**
	 * A non-empty destination with no PE instance passes only if its bin directory holds one of
	 * these names.
	 */
	final private static String[] binContentAgent = {"e2emonit.jar", "pecommon.jar",
		"e2econfiggui.jar", "e2elib.dll", "e2elib.so", "e2elib64.dll", "e2elib64.so", "e2elib64.a",
		"e2elib.so"};
	
	public DestinationDirectoryCheckerAgent(Wizard _wizard, String _destination) {
		wizard = _wizard;
		destination = _destination;
	}
	
	public boolean CheckDestinationPathClient(Wizard wizard, String destination) {
		// The arguments are ignored; the constructor's values are checked instead.
		return CheckDestinationPath(this.wizard, this.destination, binContentAgent);
	}

	
	public boolean PEEditionSpecificCheck() {
		GlobalPEInstallServices.awa.getInstallService().logAndDate("No action for this edition");
		return true;
	}
	
	public void PEEditionMigrationAction() {
		GlobalPEInstallServices.awa.getInstallService().logAndDate("No action for this edition");
	}
	/**
	 * Returning true lets the base check go on to the lock scan.
	 */
	public boolean PEEditionStarted() {
		GlobalPEInstallServices.awa.getInstallService().logAndDate("No action for this edition");
		return true;
	}
}
