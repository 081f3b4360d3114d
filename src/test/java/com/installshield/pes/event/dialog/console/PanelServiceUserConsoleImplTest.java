/*
 * Runs the service-user console handler with defaults.options and a SERVICE_USERS value passed by
 * -V, drives its menu with numbered console answers, and checks which SERVICE_USER results and how
 * it is written.
 */
package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J27: a user picked from SERVICE_USERS becomes the local account SERVICE_USER.
 */
public class PanelServiceUserConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void userFromList() throws Exception {
		// The assertion below expects bob, the second name of alice;bob, stored with the .\ prefix
		// of a local account.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "2\n0\n2\n", Collections.<String>emptyList(),
				"-options", new File("src/main/installer/server/defaults.options").getAbsolutePath(), "-V", "SERVICE_USERS=alice;bob",
				"com.installshield.pes.event.dialog.console.PanelServiceUserConsoleImpl#consoleInteractionServiceUser");
		// Option 1, the default user, is shown already checked before any answer is taken.
		assertTrue(r.out, r.out.contains("[X] 1 - Use the default user db2pe"));
		assertEquals(".\\bob", r.variable("SERVICE_USER"));
	}

	@Test
	public void emptyUserListTakesDefault() throws Exception {
		// "SERVICE_USERS=;" names no user, and only two answers are given, so the handler must not
		// wait on a list choice.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "2\n0\n", Collections.<String>emptyList(),
				"-options", new File("src/main/installer/server/defaults.options").getAbsolutePath(), "-V", "SERVICE_USERS=;",
				"com.installshield.pes.event.dialog.console.PanelServiceUserConsoleImpl#consoleInteractionServiceUser");
		// Exit code 0 means the run finished normally despite the empty list.
		assertEquals(r.out, 0, r.exit);
		// The bare default name, without the .\ prefix that a user picked from the list gets.
		assertEquals("db2pe", r.variable("SERVICE_USER"));
	}
}
