/*
 * Runs UIDInstalled with one registry entry for the base UID BASE and the temporary root as
 * install location. It checks that CLEAN_INSTALL_DIR becomes "true" when the registered location
 * differs, and stays unset when it is the install location itself.
 */
package com.ibm.db2pe.installer.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J13: CLEAN_INSTALL_DIR only when no registered base object uses the install location.
 */
public class UIDInstalledTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LauncherRun run(File registered) throws Exception {
		// registry.1 lists the UID, two names and the registered location, comma-separated; the -W
		// option points the step at that same UID BASE.
		return LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + tmp.getRoot(),
				"-P", "registry.1=BASE,base files,Base Files," + registered,
				"-W", "UIDInstalled.baseUID=BASE", "com.ibm.db2pe.installer.uninstall.UIDInstalled");
	}

	@Test
	public void installLocationNotRegisteredIsCleaned() throws Exception {
		// A separate folder is registered, so the step finds the one object but treats the install
		// location as free.
		LauncherRun r = run(tmp.newFolder("elsewhere"));
		assertEquals("true", r.variable("CLEAN_INSTALL_DIR"));
		assertTrue(r.log.contains("Found 1 Software Objects"));
	}

	@Test
	public void registeredInstallLocationIsKept() throws Exception {
		// The registered location equals installLocation, so the step keeps the directory and
		// never sets the variable.
		LauncherRun r = run(tmp.getRoot());
		assertNull(r.variable("CLEAN_INSTALL_DIR"));
		assertTrue(r.log.contains("Registered main component found"));
	}
}
