/*
 * Calls CheckDestinationPathClient through AgentFixture.run with DESTINATION set, and reads the
 * boolean result from the printed "returned" line. Paths with a space, paths with a ".." entry,
 * and existing directories holding foreign files are refused, each with its own message. New or
 * empty directories are accepted. So is a directory that agent.iilf marks as an earlier
 * installation, which also switches the run into update mode.
 */
package com.ibm.db2pe.installer.utility;

import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.AgentFixture;
import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J36: the check of a chosen agent destination, called on the wizard of a run whose
 * SystemCheckAgent has run.
 */
public class DestinationDirectoryCheckerAgentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public AgentFixture agent = new AgentFixture();

	private LauncherRun check(String destination, boolean result) throws Exception {
		// The "#" suffix selects one method of the step class to call; the run's stdout serves as
		// the assertion message.
		LauncherRun r = agent.run(tmp.getRoot(), "-V", "DESTINATION=" + destination,
				"com.ibm.db2pe.installer.utility.DestinationDirectoryCheckerAgent#CheckDestinationPathClient");
		assertTrue(r.out, r.out.contains("#CheckDestinationPathClient returned " + result));
		return r;
	}

	@Test
	public void spaceRefused() throws Exception {
		assertTrue(check(tmp.getRoot() + "/a b", false).out.contains("The destination directory must not contain spaces."));
	}

	@Test
	public void parentEntryRefused() throws Exception {
		// The path is refused for its ".." entry even though it would resolve to a plain directory
		// b.
		assertTrue(check(tmp.getRoot() + "/a/../b", false).out.contains("The destination directory is not valid"));
	}

	@Test
	public void newOrEmptyDirectoryAccepted() throws Exception {
		// The first path does not exist yet; the second exists but holds nothing.
		check(tmp.getRoot() + "/new", true);
		check(tmp.newFolder("empty").getPath(), true);
	}

	@Test
	public void unknownFilesRefused() throws Exception {
		// agent.write creates readme.txt, so its parent directory holds one file the product did
		// not install.
		File dir = agent.write(tmp.getRoot() + "/other/readme.txt", "").getParentFile();
		assertTrue(check(dir.getPath(), false).out.contains("The directory " + dir + " holds files that do not belong to this product."));
	}

	@Test
	public void earlierAgentInstallationAcceptedAsUpdate() throws Exception {
		// agent.iilf prepares an earlier installation in "pe" and returns its path, which is then
		// offered as the destination.
		LauncherRun r = check(agent.iilf(new File(tmp.getRoot(), "pe")), true);
		assertTrue(r.log, r.log.contains("Entering update mode"));
	}
}
