/*
 * Runs consoleInteractionServiceGroupCreate with the server defaults options. Invalid group names
 * are asked again, and the accepted name and description land in SERVICE_GROUP and
 * SERVICE_GROUP_DESC. With -options-template the run only writes the defaults to the template. It
 * prints no prompt, and a following startup creator does not write its script.
 */
package com.installshield.pes.event.dialog.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2pe.installer.LauncherRun;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J28: the group name asked again until valid; the template holds the defaults, and a template
 * run runs no action.
 */
public class PanelServiceGroupCreateConsoleImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String STEP = "com.installshield.pes.event.dialog.console.PanelServiceGroupCreateConsoleImpl#consoleInteractionServiceGroupCreate";
	private static final String OPTIONS = new File("src/main/installer/server/defaults.options").getAbsolutePath();

	@Test
	public void reservedAndLongNamesAskedAgain() throws Exception {
		// "users" and "peadmins1" are refused, "peadm" is accepted, and the last line becomes the
		// description.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "users\npeadmins1\npeadm\nPE admins\n", Collections.<String>emptyList(),
				"-options", OPTIONS, STEP);
		// A split into 3 pieces means exactly two refusals were printed.
		assertEquals(r.out, 3, r.out.split("The group name is not valid.").length);
		assertEquals("peadm", r.variable("SERVICE_GROUP"));
		assertEquals("PE admins", r.variable("SERVICE_GROUP_DESC"));
	}

	@Test
	public void templateHoldsDefaultsAndRunsNoAction() throws Exception {
		tmp.newFolder("bin");
		// The template goes to "t". DefaultStartupCreatorOnUnix after the panel would otherwise
		// write bin/db2pe.
		LauncherRun r = LauncherRun.run(tmp.getRoot(), "-options", OPTIONS, "-options-template", "t", "-P", "installLocation=" + tmp.getRoot(),
				"-W", "DefaultStartupCreatorOnUnix.installLocation=bin", "-W", "DefaultStartupCreatorOnUnix.scriptName=db2pe",
				STEP, "com.ibm.db2pe.installer.scripts.DefaultStartupCreatorOnUnix");
		assertFalse(r.out, r.out.contains("Group name"));
		assertFalse(new File(tmp.getRoot(), "bin/db2pe").exists());
		String t = new String(Files.readAllBytes(new File(tmp.getRoot(), "t").toPath()), "UTF-8");
		// The template holds each default as a -V line with the value in double quotes.
		assertTrue(t, t.contains("\n-V SERVICE_GROUP=\"db2pe\"\n"));
		assertTrue(t, t.contains("\n-V SERVICE_GROUP_DESC=\"Users of the DB2 monitoring server\"\n"));
	}
}
