/*
 * Runs consoleInteractionServiceGroupSelectUsers on the semicolon-separated
 * SERVICE_GROUP_ALL_USERS list; the numbers entered pick users, and 0 ends the input.
 */
package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertEquals;

import com.ibm.db2pe.installer.LauncherRun;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J29: the users picked from SERVICE_GROUP_ALL_USERS.
 */
public class PanelServiceGroupSelectUsersConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void twoOfThree() throws Exception {
		// 1 and 3 pick ann and cy. SERVICE_GROUP_USERS then holds them joined by a semicolon, in
		// list order.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "1\n3\n0\n", Collections.<String>emptyList(),
				"-V", "SERVICE_GROUP_ALL_USERS=ann;bob;cy",
				"com.installshield.pes.event.dialog.console.PanelServiceGroupSelectUsersConsoleImpl#consoleInteractionServiceGroupSelectUsers");
		assertEquals("ann;cy", r.variable("SERVICE_GROUP_USERS"));
	}
}
