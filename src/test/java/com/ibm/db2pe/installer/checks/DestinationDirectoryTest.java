/*
 * Runs the DestinationDirectory step with installLocation set by -P and checks which directory it
 * stores in ACCESSCHANGEROOTDIRECTORY, as read from the wizard variables at the end of the install
 * log.
 */
package com.ibm.db2pe.installer.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J5: the topmost directory the install will create.
 */
public class DestinationDirectoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String STEP = "com.ibm.db2pe.installer.checks.DestinationDirectory";

	@Test
	public void topmostMissingDirectoryBelowAnExistingOne() throws Exception {
		File dir = tmp.getRoot();
		// dir exists but a, a/b and a/b/c do not, so the topmost directory the install creates is
		// dir/a.
		LauncherRun r = LauncherRun.run(dir, "-P", "installLocation=" + dir + "/a/b/c", STEP);
		assertEquals(0, r.exit);
		assertEquals(dir + "/a", r.variable("ACCESSCHANGEROOTDIRECTORY"));
	}

	@Test
	public void existingDestinationIsItsOwnRoot() throws Exception {
		File dir = tmp.newFolder("exists");
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "-P", "installLocation=" + dir, STEP);
		assertEquals(dir.getPath(), r.variable("ACCESSCHANGEROOTDIRECTORY"));
	}

	@Test
	public void relativeDestinationIsLoggedAsFailure() throws Exception {
		// A relative location leaves the variable unset and is expected to end the step with the
		// abnormal-termination message in the log.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "-P", "installLocation=nowhere/x", STEP);
		assertNull(r.variable("ACCESSCHANGEROOTDIRECTORY"));
		assertTrue(r.log, r.log.contains("terminated abnormal"));
	}
}
