/*
 * Runs VPDDBLog with one registry entry for PROD and none for BASE. It checks that the log lists
 * that object's install location, display name and UID, and reports zero objects for the base UID.
 */
package com.ibm.db2pe.installer.uninstall;

import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J15: the registry entries of the product and base UIDs in the log.
 */
public class VPDDBLogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void logsProductObjectsAndNoBaseObjects() throws Exception {
		// The third field of registry.1 shows up as Display Name and the fourth as Install
		// Location. The product name and base UID are passed to the step with -W.
		LauncherRun r = LauncherRun.run(tmp.getRoot(),
				"-P", "registry.1=PROD,agent,PE Agent,/opt/IBM/db2pe/v3",
				"-W", "VPDDBLog.productUID=PROD", "-W", "VPDDBLog.productName=Agent",
				"-W", "VPDDBLog.baseUID=BASE", "com.ibm.db2pe.installer.uninstall.VPDDBLog");
		assertTrue(r.log.contains("Found 1 Software Objects for Peformance Expert Agent V3"));
		assertTrue(r.log.contains("Install Location: /opt/IBM/db2pe/v3"));
		assertTrue(r.log.contains("Display Name:     PE Agent"));
		assertTrue(r.log.contains("UID:              PROD"));
		// No registry entry carries BASE, so the count printed for the base files is 0.
		assertTrue(r.log.contains("Found 0 Software Objects for Peformance Expert Base Files"));
	}
}
